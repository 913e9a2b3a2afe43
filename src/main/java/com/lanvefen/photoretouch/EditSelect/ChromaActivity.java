/*
 * Lets the user tune a photo through nine GPUImage filters chained in one group and driven by one
 * shared slider, then returns the result as a PNG path. onCreate takes the image from an
 * IMAGE_PATH or IMAGE_URI extra, and after layout setViewSize fits the preview box and shows the
 * bitmap. Picking a tab moves the slider to that tab's stored position. Slider changes rewrite
 * only the selected tab's filter and re-render, and ending a drag stores the position and logs a
 * ChromaObject. Saving captures the rendered view off the main thread, writes a PNG, waits for the
 * media scan, then sets the result and finishes.
 */
package com.lanvefen.photoretouch.EditSelect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvefen.photoretouch.Base.EIBaseActiviry;
import com.lanvefen.photoretouch.Normal.DetailSelAdapter;
import com.lanvefen.photoretouch.R;
import com.lanvefen.photoretouch.Utils.DisplayUtil;
import com.lanvefen.photoretouch.Utils.FileUtil;
import com.lanvefen.photoretouch.Utils.ProgressHUD;
import com.lanvefen.photoretouch.Utils.SizeUtil;
import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class ChromaActivity extends EIBaseActiviry implements View.OnClickListener , SeekBar.OnSeekBarChangeListener, DetailSelAdapter.DetailSelAdapterClickListen{
    private final String TAG = getClass().getSimpleName();
    /**
     * Sent back as the result code, not as a request code, when saving succeeds, together with the
     * IMAGE_PATH extra.
     */
    private static final int REQUEST_EDIT_IMAGE = 2;
    private ConstraintLayout mRootView;
    private RelativeLayout adjust_rl;
    private Bitmap mSource;
    /**
     * Path the preview is decoded from; for URI input it becomes the output path reported by the
     * background decode.
     */
    private String mImagePath;
    /**
     * Starts equal to mImagePath, then is replaced by the temporary PNG path written on save,
     * which is what the result intent carries.
     */
    private String mImageSavePath;
    private GPUImageView showImageView;
    /**
     * Created in initView and filled in initData; the filters run in the order they are added,
     * brightness first and haze last.
     */
    private GPUImageFilterGroup filterGroup;
    private GPUImageContrastFilter contrastFilter;
    private GPUImageSaturationFilter saturationFilter;
    private GPUImageBrightnessFilter brightnessFilter;
    private GPUImageSharpenFilter sharpenFilter;
    private GPUImageExposureFilter exposureFilter;
    private GPUImageWhiteBalanceFilter whiteBalanceFilter;
    private GPUImageHighlightShadowFilter highLightShadowFilter;
    private GPUImageHueFilter hueFilter;
    private GPUImageHazeFilter hazeFilter;

    private ImageView navi_undo;
    private ImageView navi_redo;
    private ImageView navi_cancel;
    private TextView  navi_help;
    private RelativeLayout navi_rl;

    private RelativeLayout edit_cancel;
    private RelativeLayout edit_complete;
    private TextView edit_title;
    private RecyclerView chromasel_recycler;
    private DetailSelAdapter detailSelAdapter;

    private TextView seektool_textview;
    private TextView seektool_number;
    private SeekBar seektool_seekbar;
    /**
     * Starts in initData as a one-element list holding 0.
     */
    private ArrayList<Integer> clickHistory;

    /**
     * 50 is the slider's neutral midpoint: the number label shows progress minus 50, and every
     * stored tab position except hue starts here.
     */
    public final int DEFAULT_PROGRESS_50 = 50;
    public final int DEFAULT_PROGRESS_0 = 0;

    /**
     * Slider position remembered per tab, so switching tabs restores it; written only in
     * onStopTrackingTouch, when a drag ends.
     */
    private int mBrightenessPro;
    private int mContrastPro;
    private int mSaturationPro;
    private int mSharpnessPro;
    private int mExPosurePro;
    private int mWhiteBalancePro;
    private int mShadowPro;
    private int mHighLightPro;
    private int mHuePro;
    private int mHazePro;

    public enum BOTTOM_TAB{
        BRIGHTNESS,     //亮度
        CONTRAST,       //对比度
        SATURATION,     //饱和度
        SHARPNESS,      //锐化
        EXPOSURE,       //曝光
        WHITEBALANCE,   //白平衡
        SHADOWS,        //阴影
        HIGHLIGHT,      //高光
        HUE,            //色调
        HAZE,           //雾化
    }
    /**
     * Decides which filter onProgressChanged updates and which stored position onStopTrackingTouch
     * writes.
     */
    private BOTTOM_TAB mSelectedTab = BOTTOM_TAB.BRIGHTNESS;
    /**
     * Gets one ChromaObject per finished drag, in the order the drags end.
     */
    private ArrayList<ChromaObject> objectArrayList;
    /**
     * Last signed label shown beside the slider, rebuilt on every progress change.
     */
    private String textnumber = "0";
    //历史记录
    private int historyPosition = 0;

    /**
     * This screen returns null from each of the base class's view hooks below and an empty array
     * from getAdType, so it supplies none of those views.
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

    /**
     * Order matters: initView creates filterGroup and binds the views, initEven attaches the
     * slider listener, and initData builds the filters that listener drives. The image is loaded
     * only after all three.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chroma);
        initView();
        initEven();
        initData();

        Intent intent = getIntent();
        // IMAGE_PATH wins when both extras are present; with neither extra nothing is loaded.
        if (null != intent && intent.hasExtra("IMAGE_PATH")) {
            mImagePath = intent.getStringExtra("IMAGE_PATH");
            // A present but null IMAGE_PATH leaves mImagePath null, and no image is loaded.
            if(mImagePath == null){
                ;
            }else{
                mImageSavePath = mImagePath;
                setupImageView();
            }
        }else if(null != intent && intent.hasExtra("IMAGE_URI")){
            Uri imageUri = intent.getParcelableExtra("IMAGE_URI");
            // The URI is decoded in the background, capped at 1024 by 1024, with the same URI
            // given as output. Only the reported output path is kept, and setupImageView decodes
            // it again at up to 1920. A failed decode closes the screen.
            BitmapLoadUtils.decodeBitmapInBackground(this, imageUri, imageUri, 1024, 1024, new BitmapLoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo, String imageInputPath, String imageOutputPath) {
                    mImagePath = imageOutputPath;
                    mImageSavePath = mImagePath;
                    setupImageView();
                }
                @Override
                public void onFailure(Exception e) {
                    finish();
                }
            });
        }
        Log.i("------>onCreate",""+mImagePath);
    }

    /**
     * Posting to mRootView runs the decode on the main thread after the pending layout pass, so
     * setViewSize can read the root's measured width and height. A null decode result closes the
     * screen.
     */
    private void setupImageView() {
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap tmp = BitmapLoadUtils.decodeFileMaxSize(mImagePath, 1920);
                if(tmp == null){
                    finish();
                    return;
                }
                setViewSize(tmp);
            }
        });

    }

    /**
     * Sizes adjust_rl to the image's aspect ratio inside the free area, then hands the bitmap to
     * the GPU view and dismisses the loading HUD.
     */
    private void setViewSize(Bitmap tmp) {
        float raw_image_width = tmp.getWidth();
        float raw_image_height = tmp.getHeight();

        // 8 dp of padding is kept on each side of the area.
        int padding = DisplayUtil.dpTopx(this,8);

        float areaWidth = mRootView.getWidth() - padding * 2;
        // Free height is the root height minus three 50 dp heights, a 70 dp height converted by
        // dip2px, and the top and bottom padding.
        float areaHeight = mRootView.getHeight() - DisplayUtil.dpTopx(this,50)*3 - dip2px(this,70f) - padding * 2;

        float ratio = raw_image_width/raw_image_height;
        float areaRatio = areaWidth/areaHeight;

        int width;
        int height;

        // An image that is relatively taller than the area is bounded by height, at most 1500 px,
        // and its width follows the ratio. Example: a 1000x2000 image (ratio 0.5) in a 1000x1200
        // area (ratio 0.83) takes this branch; 1200 is below 1500, so height becomes 1200 and
        // width 600.
        if (ratio < areaRatio) {
            height = 1500;
            if(areaHeight < height){
                height = (int)areaHeight;
                width = (int)(areaHeight*ratio);
            }else{
                width = (int)(1500*ratio);
            }
        }else {
            // Otherwise width is bounded, at most 1000 px. Example: a 3000x2000 image (ratio 1.5)
            // in a 900x1200 area has 900 below 1000, so width becomes 900 and height 600.
            width = 1000;
            if(areaWidth < width){
                width = (int) areaWidth;
                height = (int)(areaWidth/ratio);
            }else{
                height = (int)(1000/ratio);
            }
        }

        // The cast requires adjust_rl's parent to be a ConstraintLayout, or it throws
        // ClassCastException; setting the params again triggers a new layout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adjust_rl.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        adjust_rl.setLayoutParams(layoutParams);

        // Dismisses the HUD shown in initView; onStop dismisses it as well.
        showImageView.setImage(tmp);
        ProgressHUD.dismiss();
    }

    /**
     * Must run first, because it creates the filterGroup that initData fills and binds every view
     * used later.
     */
    private void initView() {
        filterGroup = new GPUImageFilterGroup();
        mRootView = (ConstraintLayout) findViewById(R.id.root_chroma);
        navi_rl = (RelativeLayout)findViewById(R.id.navi_rl);
        navi_undo = (ImageView)findViewById(R.id.navi_undo);
        navi_redo = (ImageView)findViewById(R.id.navi_redo);
        navi_cancel = (ImageView)findViewById(R.id.navi_cancel);
        navi_help = (TextView)findViewById(R.id.navi_help);

        edit_cancel = (RelativeLayout)findViewById(R.id.edit_cancel);
        edit_complete = (RelativeLayout)findViewById(R.id.edit_complete);
        edit_title = (TextView)findViewById(R.id.edit_title);
        edit_title.setText(getString(R.string.edit_chroma));

        chromasel_recycler = (RecyclerView)findViewById(R.id.chromasel_recycler);
        seektool_textview = (TextView)findViewById(R.id.seektool_textview);
        seektool_number = (TextView)findViewById(R.id.seektool_number);
        seektool_seekbar = (SeekBar)findViewById(R.id.seektool_seekbar);
        adjust_rl = (RelativeLayout) findViewById(R.id.adjust_rl);
        showImageView = (GPUImageView)findViewById(R.id.showImageView);
        // Shows the loading HUD that setViewSize dismisses once the image is displayed.
        ProgressHUD.show(this , null , null);
    }



    /**
     * Hides the top navigation bar and wires the tab list, the two edit buttons and the slider to
     * this activity.
     */
    private void initEven() {
        navi_rl.setVisibility(View.GONE);
        // The three arrays are indexed alike, so entry i of the titles, the normal images and the
        // selected images describes the same button.
        detailSelAdapter = new DetailSelAdapter(this , getBtntitle() , getBtnimage() , getSelBtnImage());
        chromasel_recycler.setAdapter(detailSelAdapter);
        detailSelAdapter.setDetailSelAdapterClickListener(this);
        chromasel_recycler.setLayoutManager(new LinearLayoutManager(this , LinearLayoutManager.HORIZONTAL , false));
        chromasel_recycler.setHasFixedSize(true);
        chromasel_recycler.setNestedScrollingEnabled(true);
        chromasel_recycler.setAdapter(detailSelAdapter);

        navi_help.setVisibility(View.GONE);
        // onClick has no case for these ids, so clicks on them do nothing.
        navi_undo.setOnClickListener(this);
        navi_redo.setOnClickListener(this);
        navi_cancel.setOnClickListener(this);
        edit_cancel.setOnClickListener(this);
        edit_complete.setOnClickListener(this);

        seektool_seekbar.setOnSeekBarChangeListener(this);
    }

    /**
     * Resets every stored position, creates the filters and installs the group on the view. It
     * needs the filterGroup from initView and the listener from initEven.
     */
    private void initData() {

        mHazePro = DEFAULT_PROGRESS_50;
        mHuePro = DEFAULT_PROGRESS_50;
        mShadowPro = DEFAULT_PROGRESS_50;
        mWhiteBalancePro = DEFAULT_PROGRESS_50;
        mExPosurePro = DEFAULT_PROGRESS_50;
        mSharpnessPro = DEFAULT_PROGRESS_50;
        mSaturationPro = DEFAULT_PROGRESS_50;
        mContrastPro = DEFAULT_PROGRESS_50;
        mBrightenessPro = DEFAULT_PROGRESS_50;
        mHighLightPro = DEFAULT_PROGRESS_50;

        // Hue alone starts at 0, overriding the 50 set just above.
        mHuePro = DEFAULT_PROGRESS_0;

        objectArrayList = new ArrayList<>();

        brightnessFilter = new GPUImageBrightnessFilter();
        // Contrast 1.0, exposure 0 and hue 0 are passed explicitly; the other filters use their
        // library defaults.
        contrastFilter = new GPUImageContrastFilter(1.0f);
        saturationFilter = new GPUImageSaturationFilter();
        sharpenFilter = new GPUImageSharpenFilter();
        exposureFilter = new GPUImageExposureFilter(0f);
        whiteBalanceFilter = new GPUImageWhiteBalanceFilter();
        highLightShadowFilter = new GPUImageHighlightShadowFilter();
        hueFilter = new GPUImageHueFilter(0f);
        hazeFilter = new GPUImageHazeFilter();


        // This add order is the rendering order, so each later filter works on the output of the
        // ones before it.
        filterGroup.addFilter(brightnessFilter);
        filterGroup.addFilter(contrastFilter);
        filterGroup.addFilter(saturationFilter);
        filterGroup.addFilter(sharpenFilter);
        filterGroup.addFilter(exposureFilter);
        filterGroup.addFilter(whiteBalanceFilter);
        filterGroup.addFilter(highLightShadowFilter);
        filterGroup.addFilter(hueFilter);
        filterGroup.addFilter(hazeFilter);

        showImageView.setFilter(filterGroup);
        // The listener is already attached, so this call reaches onProgressChanged for the
        // brightness tab; the filters above exist by now.
        seektool_seekbar.setProgress(mBrightenessPro);

        // Marks brightness as the selected tab and shows its label.
        setChromaState(BOTTOM_TAB.BRIGHTNESS);

        clickHistory = new ArrayList<>();
        clickHistory.add(0);
    }

    /**
     * The order here must match BOTTOM_TAB and the case numbers in clickSelListener, which maps
     * tags 0 to 9 onto tabs in this same order.
     */
    private int[] getBtntitle() {
        int[] title = new int[10];
        title[0] = R.string.chroma_brightness;  //亮度
        title[1] = R.string.chroma_contrast; //对比度
        title[2] = R.string.chroma_saturation;   //饱和度
        title[3] = R.string.chroma_sharpness;   //锐度
        title[4] = R.string.chroma_exposure;    //曝光
        title[5] = R.string.chroma_whitebalance;    //白平衡
        title[6] = R.string.chroma_shadow;    //阴影
        title[7] = R.string.chroma_highlight;    //高光
        title[8] = R.string.chroma_hue;    //色调
        title[9] = R.string.chroma_haze;    //雾化
        return title;
    }

    /**
     * Images for each button in the same index order as the titles; getSelBtnImage supplies the
     * matching set passed as the adapter's fourth argument.
     */
    private int[] getBtnimage() {
        int[] image = new int[10];
        image[0] = R.drawable.chroma_liangdu_n;
        image[1] = R.drawable.chroma_duibidu_n;
        image[2] = R.drawable.chroma_baohedu_n;
        image[3] = R.drawable.chroma_ruihua_n;
        image[4] = R.drawable.chroma_baoguang_n;
        image[5] = R.drawable.chroma_baipingheng_n;
        image[6] = R.drawable.chroma_yinying_n;
        image[7] = R.drawable.chroma_gaoguang_n;
        image[8] = R.drawable.chroma_sediao_n;
        image[9] = R.drawable.chroma_wuhua_n;
        return image;
    }

    private int[] getSelBtnImage() {
        int[] image = new int[10];
        image[0] = R.drawable.chroma_liangdu_p;
        image[1] = R.drawable.chroma_duibidu_p;
        image[2] = R.drawable.chroma_baohedu_p;
        image[3] = R.drawable.chroma_ruihua_p;
        image[4] = R.drawable.chroma_baoguang_p;
        image[5] = R.drawable.chroma_baipingheng_p;
        image[6] = R.drawable.chroma_yinying_p;
        image[7] = R.drawable.chroma_gaoguang_p;
        image[8] = R.drawable.chroma_sediao_p;
        image[9] = R.drawable.chroma_wuhua_p;
        return image;
    }

    /**
     * Only the two edit buttons act: cancel closes without setting a result, and complete starts
     * the save.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_cancel:
                finish();
                break;
            case R.id.edit_complete:
                clickSave();
                break;
            default:
                break;
        }
    }

    /**
     * The tag is unboxed to int, so a missing or non-Integer tag throws; tags outside 0 to 9 are
     * ignored.
     */
    @Override
    public void clickSelListener(View view) {
        int id = (int)view.getTag();
        switch (id){
            //亮度
            case 0:
                setChromaState(BOTTOM_TAB.BRIGHTNESS);
                break;
                //对比度
            case 1:
                setChromaState(BOTTOM_TAB.CONTRAST);
                break;
                //饱和度
            case 2:
                setChromaState(BOTTOM_TAB.SATURATION);
                break;
                //锐度
            case 3:
                setChromaState(BOTTOM_TAB.SHARPNESS);
                break;
                //曝光
            case 4:
                setChromaState(BOTTOM_TAB.EXPOSURE);
                break;
                //白平衡
            case 5:
                setChromaState(BOTTOM_TAB.WHITEBALANCE);
                break;
                //阴影
            case 6:
                setChromaState(BOTTOM_TAB.SHADOWS);
                break;
                //高光
            case 7:
                setChromaState(BOTTOM_TAB.HIGHLIGHT);
                break;
                //色调
            case 8:
                setChromaState(BOTTOM_TAB.HUE);
                break;
                //雾化
            case 9:
                setChromaState(BOTTOM_TAB.HAZE);
                break;
        }
    }

    /**
     * Fires for drags and also for the setProgress calls in setChromaState, so switching tabs
     * re-applies that tab's stored value to its filter; fromUser is not checked. Each case turns
     * the position into a filter value through SizeUtil.range with that tab's bounds.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mSelectedTab){
            case BRIGHTNESS:
                brightnessFilter.setBrightness(SizeUtil.range(progress, -1.0f, 1.0f));
                break;
            case CONTRAST:
                contrastFilter.setContrast(SizeUtil.range(progress, .0f, 2.0f));
                break;
            case SATURATION:
                saturationFilter.setSaturation(SizeUtil.range(progress, 0.0f, 2.0f));
                break;
            case SHARPNESS:
                sharpenFilter.setSharpness(SizeUtil.range(progress, -4.0f, 4.0f));
                break;
            case EXPOSURE:
                exposureFilter.setExposure(SizeUtil.range(progress, -2.0f, 2.0f));
                break;
            case WHITEBALANCE:
                whiteBalanceFilter.setTemperature(SizeUtil.range(progress, 4000.0f, 8000.0f));
                break;
            // Shadows and highlights share one filter, and each of the two tabs sets its own
            // parameter on it.
            case SHADOWS:
                highLightShadowFilter.setShadows(SizeUtil.range(progress, 0.0f, 1.0f));
                break;
            case HIGHLIGHT:
                highLightShadowFilter.setHighlights(SizeUtil.range(progress, 0.0f, 1.0f));
                break;
            case HUE:
                hueFilter.setHue(SizeUtil.range(progress, 0.0f, 360.0f));
                break;
            // Haze feeds the same position, with the same bounds, into both distance and slope.
            case HAZE:
                hazeFilter.setDistance(SizeUtil.range(progress, -0.3f, 0.3f));
                hazeFilter.setSlope(SizeUtil.range(progress, -0.3f, 0.3f));
                break;
        }

        // Setting a filter value does not redraw by itself; this renders the view again with the
        // new values.
        showImageView.requestRender();
        // The label shows the offset from 50 with a sign: 73 gives "+23", 20 gives "-30", and 50
        // gives "+0".
        if(progress > DEFAULT_PROGRESS_50){
            textnumber = "+" + (progress - DEFAULT_PROGRESS_50);
        }else if(progress < DEFAULT_PROGRESS_50){
            textnumber = String.valueOf(progress - DEFAULT_PROGRESS_50);
        }else{
            textnumber = "+0";
        }
        seektool_number.setText(textnumber);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Keeps the HUD from staying up once the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ProgressHUD.dismiss();
    }

    /**
     * Commits the position only when a drag ends, so intermediate positions are neither stored nor
     * logged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (mSelectedTab){
            case BRIGHTNESS:
                mBrightenessPro = seekBar.getProgress();
                break;
            case CONTRAST:
                mContrastPro = seekBar.getProgress();
                break;
            case SATURATION:
                mSaturationPro = seekBar.getProgress();
                break;
            case SHARPNESS:
                mSharpnessPro = seekBar.getProgress();
                break;
            case EXPOSURE:
                mExPosurePro = seekBar.getProgress();
                break;
            case WHITEBALANCE:
                mWhiteBalancePro = seekBar.getProgress();
                break;
            case SHADOWS:
                mShadowPro = seekBar.getProgress();
                break;
            case HIGHLIGHT:
                mHighLightPro = seekBar.getProgress();
                break;
            case HUE:
                mHuePro = seekBar.getProgress();
                break;
            case HAZE:
                mHazePro = seekBar.getProgress();
                break;
        }

        // Every finished drag is logged, including one that ends where it started.
        ChromaObject chromaObject = new ChromaObject(mSelectedTab,seekBar.getProgress());
        objectArrayList.add(chromaObject);
    }

    /**
     * mSelectedTab is set before setProgress, so the onProgressChanged it triggers updates the new
     * tab's filter rather than the old one. If the stored position equals the current one, SeekBar
     * reports no change, and neither the filter nor the number label is touched.
     */
    private void setChromaState(BOTTOM_TAB chromastate){
        mSelectedTab = chromastate;
        switch (chromastate){
            case BRIGHTNESS:
                seektool_seekbar.setProgress(mBrightenessPro);
                seektool_textview.setText(getString(R.string.chroma_brightness));
                break;
            case CONTRAST:
                seektool_seekbar.setProgress(mContrastPro);
                seektool_textview.setText(getString(R.string.chroma_contrast));
                break;
            case SATURATION:
                seektool_seekbar.setProgress(mSaturationPro);
                seektool_textview.setText(getString(R.string.chroma_saturation));
                break;
            case SHARPNESS:
                seektool_seekbar.setProgress(mSharpnessPro);
                seektool_textview.setText(getString(R.string.chroma_sharpness));
                break;
            case EXPOSURE:
                seektool_seekbar.setProgress(mExPosurePro);
                seektool_textview.setText(getString(R.string.chroma_exposure));
                break;
            case WHITEBALANCE:
                seektool_seekbar.setProgress(mWhiteBalancePro);
                seektool_textview.setText(getString(R.string.chroma_whitebalance));
                break;
            case SHADOWS:
                seektool_seekbar.setProgress(mShadowPro);
                seektool_textview.setText(getString(R.string.chroma_shadow));
                break;
            case HIGHLIGHT:
                seektool_seekbar.setProgress(mHighLightPro);
                seektool_textview.setText(getString(R.string.chroma_highlight));
                break;
            case HUE:
                seektool_seekbar.setProgress(mHuePro);
                seektool_textview.setText(getString(R.string.chroma_hue));
                break;
            case HAZE:
                seektool_seekbar.setProgress(mHazePro);
                seektool_textview.setText(getString(R.string.chroma_haze));
                break;
        }
    }
    /**
     * The folder and file name are passed to saveTask, but the file that gets written goes to the
     * temporary path built in saveImageWithName.
     */
    private void clickSave() {
        ProgressHUD.show(this , null , null);
        String folder             = FileUtil.getDefaultFolder();
        String fileName           = System.currentTimeMillis() + ".png";

        // A width of 0 makes saveTask capture at the view's own size.
        saveTask saveTask = new saveTask(folder , fileName , 0 , 0 );
        saveTask.execute();
    }

    /**
     * Created and executed on the main thread from clickSave; it captures and writes in the
     * background and uses its Handler to return to the main thread.
     */
    private class saveTask extends AsyncTask<Void, Void, Void> {
        private final String folderName;
        private final String fileName;
        private final int imageWidth;
        private final int imageHeight;
        private final Handler handler;

        public saveTask(String folderName, String fileName, int imageWidth, int imageHeight) {
            this.folderName = folderName;
            this.fileName = fileName;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            // Handler() binds to the calling thread's looper, which is the main thread here.
            handler = new Handler();
        }

        /**
         * capture declares InterruptedException. If it is interrupted, nothing is written and no
         * result is set.
         */
        @Override
        protected Void doInBackground(Void... value) {
            try {
                Bitmap result;
                if (imageWidth != 0) {
                    result = showImageView.capture(imageWidth, imageHeight);
                } else {
                    result = showImageView.capture();
                }

                saveImageWithName(folderName, fileName, result);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        private void saveImageWithName(String folderName, String fileName, Bitmap bitmap) {
            // Each save gets a new timestamped name in the temp folder, and mImageSavePath is
            // overwritten so the result intent reports this file.
            mImageSavePath = FileUtil.getTmpPath(getApplicationContext()) + System.currentTimeMillis() + ".png";

            try {
                File path = new File(mImageSavePath);
                FileOutputStream  mUserPicOutputStream = new FileOutputStream(path);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, mUserPicOutputStream);
                mUserPicOutputStream.close();

                // The result is set only after the media scan completes, on the main thread
                // through the handler, and then the screen closes.
                MediaScannerConnection.scanFile(ChromaActivity.this, new String[]{
                        path.toString()
                }, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressHUD.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("IMAGE_PATH", mImageSavePath);
                                // REQUEST_EDIT_IMAGE is used as the result code; the caller reads
                                // the new file path from IMAGE_PATH.
                                setResult(REQUEST_EDIT_IMAGE, intent);
                                finish();
                            }
                        });
                    }
                });


            } catch (IOException e) {
                // A failed write dismisses the HUD and shows a toast on the main thread, and the
                // screen stays open.
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressHUD.dismiss();
                        Toast.makeText(ChromaActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
