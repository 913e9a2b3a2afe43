/*
 * Lets the user place cut-out foreground images over a chosen background and save the combined
 * result as a PNG. onCreate fills fruitList, binds the views and attaches a horizontal list whose
 * taps either clear the background, open the system picker, or switch between category icons and
 * that category's asset thumbnails. Tapping a thumbnail decodes its matching full-size asset into
 * templateBitmap, which backImageView shows. The select-photo button opens a gallery picker, then
 * CutOutActivity, and the path it returns becomes a movable layer in backOperateView. Saving
 * renders either the layer view or the whole adjust_rl on a worker thread, writes it to disk and
 * opens SaveSuccessActivity.
 */
package com.lanvefen.photoretouch.EditSelect;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.lanvefen.photoretouch.Base.EIBaseActiviry;
import com.lanvefen.photoretouch.Normal.Fruit;
import com.lanvefen.photoretouch.Normal.FruitAdapter;
import com.lanvefen.photoretouch.R;
import com.lanvefen.photoretouch.Utils.AppManager;
import com.lanvefen.photoretouch.Utils.BitmpUtil;
import com.lanvefen.photoretouch.Utils.DisplayUtil;
import com.lanvefen.photoretouch.Utils.FileUtil;
import com.lanvefen.photoretouch.Utils.PhotoBitmapUtils;
import com.lanvefen.photoretouch.Utils.ProgressHUD;
import com.lanvefen.photoretouch.Utils.SizeUtil;
import com.lanvefen.photoretouch.Utils.UriToPathUtil;
import com.lanvefen.photoretouch.operate.BackImageObject;
import com.lanvefen.photoretouch.operate.BackOperateView;
import com.lanvefen.photoretouch.operate.OperateUtils;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 加载编辑页面
 */
public class BackGroundActivity extends EIBaseActiviry implements View.OnClickListener, FruitAdapter.OnItemClickListener {

    /**
     * Root layout that setViewSize measures to find how much room the editing area may take.
     */
    private ConstraintLayout mRootView;
    private RelativeLayout navi_rl, edit_cancel, edit_complete;
    private TextView navi_save, edit_title;
    private ConstraintLayout adjust_rl;//调整layout
    private BackOperateView backOperateView;//操作view
    private ImageView backImageView;
    private String mImagePath;// 待编辑Bitmap的路径
    private String mImageSavePath;// 编辑保存后的Bitmap的路径
    /**
     * Request code for the system image picker started by gotoSelectBack.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE1 = 1;
    private static final int REQUEST_CODE_TAKE_PICTURE2 = 2;
    private static final int REQUEST_EDIT_IMAGE = 2;
    /**
     * Used both as the request code for CutOutActivity and as the result code onActivityResult
     * expects back from it.
     */
    private static final int RESULT_CUTOUT_IMAGE = 3;//剪切图片回调

    /**
     * Label of the single "back" item that sits at position 0 while a category's thumbnails are
     * listed.
     */
    private String[] inTitle = {"上一步"};

    /**
     * Titles parallel to beijings: index 0 clears the background, 1 opens the picker, and 2 to 7
     * are categories.
     */
    private String[] bjTitle = {"无", "自定义", "纯色", "简约", "自然", "建筑", "街巷", "风景"};
    /**
     * Thumbnail asset folders indexed by bjposition, which is list position minus 2, so position 2
     * ("纯色") opens "beijing/dm" and position 7 opens "beijing/fj".
     */
    private String[] bjOut = {"beijing/dm", "beijing/jy", "beijing/zr", "beijing/jz", "beijing/xz", "beijing/fj"};
    /**
     * Full-size asset folders with the same indexing as bjOut; their files feed bigpathList.
     */
    private String[] bjBig = {"beijing/dmbig", "beijing/jybig", "beijing/zrbig", "beijing/jzbig", "beijing/xzbig", "beijing/fjbig"};

    /**
     * Index into bjOut and bjBig for the category currently open; only meaningful while isOutOfIn
     * is false.
     */
    private int bjposition;

