/*
 * Lets the user paint over a photo and repairs the painted area, with undo, redo, reset, a
 * hold-to-compare view and saving. The launching intent supplies a file path or a content URI,
 * which is decoded off the main thread into an unchanging original and a mutable working copy; a
 * downscaled copy sets the size of the editing area. Each finished stroke is scaled to the
 * original's size and handed, with the working bitmap, to GrabRepairUtil on a background thread.
 * The result replaces the working bitmap on the UI thread, and its file path becomes that step's
 * redo entry. Undo and redo reload those files, and saving writes the working bitmap to a
 * temporary PNG that is returned to the caller.
 */
package com.lanvefen.photoretouch.EditSelect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvefen.photoretouch.Base.EIBaseActiviry;
import com.lanvefen.photoretouch.Draw.DrawView;
import com.lanvefen.photoretouch.Effect.MagnifierView;
import com.lanvefen.photoretouch.Effect.UndoRedoInfo;
import com.lanvefen.photoretouch.Effect.UndoRedoManager;
import com.lanvefen.photoretouch.R;
import com.lanvefen.photoretouch.Template.TemplateModel;
import com.lanvefen.photoretouch.Utils.BitmpUtil;
import com.lanvefen.photoretouch.Utils.FileUtil;
import com.lanvefen.photoretouch.Utils.GrabRepairUtil;
import com.lanvefen.photoretouch.Utils.ProgressHUD;
import com.lanvefen.photoretouch.Utils.Size;
import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.File;
import java.math.BigDecimal;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class RepairActivity extends EIBaseActiviry implements View.OnClickListener , SeekBar.OnSeekBarChangeListener{
    private static final String TAG = RepairActivity.class.getSimpleName();
    /**
     * Longest side of the downscaled copy used only to size the editing area and for the file at
     * mScaledImagePath; the working bitmap itself keeps the decoded size.
     */
    private static final int MAX_IMAGE_SIZE = 500;
    /**
     * Passed to setResult as the result code when a save succeeds, not used as a request code
     * here.
     */
    private static final int REQUEST_EDIT_IMAGE = 2;

    enum EditStatus {
        SMART_SELECT,
        BRUSH,
        ERASER,
    }

    /**
     * Starts as the brush width for new strokes and is overwritten with each seek bar value.
     */
    private int width_smartsel = 50;  //drawview线的、画笔初始宽度

    private ConstraintLayout mRootView;
    private DrawView repair_drawview;//绘图图层
    private ImageView repair_sizeimage;
    private RelativeLayout edit_cancel, edit_complete;//取消、完成
    private ImageView repair_showview;//显示的图片
    private ImageView repair_contrastview;
    private RelativeLayout repair_normalback;//containerview
    private TemplateModel templateModel;
    private LinearLayout navi_tool;
    private RelativeLayout navi_rl;
    private SeekBar repair_penseekbar;
    private ImageView navi_undo; //导航条上面的前进、返回、复位、对比
    private ImageView navi_redo;
    private ImageView navi_cancel;  //取消
    private TextView navi_help;  //帮助
    private Bitmap originBitmap;//原图,不会改变
    private Bitmap currentBitmap;//当前图片
    private Bitmap mMaskImage;//蒙层
    /**
     * Set in setViewSize to the width and height of the downscaled copy, not of the decoded
     * original.
     */
    private Size mOriginBmpSize = new Size(0,0);
    private String mImagePath;//图片位置
    private String mScaledImagePath;//保存图片位置
    /**
     * Null until the first stroke finishes and again after a reset; each stroke then gets a fresh
     * timestamped PNG path.
     */
    private String mMaskPath;//蒙层位置
    private MagnifierView mMagnifierView;
    private EditStatus mCurrentStatus = EditStatus.SMART_SELECT;
    /**
     * Holds one entry per finished stroke; clickReset empties it, and onUndoRedoStatusChanged
     * reads it to enable the buttons.
     */
    private UndoRedoManager mUndoRedoManager = new UndoRedoManager();
    private ViewGroup.LayoutParams imagelayout;  //显示接触范围
    @Override
    protected void onResume() {
        super.onResume();

        // initDebug tries the OpenCV library bundled in the package; only if that fails does
        // initAsync bind to the separately installed OpenCV Manager, which reports back through
        // mLoaderCallback.
        if (!OpenCVLoader.initDebug()) {
            Log.d("OpenCV", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("4.1.0", this, mLoaderCallback);
        } else {
            Log.d("OpenCV", "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }
    /**
     * On success it only logs; any other status goes to the base callback, which handles the
     * failed load.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i(TAG, "OpenCV loaded successfully");
                }
                break;
                default: {
                    Log.i(TAG, "OpenCV loaded failled");
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };
    private DrawView.OnDrawViewListener mDrawViewListener = new DrawView.OnDrawViewListener() {
        @Override
        public void onStartDrawing(float x, float y) {
            float coordinateX, coordinateY;
            // Stroke coordinates are relative to the draw view, so its offset inside the container
            // is added before they are given to the magnifier, which is positioned against
            // repair_normalback.
            coordinateX = x + repair_drawview.getX();
            coordinateY = y + repair_drawview.getY();
            mMagnifierView.onBeginMoving(repair_normalback, (int) coordinateX, (int) coordinateY, Color.TRANSPARENT, Color.TRANSPARENT);//maskcolor 蒙版颜色
        }

        @Override
        public void onMoving(float x, float y) {
            float convertedX, convertedY;
            convertedX = x + repair_drawview.getX();
            convertedY = y + repair_drawview.getY();
            mMagnifierView.onMoving(repair_normalback, (int) convertedX, (int) convertedY, Color.TRANSPARENT,Color.TRANSPARENT);
        }

        @Override
        public void onEndDrawing() {
            mMagnifierView.onEndMoving();

            // Built while mMaskPath still holds the previous step's path, since the new path is
            // assigned only later on the worker thread; after the first stroke that value is null.
            UndoRedoInfo info = new UndoRedoInfo(mMaskPath, true);
            // The entry is added on the UI thread before the worker starts, so getLastInfo below
            // returns this stroke's entry and not the one before it.
            mUndoRedoManager.addAction(info);
            Log.i("******",info.toString());
            ProgressHUD.show(RepairActivity.this, getString(R.string.ei_processing), null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The stroke layer is scaled to the original's dimensions so the mask matches
                    // the working bitmap pixel for pixel.
                    mMaskImage = createFinalMaskBitmap(repair_drawview.getBitmap());//原图和蒙层一样大小
                    mMaskPath = FileUtil.getCurrentTimeMillisPath(getApplicationContext(), "png");
                    Log.i("******","mask path "+mMaskPath);
                    // Records where this repair's output is written, so that redo can decode the
                    // same file later.
                    mUndoRedoManager.getLastInfo().reDoMaskPath = mMaskPath; //记录本次操作的redo路径
                    GrabRepairUtil.doGrabRepair(mMaskImage,currentBitmap, mMaskPath, new GrabRepairUtil.OnGrabRepairListener() {
                        @Override
                        public void onStartGrabRepair() {
                        }

                        @Override
                        public void onFinishGrabRepair(final Bitmap result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On a null result the image and stroke stay as they were, but
                                    // the progress overlay closes and the undo and redo buttons
                                    // are still refreshed.
                                    ProgressHUD.dismiss();
                                    if (result != null){
                                        currentBitmap = result;
                                        repair_showview.setImageBitmap(result);
                                        // Clears the painted stroke only after a successful
                                        // repair, so the next stroke starts on an empty layer.
                                        repair_drawview.restartDrawing();
                                    }
                                    onUndoRedoStatusChanged();

                                }
                            });
                        }
                    });
                }
            }).start();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);
        initView();
        initEven();

        //获取传过来的intent
        Intent intent = getIntent();
        // A file path takes priority; the URI is only used when there is no IMAGE_PATH extra.
        if (intent != null && intent.hasExtra("IMAGE_PATH")){
            mImagePath = intent.getStringExtra("IMAGE_PATH");
            if (mImagePath != null) {
                setupImageView();
            }
        }else if (intent != null && intent.hasExtra("IMAGE_URI")){
            Uri imageUri = intent.getParcelableExtra("IMAGE_URI");
            // The URI is decoded in the background within 1024 by 1024 and its output path reused
            // as mImagePath; setupImageView then decodes that file again with a 1920 limit. If
            // loading fails, the screen closes.
            BitmapLoadUtils.decodeBitmapInBackground(this,imageUri,imageUri, 1024, 1024, new BitmapLoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo, String imageInputPath, String imageOutputPath) {
                    mImagePath = imageOutputPath;
                    setupImageView();
                }

                @Override
                public void onFailure(Exception bitmapWorkerException) {
                    finish();
                }
            });
        }
    }

    private void initView(){
        mRootView = findViewById(R.id.repair_rootview);
        mMagnifierView = new MagnifierView(this, mRootView);
        repair_contrastview = findViewById(R.id.repair_contrastview);
        repair_contrastview.setVisibility(View.INVISIBLE);

        repair_showview = findViewById(R.id.repair_imageview);

        repair_drawview = findViewById(R.id.repair_drawview);
        repair_sizeimage = findViewById(R.id.repair_sizeimage);
        edit_cancel = findViewById(R.id.edit_cancel);
        edit_complete = findViewById(R.id.edit_complete);
        repair_normalback = findViewById(R.id.repair_normalback);
        // The progress overlay opened here stays up until setViewSize has sized the editing area
        // once the image is loaded.
        ProgressHUD.show(this, null, null);
        navi_undo = findViewById(R.id.navi_undo);
        navi_redo = findViewById(R.id.navi_redo);
        navi_cancel = findViewById(R.id.navi_cancel);
        navi_help = findViewById(R.id.navi_help);
        repair_penseekbar = findViewById(R.id.repair_penseekbar);
        // Kept so that onProgressChanged can resize the brush-size preview without fetching the
        // parameters again.
        imagelayout = repair_sizeimage.getLayoutParams();
    }

    private void initEven(){
        repair_drawview.setOnDrawViewListener(mDrawViewListener);
        edit_cancel.setOnClickListener(this);
        edit_complete.setOnClickListener(this);
        edit_cancel.setVisibility(View.VISIBLE);
        repair_normalback.setOnTouchListener(mContainerToucherListener);
        repair_drawview.setLineCap(Paint.Cap.ROUND);
        repair_drawview.setDrawWidth(width_smartsel);
        repair_drawview.setDrawColor(Color.WHITE);
        repair_penseekbar.setOnSeekBarChangeListener(this);
        navi_redo.setOnClickListener(this);
        navi_undo.setOnClickListener(this);
        navi_cancel.setOnClickListener(this);
        navi_help.setText(getString(R.string.ei_compare));
        // Holding the compare label swaps the shown image for repair_contrastview, which holds the
        // unedited original; releasing it swaps back. Returning true keeps the UP event coming to
        // this listener.
        navi_help.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        repair_showview.setVisibility(View.INVISIBLE);
                        repair_contrastview.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        repair_contrastview.setVisibility(View.INVISIBLE);
                        repair_showview.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });
    }

    private void setupImageView(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap finalBitmap;
                //用于原图
                Bitmap sampledBitmap = BitmapLoadUtils.decodeFileMaxSize(mImagePath, 1920);
                // A file that cannot be decoded closes the screen, and nothing else is set up.
                if (sampledBitmap == null || sampledBitmap.getWidth() == 0) {
                    finish();
                    return;
                }
                originBitmap = sampledBitmap;
                // The working bitmap is a mutable ARGB_8888 copy, so repairs and resets never
                // alter originBitmap.
                currentBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
                finalBitmap = BitmpUtil.getProperResizedImage(sampledBitmap, MAX_IMAGE_SIZE);

                mScaledImagePath = FileUtil.getCurrentTimeMillisPath(getApplicationContext(),"png");
                FileUtil.writeBitmap(new File(mScaledImagePath),finalBitmap);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        repair_contrastview.setImageBitmap(originBitmap);
                        repair_showview.setImageBitmap(originBitmap);
                        // Posted to the root view so that its width and height are read after it
                        // has been laid out, not as zero.
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                setViewSize(finalBitmap); //根据适配到画图区域，编辑区域和画图区域重叠

                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void setViewSize(Bitmap bmp) {
        final float bmpWidth = bmp.getWidth();
        final float bmpHeight = bmp.getHeight();

        mOriginBmpSize = new Size(bmpWidth, bmpHeight);

        // The usable area is the root view minus 16 dp on each side, and vertically also minus 114
        // dp for the toolbars.
        float containerWidth = mRootView.getWidth() - dip2px(this, 16) * 2;
        float containerHeight = mRootView.getHeight() - dip2px(this, 16) * 2 - dip2px(this, 114);
        int width, height;
        float bmpRatio = bmpWidth / bmpHeight;

        // A bitmap that is relatively taller than the area is fitted by height, capped at 1500 px;
        // otherwise it is fitted by width, capped at 1000 px. Example: with a 1080 by 1920 root
        // and insets of 48 px and 342 px, the area is 984 by 1482, ratio about 0.66. A 500 by 375
        // bitmap (ratio 1.33) takes the width branch; 984 is below 1000, so the result is 984 by
        // 738.
        if (bmpRatio < containerWidth / containerHeight) {//适配到画图区域
            height = 1500;
            if (containerHeight < height) {
                height = (int) containerHeight;
                width = (int) (containerHeight * bmpRatio);
            } else {
                width = (int) (height * bmpRatio);
            }
        } else {
            width = 1000;
            if (containerWidth < width) {
                width = (int) containerWidth;
                height = (int) (containerWidth / bmpRatio);
            } else {
                height = (int) (width / bmpRatio);
            }
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) repair_normalback.getLayoutParams();
        params.width = width;
        params.height = height;
        repair_normalback.setLayoutParams(params);
        // Closes the overlay opened in initView.
        ProgressHUD.dismiss();
    }

    private Bitmap createFinalMaskBitmap(Bitmap bmp) {//按照原始图片大小生成一个最终蒙板图片

        // Bilinear filtering is enabled, so edges of the scaled stroke are smoothed and not left
        // blocky.
        return Bitmap.createScaledBitmap(bmp, originBitmap.getWidth(), originBitmap.getHeight(), true);//创造缩放图像函数
    }

    /*底部按钮点击事件*/
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_cancel:
                finish();
                break;
            case R.id.edit_complete:
                clickSave();
                break;
            case R.id.navi_undo:
                clickUndo();
                break;
            case R.id.navi_redo:
                clickRedo();
                break;
            case R.id.navi_cancel:
                clickReset();

        }
    }

    /*导航栏的前进、后退、复位*/
    private void clickUndo() {
        // The button is disabled first so that a second tap cannot start another undo before
        // onUndoRedoStatusChanged sets its state again.
        navi_undo.setEnabled(false);

        if (mUndoRedoManager.canUndo()) {
            UndoRedoInfo info = mUndoRedoManager.undo();
            if (info != null) {

                Log.d("******",info.toString());
                mMaskImage = BitmapFactory.decodeFile(info.unDoMaskPath);//获取之前保存的最新路径
                mMaskPath = info.unDoMaskPath;
                // A missing or undecodable file, as with the null path recorded for the first
                // stroke, falls back to a fresh copy of the original.
                if (mMaskImage == null) {
                    repair_showview.setImageBitmap(originBitmap);
                    currentBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    repair_showview.setImageBitmap(mMaskImage);
                    // The decoded file becomes the working bitmap directly, so the next repair
                    // starts from that step's state.
                    currentBitmap = mMaskImage;
                }
            }
        }
        onUndoRedoStatusChanged();
    }

    private void clickRedo() {
        // Disabled at once for the same reason as in clickUndo; onUndoRedoStatusChanged re-enables
        // it if more steps remain.
        navi_redo.setEnabled(false);

        if (mUndoRedoManager.canRedo()) {
            UndoRedoInfo info = mUndoRedoManager.redo();
            if (info != null) {
                Log.d(TAG, info.toString());
                mMaskImage = BitmapFactory.decodeFile(info.reDoMaskPath);//获取之前保存的最新路径
                mMaskPath = info.reDoMaskPath;
                // A step whose repair wrote no file keeps the image shown now.
                if (mMaskImage != null) {
                    repair_showview.setImageBitmap(mMaskImage);
                    currentBitmap = mMaskImage;
                }
            }
        }
        onUndoRedoStatusChanged();
    }

    private void clickReset() {
        // Clears the history, the stroke layer and the mask, then restores a fresh mutable copy of
        // the original, leaving both buttons disabled.
        mUndoRedoManager.clean();
        repair_drawview.restartDrawing();
        mMaskImage = null;
        mMaskPath = null;
        repair_showview.setImageBitmap(originBitmap);
        currentBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888,true);
        onUndoRedoStatusChanged();
    }

    private void clickSave(){
        ProgressHUD.show(this, null, null);
        try {
            // The file name is the current time in milliseconds inside the app's temporary
            // directory, at full PNG quality.
            final String imageSavePath = FileUtil.getTmpPath(getApplicationContext()) +System.currentTimeMillis() +".png" ;
            final boolean success = FileUtil.writeBitmap(new File(imageSavePath), currentBitmap, 100);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success){
                                ProgressHUD.dismiss();
                                Intent saveintent = new Intent();
                                saveintent.putExtra("IMAGE_PATH",imageSavePath);
                                // The caller receives the saved file's location under IMAGE_PATH;
                                // on failure the screen stays open and shows a toast.
                                setResult(REQUEST_EDIT_IMAGE,saveintent);
                                RepairActivity.this.finish();

                            }else {
                                ProgressHUD.dismiss();
                                Toast.makeText(RepairActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }).start();



        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void onUndoRedoStatusChanged() {
        // Each button is enabled and given its active or greyed-out icon according to the manager,
        // so this runs after every change to the history.
        navi_undo.setEnabled(mUndoRedoManager.canUndo());  //可用状态
        navi_redo.setEnabled(mUndoRedoManager.canRedo());  //可用状态

        if (mUndoRedoManager.canUndo()) {
            navi_undo.setImageResource(R.drawable.ic_last_n);
        } else {
            navi_undo.setImageResource(R.drawable.ic_last_dis);
        }

        if (mUndoRedoManager.canRedo()) {
            navi_redo.setImageResource(R.drawable.ic_next_n);
        } else {
            navi_redo.setImageResource(R.drawable.ic_next_dis);
        }
    }

    private View.OnTouchListener mContainerToucherListener = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches on the container reach the draw view only while mCurrentStatus is
            // SMART_SELECT. The view is made visible first, and returning true consumes the event
            // so the move and up events that follow keep arriving here.
            switch (mCurrentStatus) {
                case SMART_SELECT:
                    if (repair_drawview.getVisibility() == View.INVISIBLE){
                        repair_drawview.setVisibility(View.VISIBLE);
                    }
                    repair_drawview.onTouch(event);
                    break;
            }
            return true;
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any overlay still showing, so it does not outlive the screen.
        ProgressHUD.dismiss();
    }

    /*进度条裁剪与拉大方法*/
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Sets the width used for new strokes, and the preview square is sized to half the value;
        // for example, progress 50 gives a 25 by 25 px preview.
        width_smartsel = progress;
        repair_drawview.setDrawWidth(progress);
        Matrix matrix = new Matrix();
        imagelayout.width= progress/2;
        imagelayout.height = progress/2;
        repair_sizeimage.setLayoutParams(imagelayout);

    }
    /**
     * Divides through BigDecimal built from the decimal string of each double and rounds half up
     * to the given number of places; for example, div(10, 3, 2) gives 3.33. A negative scale
     * throws IllegalArgumentException, and a zero divisor makes BigDecimal.divide throw
     * ArithmeticException.
     */
    public static float div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // 按指定精度四舍五入相除
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * This screen supplies no ad containers: the view getters below all return null and getAdType
     * returns an empty array.
     */
    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Override
    public String[] getAdType() {
        return new String[0];
    }

    @Override
    public ViewGroup getNativeLView() {
        return null;
    }

    @Override
    public ViewGroup getBannerView() {
        return null;
    }

    @Override
    public ViewGroup getVedioView() {
        return null;
    }

    @Override
    public ViewGroup getFloatView() {
        return null;
    }

    @Override
    public ViewGroup getInterstitalView() {
        return null;
    }

    @Override
    public ViewGroup getNativeSView() {
        return null;
    }
}