    /**
     * Icons for the top-level list, one per bjTitle entry, so both arrays must keep the same
     * length and order.
     */
    public static final int[] beijings = {R.drawable.ic_preview_noback,
            R.drawable.ic_add,
            R.drawable.back_zj_s_1,
            R.drawable.back_jy_s_1,
            R.drawable.back_zr_s_1,
            R.drawable.back_jz_s_1,
            R.drawable.back_xz_s_1,
            R.drawable.back_fj_s_1};
    public static final int[] beijingIns = {R.drawable.ic_back};

    private String[] randombck = {
            "beijing/dmbig/dm_d_01.png",
            "beijing/dmbig/dm_d_02.png",
            "beijing/dmbig/dm_d_03.png"};

    /**
     * The same list object is handed to FruitAdapter, so initData clears and refills it in place
     * rather than replacing it, and callers must call notifyDataSetChanged afterwards.
     */
    private List<Fruit> fruitList = new ArrayList<>();
    /**
     * Asset paths of the full-size images for the open category; empty while the top-level list is
     * shown.
     */
    private List<String> bigpathList = new ArrayList<>();

    private RecyclerView back_recycler;
    private ProgressBar back_recycler_loading;
    private FruitAdapter fruitAdapter;

    /**
     * True while the top-level category list is shown, false while one category's thumbnails are
     * shown; it decides what each list position means.
     */
    private boolean isOutOfIn = true;
    /**
     * Current background bitmap; null means no background, which makes clickSave capture only the
     * layer view.
     */
    private Bitmap templateBitmap;
    private RelativeLayout alert_back;
    /**
     * Overlay views of the first-run hint; tapping any one of them hides all three.
     */
    private ImageView alert_custom, alert_cutphoto;
    private LinearLayout background_selphoto;

    /**
     * The ad-slot hooks required by the base class all return null or an empty array, so this
     * screen supplies no ad containers.
     */
    @Override
    public ViewGroup getBannerView() {
        return null;
    }

    @Override
    public ViewGroup getFloatView() {
        return null;
    }

    @Override
    public ViewGroup getNativeLView() {
        return null;
    }

    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Override
    public ViewGroup getNativeSView() {
        return null;
    }

    @Override
    public ViewGroup getVedioView() {
        return null;
    }

    @Override
    public ViewGroup getInterstitalView() {
        return null;
    }

    @Override
    public String[] getAdType() {
        return new String[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        AppManager.getAppManager().addActivity(this);

        // initData runs before initEven so fruitList is already filled when the adapter is built
        // over it, and initView must precede initEven because initEven uses the views it finds.
        initData();
        initView();
        initEven();
    }

    /**
     * Decodes mImagePath on a worker thread, falling back to BitmapFactory when the album helper
     * returns null, resizes it with a limit of 1000, and writes it to a new time-based PNG path
     * that replaces mImagePath. The UI work is posted to mRootView so setViewSize measures the
     * root after layout, when its width and height are known.
     */
    private void setupImageView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap src = BitmpUtil.getSuitableBitmapFromAlbum(BackGroundActivity.this, mImagePath);
                if (src == null) {
                    src = BitmapFactory.decodeFile(mImagePath);
                }
                src = BitmpUtil.getProperResizedImage(src, 1000);
                mImagePath = FileUtil.getCurrentTimeMillisPath(getApplicationContext(), "png");
                final Bitmap finalBitmap = Bitmap.createBitmap(src);
                FileUtil.writeBitmap(new File(mImagePath), src);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                setViewSize(finalBitmap);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void initView() {
        mRootView = findViewById(R.id.root_background);
        navi_rl = findViewById(R.id.navi_rl);
        navi_save = findViewById(R.id.navi_save);
        adjust_rl = findViewById(R.id.adjust_rl);
        backOperateView = findViewById(R.id.backOperateView);
        backImageView = findViewById(R.id.backImageView);
        back_recycler = findViewById(R.id.back_recycler);
        back_recycler_loading = findViewById(R.id.back_recycler_loading);
        edit_cancel = findViewById(R.id.edit_cancel);
        edit_complete = findViewById(R.id.edit_complete);
        edit_title = findViewById(R.id.edit_title);
        edit_title.setVisibility(View.GONE);

        background_selphoto = findViewById(R.id.background_selphoto);
        background_selphoto.setOnClickListener(this);

        alert_back = findViewById(R.id.alert_back);
        alert_custom = findViewById(R.id.alert_custom);
        alert_cutphoto = findViewById(R.id.alert_cutphoto);

        // The hint shows only while "isFirstIn" is missing or true; the flag is then stored as
        // false, so later launches start with the overlay hidden.
        SharedPreferences settings = getSharedPreferences("alert_first_cutphoto", MODE_PRIVATE);
        if (settings.getBoolean("isFirstIn", true)) {
            alert_back.setVisibility(View.VISIBLE);
            alert_custom.setVisibility(View.VISIBLE);
            alert_cutphoto.setVisibility(View.VISIBLE);

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isFirstIn", false);
            editor.apply();
        } else {
            alert_back.setVisibility(View.GONE);
            alert_custom.setVisibility(View.GONE);
            alert_cutphoto.setVisibility(View.GONE);
        }

    }

    private void initEven() {
        // The title text is set here although initView has already hidden the view.
        edit_title.setText(getString(R.string.edit_background));
        navi_save.setOnClickListener(this);
        edit_cancel.setOnClickListener(this);
        edit_complete.setOnClickListener(this);

        alert_back.setOnClickListener(this);
        alert_custom.setOnClickListener(this);
        alert_cutphoto.setOnClickListener(this);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        back_recycler.setLayoutManager(linearLayoutManager);

        fruitAdapter = new FruitAdapter(this, fruitList);
        fruitAdapter.setOnItemClickListener(this);
        back_recycler.setAdapter(fruitAdapter);
        // The list is filled synchronously in initData before this point, so the loading indicator
        // is hidden straight away.
        back_recycler_loading.setVisibility(View.GONE);

        backOperateView.setMultiAdd(true);
    }

    private void initData() {
        fruitList.clear();
        bigpathList.clear();
        // Top-level mode builds one item per beijings icon with its bjTitle label. Category mode
        // builds the back item first, then one item per file in the category's thumbnail folder,
        // storing the asset path as the item name instead of an image id. It also collects the
        // full-size paths, for example bjposition 1 giving "beijing/jy" thumbnails and
        // "beijing/jybig" images.
        if (isOutOfIn) {
            for (int i = 0; i < beijings.length; i++) {
                Fruit fruit = new Fruit();
                fruit.setImageId(beijings[i]);
                fruit.setTitle(bjTitle[i]);
                fruitList.add(fruit);
            }
        } else {
            for (int i = 0; i < beijingIns.length; i++) {
                Fruit fruit = new Fruit();
                fruit.setImageId(beijingIns[i]);
                fruit.setTitle(inTitle[i]);
                fruitList.add(fruit);
            }
            try {
                // If listing an asset folder throws, the error is printed and the lists keep
                // whatever was added before the failure.
                String[] list = getAssets().list(bjOut[bjposition]);
                for (String fileName : list) {
                    Fruit fruit = new Fruit();
                    fruit.setName(bjOut[bjposition] + File.separator + fileName);
                    fruitList.add(fruit);
                }

                String[] strings = getAssets().list(bjBig[bjposition]);
                for (String bigname : strings) {
                    bigpathList.add(bjBig[bjposition] + File.separator + bigname);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.background_selphoto:
                //选择图片
                goSelectCutPhoto();
                break;

            // All three hint views share one handler, so a tap on any part of the overlay
            // dismisses it.
            case R.id.alert_back:
            case R.id.alert_custom:
            case R.id.alert_cutphoto:
                alert_back.setVisibility(View.GONE);
                alert_custom.setVisibility(View.GONE);
                alert_cutphoto.setVisibility(View.GONE);
                break;

            case R.id.edit_cancel:
                // Cancel finishes through AppManager, the same call onBackPressed makes.
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.edit_complete:
                //保存
                clickSave();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        //无, 自定义, 纯色, 简约, 自然, 建筑, 街巷, 风景
        if (position == 0) {
            //上一步
            if (isOutOfIn) {
                //清除背景
                clearBack();
            } else {
                // Back item in category mode: return to the top-level list, which initData
                // rebuilds from beijings.
                isOutOfIn = true;
                initData();

            }
        } else if (position == 1) {
            //自定义获取图片
            if (isOutOfIn) {
                // Top-level "自定义" opens the system picker; its image arrives in onActivityResult
                // under REQUEST_CODE_SELECT_IMAGE1.
                gotoSelectBack();
            } else {
                //选择图片,图片路径为bigpathList
                // In inner mode fruitList has one extra leading "上一步" item that bigpathList lacks,
                // so list position p maps to bigpathList index p - 1. This relies on the
                // beijing/xx and beijing/xxbig asset folders listing their files in the same order
                // and count.
                String bigDn = bigpathList.get(position - 1);
                // The try-with-resources closes the asset stream; if opening or reading throws,
                // the error is printed and the previous background remains.
                try (InputStream in = getAssets().open(bigDn)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        System.out.println("测试二:width=" + bitmap.getWidth() + " ,height=" + bitmap.getHeight());
                    } else {
                        System.out.println("bitmap == null");
                    }

                    // Scaling by 1f keeps the size; the result becomes the new background shown
                    // behind the layers.
                    templateBitmap = SizeUtil.scaleBitmap(bitmap, 1f);
                    backImageView.setImageBitmap(templateBitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            //根据图标进行显示
            if (isOutOfIn) {
                // Entering a category: tapping position 4 ("自然") gives bjposition 2, so initData
                // lists "beijing/zr" and collects "beijing/zrbig".
                isOutOfIn = false;
                bjposition = position - 2;
                initData();
            } else {
                //选择图片
                // Same mapping as above: fruitList position p corresponds to bigpathList index p -
                // 1, because the back item occupies position 0.
                String bigDn = bigpathList.get(position - 1);

                try (InputStream in = getAssets().open(bigDn)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        System.out.println("测试二:width=" + bitmap.getWidth() + " ,height=" + bitmap.getHeight());
                    } else {
                        System.out.println("bitmap == null");
                    }

                    templateBitmap = SizeUtil.scaleBitmap(bitmap, 1f);
                    backImageView.setImageBitmap(templateBitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Runs after every tap so the list reflects both a rebuilt fruitList and a changed
        // selection.
        fruitAdapter.notifyDataSetChanged();
    }

    /**
     * Besides emptying backImageView, a null templateBitmap makes clickSave capture only
     * backOperateView.
     */
    private void clearBack() {
        templateBitmap = null;
        backImageView.setImageBitmap(templateBitmap);
    }

    private void gotoSelectBack() {
        // 选择图片
        Intent it = new Intent();
        // ACTION_PICK with an image MIME type lets any installed gallery app return a content URI
        // in onActivityResult.
        it.setAction(Intent.ACTION_PICK);
        it.setType("image/*");
        startActivityForResult(it, REQUEST_CODE_SELECT_IMAGE1);
    }

    private void goSelectCutPhoto() {
        //选择图片
        RxGalleryFinal.with(this).image().radio().imageLoader(ImageLoaderType.GLIDE).subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent o) {
                Log.i("******", o.getResult().getOriginalPath());
                String pickedPath = o.getResult().getOriginalPath();

                Intent cutOutIntent = new Intent(BackGroundActivity.this, CutOutActivity.class);
                cutOutIntent.putExtra("IMAGE_PATH", pickedPath);
                // The cut-out screen starts only if the intent resolves; otherwise the pick is
                // only logged.
                if (cutOutIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(cutOutIntent, RESULT_CUTOUT_IMAGE);
                } else {
                    Log.d("******", "Intent start failed");
                }
            }
        }).openGallery();
    }

    private void clickSave() {
        ProgressHUD.show(this, null, null);
        if (backOperateView != null) {
            // Deselecting before capture means the later draw into the snapshot renders the item
            // in its unselected state.
            BackImageObject selected = backOperateView.getSelected();
            if (selected != null) {
                selected.setSelected(false);
                backOperateView.invalidate();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name is the current time in milliseconds, so consecutive saves get
                // distinct names.
                final String filename = String.format(Locale.getDefault(), "%d", System.currentTimeMillis());
                mImageSavePath = FileUtil.getPictureResultPathWithName(BackGroundActivity.this, filename, "png");
                FileUtil.removeTmpFiles(BackGroundActivity.this);
                final File saveFile = new File(mImageSavePath);
                Bitmap snapShot;
                // With no background (backImageView invisible or templateBitmap null) only the
                // layer view is captured. Otherwise adjust_rl is captured, which holds both the
                // background and the layers.
                if (backImageView.getVisibility() == View.INVISIBLE || templateBitmap == null) {
                    snapShot = snapShotForViewGroup(backOperateView);
                } else {
                    snapShot = snapShotForViewGroup(adjust_rl);
                }
                // Quality 100; the returned flag decides which branch the UI thread takes.
                final boolean isSuccess = FileUtil.writeBitmap(saveFile, snapShot, 100);
                // The media scan request is broadcast whether or not the write succeeded.
                sendBroadPhoto(saveFile);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress HUD is dismissed in both branches so it never stays on
                        // screen after a save attempt.
                        if (isSuccess) {
                            ProgressHUD.dismiss();
                            Intent saveIntent = new Intent(BackGroundActivity.this, SaveSuccessActivity.class);
                            saveIntent.putExtra("IMAGE_PATH", mImageSavePath);
                            startActivity(saveIntent);
                        } else {
                            ProgressHUD.dismiss();
                            Toast.makeText(BackGroundActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap, so the view must
     * have been measured with non-zero width and height, because Bitmap.createBitmap throws on
     * zero sizes.
     */
    public static Bitmap snapShotForViewGroup(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 合成图片:背景按偏移绘制,前景缩放到背景大小后覆盖在上面
     */
    public Bitmap montageBitmap(Bitmap foreground, Bitmap background, int movex, int movey) {
        // The output always has the background's size. The foreground is stretched to it, so a
        // 500x400 foreground on a 1000x800 background becomes 1000x800. The background is drawn at
        // (movex, movey), so non-zero offsets leave a transparent strip on the opposite edges.
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        foreground = Bitmap.createScaledBitmap(foreground, bgWidth, bgHeight, true);
        Bitmap newmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newmap);
        canvas.drawBitmap(background, movex, movey, null);
        canvas.drawBitmap(foreground, 0, 0, null);
        return newmap;
    }

    private Bitmap getBitmap(Drawable drawable) {
        // Opaque drawables get RGB_565, two bytes per pixel, and all others ARGB_8888 to keep
        // transparency. A drawable without an intrinsic size reports -1, and the createBitmap call
        // then throws.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void setViewSize(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Available width is the root width minus an 8dp margin on each side. Height also
        // subtracts two 50dp bars and the 70dp list strip.
        float rootWidth = (float) mRootView.getWidth() - DisplayUtil.dpTopx(this, 8) * 2;
        float rootHeight = (float) mRootView.getHeight() - DisplayUtil.dpTopx(this, 50) - DisplayUtil.dpTopx(this, 50) - dip2px(this, 70) - DisplayUtil.dpTopx(this, 8) * 2;
        int viewWidth;
        int viewHeight;
        // Comparing the image ratio r1 with the area ratio r2 picks the binding side: a relatively
        // taller image is fitted by height, capped at 1500 px, otherwise by width, capped at 1000
        // px. For example, an 800x1200 image (r1≈0.667) in a 1000x1600 area (r2=0.625) is
        // width-bound: rootWidth is not below 1000, so the view becomes 1000 wide and 1000/0.667 =
        // 1500 high.
        float r1 = (float) bitmapWidth / (float) bitmapHeight;
        float r2 = rootWidth / rootHeight;
        if (r1 < r2) {
            if (rootHeight < 1500) {
                viewHeight = (int) rootHeight;
                viewWidth = (int) (rootHeight * r1);
            } else {
                viewHeight = 1500;
                viewWidth = (int) (1500 * r1);
            }
        } else {
            if (rootWidth < 1000) {
                viewHeight = (int) (rootWidth / r1);
                viewWidth = (int) rootWidth;
            } else {
                viewHeight = (int) (1000 / r1);
                viewWidth = 1000;
            }
        }
        // The progress HUD is dismissed here, once the size is known.
        ProgressHUD.dismiss();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adjust_rl.getLayoutParams();
        params.width = viewWidth;
        params.height = viewHeight;
        adjust_rl.setLayoutParams(params);
        // The sized bitmap also becomes the initial background, so clickSave captures adjust_rl
        // rather than only the layers.
        this.templateBitmap = SizeUtil.scaleBitmap(bitmap, 1f);
        backImageView.setImageBitmap(this.templateBitmap);
    }

    private void addItemToBack(Bitmap bitmap) {
        // OperateUtils wraps the bitmap as a BackImageObject tied to backOperateView, which then
        // holds it as one more movable layer.
        BackImageObject backImageObject = OperateUtils.getBackImageObject(this, bitmap, backOperateView);
        backOperateView.addItem(backImageObject);
    }

    //获取图片路径 响应startActivityForResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_IMAGE1:
                // 选择照片返回
                if (resultCode == RESULT_OK) {
                    // The picker's URI is turned into a file path through the MediaStore DATA
                    // column; when the query returns no cursor, UriToPathUtil resolves the path
                    // instead.
                    Uri originalUri = data.getData(); // 获得图片的uri
                    String path = null;
                    Cursor cursor = managedQuery(originalUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor != null) {
                        // 如果图片选择的是本地图片
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                        Log.e("path", "onActivityResult:" + path);
                    } else {
                        //无法查询时通过工具类解析路径
                        path = UriToPathUtil.getImageAbsolutePath(this, originalUri);
                        Log.e("path", "4.4--onActivityResult:" + path);
                    }
                    if (path != null) {
                        // The picked file is decoded at full size, then rotated by the EXIF angle
                        // so photos taken sideways appear upright.
                        templateBitmap = BitmapFactory.decodeFile(path);

                        //读取图片的信息  --角度
                        int degree = PhotoBitmapUtils.readPictureDegree(path);
                        //考虑是否需要旋转
                        if (degree != 0) {
                            templateBitmap = PhotoBitmapUtils.rotateBitmap(degree, templateBitmap);
                        }

                        backImageView.setImageBitmap(templateBitmap);
                    }
                }

                break;
            case RESULT_CUTOUT_IMAGE:
                // The path is used only when CutOutActivity finishes with result code 3, the same
                // value as the request code; any other result, including a cancel, is ignored.
                if (resultCode == RESULT_CUTOUT_IMAGE) {
                    String returnData = data.getStringExtra("IMAGE_PATH");
                    Log.i("******", "returnData" + returnData);

                    mImagePath = returnData;
                    if (mImagePath != null) {
                        // Decoding is limited to a maximum size of 1920, then the bitmap is added
                        // as a new layer; mImagePath now points at the cut-out file.
                        Bitmap selectedBitmap = BitmapLoadUtils.decodeFileMaxSize(mImagePath, 1920);
                        addItemToBack(selectedBitmap);
                    }
                }
                break;
            default:

                break;
        }
    }

    public void sendBroadPhoto(File file) {
        // The media scanner broadcast, carrying a file URI, asks the system to index the saved PNG
        // so gallery apps can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling finishes the activity, it is also passed to
        // AppManager.finishActivity, the same call the cancel button makes.
        super.onBackPressed();
        AppManager.getAppManager().finishActivity(this);
    }

}
