/*
 * Shows one photo in a GPU image view sized to fit the screen, offers fifteen frame overlays in a
 * horizontal list, and on confirm writes the photo with the chosen frame drawn over it to a PNG.
 * onCreate takes a file path or decodes a content URI. setupImageView then decodes the file once
 * layout has run, and setViewSize sizes the container, loads the image and hands a thumbnail to
 * the adapter. Picking a list item puts the frame on photoframe_frameImg, whose drawn pixels
 * become the overlay at save time, and saveTask captures the photo, composites, writes, waits for
 * the media scan and returns the new path to the caller. The progress HUD opened in initView
 * closes in setViewSize, and the one from clickSave closes when saving ends or fails.
 */
package com.lanvefen.photoretouch.EditSelect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvefen.photoretouch.Base.EIBaseActiviry;
import com.lanvefen.photoretouch.R;
import com.lanvefen.photoretouch.Template.GridSpacingItemDecoration;
import com.lanvefen.photoretouch.Utils.DisplayUtil;
import com.lanvefen.photoretouch.Utils.FileUtil;
import com.lanvefen.photoretouch.Utils.ProgressHUD;
import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PhotoFrameActivity extends EIBaseActiviry implements View.OnClickListener, PhotoFrameAdapter.photoFrameClickListener{

    /**
     * Root layout; its measured size drives the fit computed in setViewSize, and posting to it
     * delays decoding until after its first layout pass.
     */
    private ConstraintLayout mRootView;
    /**
     * Container around the photo and the frame overlay; setViewSize rewrites its layout params to
     * match the image's aspect ratio.
     */
    private RelativeLayout adjust_rl;
    private RelativeLayout edit_cancel, edit_complete;
    private TextView edit_title;

    private GPUImageView showImageView;
    private RecyclerView photoframe_recycler;
    private ProgressBar photoframe_loading;
    private ImageView photoframe_frameImg;

    private PhotoFrameAdapter photoFrameAdapter;
    /**
     * Path of the decoded source image; setupImageView's runnable reads it, so it must be set
     * before that runnable runs.
     */
    private String mImagePath;
    /**
     * Path of the output; saveImageWithName replaces it and the scan callback returns it to the
     * caller under IMAGE_PATH.
     */
    private String mImageSavePath;
    /**
     * Sent as the result code, not a request code, by setResult after a save.
     */
    private static final int REQUEST_EDIT_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoframe);
        initView();
        initEven();

        Intent intent = getIntent();
        // A path extra wins over a URI extra; with neither, nothing loads and the progress HUD
        // shown in initView stays up.
        if (intent != null && intent.hasExtra("IMAGE_PATH")) {
            mImagePath = intent.getStringExtra("IMAGE_PATH");
            if (mImagePath != null) {
                // Until a save replaces it, the save path equals the source path.
                mImageSavePath = mImagePath;
                setupImageView();
            }
        } else if (intent != null && intent.hasExtra("IMAGE_URI")) {
            Uri imageUri = intent.getParcelableExtra("IMAGE_URI");
            // Decodes the URI in the background with a 1024 by 1024 request, using the same URI as
            // input and output; the callback then shows the file at imageOutputPath, and a failure
            // closes the screen.
            BitmapLoadUtils.decodeBitmapInBackground(this, imageUri, imageUri, 1024, 1024,
                    new BitmapLoadCallback() {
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

    private void setupImageView() {
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                // Decoded again from the file, here with a 1920 limit, on the UI thread after
                // layout so mRootView has real dimensions.
                Bitmap originBitmap = BitmapLoadUtils.decodeFileMaxSize(mImagePath,1920);
                // A failed decode closes the screen instead of leaving an empty editor.
                if (originBitmap == null) {
                    finish();
                    return;
                }
                setViewSize(originBitmap);
            }
        });


    }

    /**
     * Fits the container to the image inside the free space, capped at 1500 px high or 1000 px
     * wide, then sets the image, fills the list thumbnails and closes the HUD. Comparing ratios
     * picks the limiting side: an image relatively taller than the space uses the height branch,
     * otherwise the width branch. Example: a 4000 by 3000 photo has ratio 1.33; with 1040 by 1500
     * px free the space ratio is about 0.69, so the width branch runs, 1040 exceeds 1000, and the
     * container becomes 1000 by 750.
     */
    private void setViewSize(Bitmap bitmap) {
        float imageRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        // Free height subtracts 50 dp twice, 70 through dip2px and an 8 dp margin on each side;
        // free width subtracts only the two margins.
        float viewRatio = (float) (mRootView.getWidth() - DisplayUtil.dpTopx(this,8) * 2)
                / (float) (mRootView.getHeight() - DisplayUtil.dpTopx(this,50) - DisplayUtil.dpTopx(this,50) - dip2px(this,70) - DisplayUtil.dpTopx(this,8) * 2);

        ConstraintLayout.LayoutParams rl_params = (ConstraintLayout.LayoutParams) adjust_rl.getLayoutParams();
        if (imageRatio < viewRatio) {
            // Height branch: width follows as height times ratio, e.g. 1200 px free and ratio 0.75
            // gives 900 wide; above 1500 the height is pinned to 1500.
            if ((mRootView.getHeight() - DisplayUtil.dpTopx(this,50) - DisplayUtil.dpTopx(this,50) - dip2px(this,70) - DisplayUtil.dpTopx(this,8) * 2) < 1500) {
                rl_params.height = mRootView.getHeight() - DisplayUtil.dpTopx(this,50) - DisplayUtil.dpTopx(this,50) - dip2px(this,70) - DisplayUtil.dpTopx(this,8) * 2;
                rl_params.width = (int) ((mRootView.getHeight() - DisplayUtil.dpTopx(this,50) - DisplayUtil.dpTopx(this,50) - dip2px(this,70) - DisplayUtil.dpTopx(this,8) * 2) * imageRatio);
            } else {
                rl_params.height = 1500;
                rl_params.width = (int) (1500 * imageRatio);
            }
        } else {
            // Width branch: height follows as width divided by ratio, with width pinned to 1000
            // when more space is free.
            if ((mRootView.getWidth() - DisplayUtil.dpTopx(this,8) * 2) < 1000) {
                rl_params.width = mRootView.getWidth() - DisplayUtil.dpTopx(this,8) * 2;
                rl_params.height = (int) ((mRootView.getWidth() - DisplayUtil.dpTopx(this,8) * 2) / imageRatio);
            } else {
                rl_params.width = 1000;
                rl_params.height = (int) (1000 / imageRatio);
            }
        }
        adjust_rl.setLayoutParams(rl_params);
        showImageView.setImage(bitmap);
        getScaleBitmap(bitmap);
        ProgressHUD.dismiss();
    }

    private void initView() {
        mRootView = (ConstraintLayout) findViewById(R.id.mRootView);
        edit_cancel = (RelativeLayout) findViewById(R.id.edit_cancel);
        edit_complete = (RelativeLayout) findViewById(R.id.edit_complete);
        edit_title = (TextView) findViewById(R.id.edit_title);

        adjust_rl = (RelativeLayout) findViewById(R.id.adjust_rl);
        showImageView = (GPUImageView) findViewById(R.id.showImageView);
        photoframe_recycler = (RecyclerView) findViewById(R.id.photoframe_recycler);
        photoframe_loading = (ProgressBar) findViewById(R.id.photoframe_loading);
        photoframe_frameImg = (ImageView) findViewById(R.id.photoframe_frameImg);
        // Hidden until a frame is picked; at save time its drawing cache supplies the overlay.
        photoframe_frameImg.setVisibility(View.INVISIBLE);

        // Stays up until setViewSize finishes laying out the decoded image.
        ProgressHUD.show(this, null, null);
    }

    private void initEven() {
        photoFrameAdapter = new PhotoFrameAdapter(this, getScalePhotoFrame());
        photoFrameAdapter.setPhotoFrameClickListener(this);
        photoframe_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoframe_recycler.setHasFixedSize(true);
        photoframe_recycler.setNestedScrollingEnabled(true);
        photoframe_recycler.setAdapter(photoFrameAdapter);
        photoframe_recycler.addItemDecoration(new GridSpacingItemDecoration(10));

        // The list stays hidden behind the spinner until getScaleBitmap supplies the thumbnail
        // each item draws under its frame.
        photoframe_loading.setVisibility(View.VISIBLE);
        photoframe_recycler.setVisibility(View.INVISIBLE);

        edit_title.setText(getString(R.string.edit_photoframe));
        edit_cancel.setOnClickListener(this);
        edit_complete.setOnClickListener(this);
    }

    /**
     * Order matters: adapter position n, for n of 1 or more, maps to index n - 1 here, and
     * OnPhotoFrameAdapterClick rebuilds this same array to look the frame up.
     */
    private int[] getScalePhotoFrame() {
        return new int[]{R.drawable.photoframe_1, R.drawable.photoframe_2, R.drawable.photoframe_3,
                R.drawable.photoframe_4, R.drawable.photoframe_5, R.drawable.photoframe_6,
                R.drawable.photoframe_7, R.drawable.photoframe_8, R.drawable.photoframe_9,
                R.drawable.photoframe_10, R.drawable.photoframe_11, R.drawable.photoframe_12,
                R.drawable.photoframe_13, R.drawable.photoframe_14, R.drawable.photoframe_15};
    }

    private void getScaleBitmap(Bitmap bitmap) {
        // ThumbnailUtils scales and center-crops to 150 by 150, so each item shows the same square
        // backdrop.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 150, 150);

        photoFrameAdapter.setScaleBitmap(thumbnail);
        // Rebinds all items so the ones already bound pick up the thumbnail.
        photoFrameAdapter.notifyDataSetChanged();

        photoframe_loading.setVisibility(View.GONE);
        photoframe_recycler.setVisibility(View.VISIBLE);
    }

    private void clickSave() {
        ProgressHUD.show(this, null, null);
        String folderName = FileUtil.getDefaultFolder();
        String fileName = System.currentTimeMillis() + ".jpg";
        // Width and height of 0 select the showImageView.capture() branch in doInBackground.
        saveTask save = new saveTask(folderName, fileName, 0, 0);
        // Runs off the UI thread; the handler made in saveTask's constructor brings the outcome
        // back to the thread that ran clickSave.
        save.execute();
    }

    /**
     * Composites and writes the image in the background, then relies on the media scan callback to
     * finish the activity; the handler is created in the constructor so its posts land on the
     * thread that built the task.
     */
    private class saveTask extends AsyncTask<Void, Void, Void> {
        private final String folderName;
        private final String fileName;
        private final int imageWidth, imageHeight;
        private final Handler handler;

        public saveTask(String folderName, String fileName, int imageWidth, int imageHeight) {
            this.folderName = folderName;
            this.fileName = fileName;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.handler = new Handler();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Bitmap resultBit;
                // A nonzero width requests a capture at that size; clickSave passes zero, so the
                // view's own size is used.
                if (imageWidth != 0) {
                    resultBit = showImageView.capture(imageWidth, imageHeight);
                } else {
                    resultBit = showImageView.capture();
                }

                // The frame view's drawing cache gives its on-screen pixels as the overlay; the
                // cache is switched off only after montageBitmap has read it.
                photoframe_frameImg.setDrawingCacheEnabled(true);
                Bitmap bitmap = photoframe_frameImg.getDrawingCache();
                Bitmap newBitmap = montageBitmap(bitmap, resultBit, 0, 0);
                photoframe_frameImg.setDrawingCacheEnabled(false);
                saveImageWithName(folderName, fileName, newBitmap);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        private Bitmap getBitmap(Drawable drawable) {
            Bitmap b = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(b);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return b;
        }

        /**
         * Output takes the base's size. The base is drawn first and the overlay, stretched to the
         * same size, is drawn over it. Here the frame is the overlay, so it ends up on top. left
         * and top shift only the base.
         */
        public Bitmap montageBitmap(Bitmap overlay, Bitmap base, int left, int top) {
            int baseWidth = base.getWidth();
            int baseHeight = base.getHeight();
            Bitmap scaledOverlay = Bitmap.createScaledBitmap(overlay, baseWidth, baseHeight, true);
            Bitmap newMap = Bitmap.createBitmap(baseWidth, baseHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newMap);
            canvas.drawBitmap(base, left, top, null);
            canvas.drawBitmap(scaledOverlay, 0, 0, null);
            return newMap;
        }

        private void saveImageWithName(String folder, String name, Bitmap bit) {
            // The file goes to the app temp path under a millisecond timestamp and is written as
            // PNG, as its ".png" name says.
            mImageSavePath = FileUtil.getTmpPath(getApplicationContext()) + System.currentTimeMillis() + ".png";
            File save_file = null;
            try {
                save_file = new File(mImageSavePath);
                // Creates the temp folder if needed before the stream is opened.
                save_file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(save_file);
                // The quality of 100 has no effect on PNG, which is lossless.
                bit.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // The result goes back only after the scan completes; the scan callback may arrive
                // on another thread, so the UI work is posted through handler.
                MediaScannerConnection.scanFile(PhotoFrameActivity.this, new String[]{save_file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressHUD.dismiss();
                                        Intent intent = new Intent();
                                        intent.putExtra("IMAGE_PATH", mImageSavePath);
                                        // The caller receives REQUEST_EDIT_IMAGE as the result
                                        // code, with the new file under IMAGE_PATH.
                                        setResult(REQUEST_EDIT_IMAGE, intent);
                                        PhotoFrameActivity.this.finish();
                                    }
                                });

                            }
                        });
            } catch (IOException e) {
                // On a write failure the HUD closes and a short failure toast shows on the UI
                // thread; the activity stays open.
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressHUD.dismiss();
                        Toast.makeText(PhotoFrameActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private Bitmap getBitmap(Drawable drawable) {
        Bitmap b = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return b;
    }

    /*
     * 点击相框
     */
    @Override
    public void OnPhotoFrameAdapterClick(View view) {
        // The tag holds the adapter position set in onBindViewHolder. Position 0 hides the
        // overlay and drops its frame, which a save would otherwise still draw.
        int position = (int) view.getTag();
        if (position == 0) {
            photoframe_frameImg.setVisibility(View.INVISIBLE);
            photoframe_frameImg.setImageDrawable(null);
        } else {
            // Position n shows frame n - 1 from the same list the adapter uses, e.g. position 3
            // shows photoframe_3.
            photoframe_frameImg.setImageResource(getScalePhotoFrame()[position - 1]);
            photoframe_frameImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancel finishes with no result set; complete starts the save, which finishes the activity
     * itself once the file is scanned.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.edit_cancel:
                finish();
                break;
            case R.id.edit_complete:
                clickSave();
                break;
        }
    }

    /**
     * These base-class hooks all return null and getAdType returns an empty array, so this screen
     * provides none of those views.
     */
    @Override
    public ViewGroup getBannerView() {
        return null;
    }

    @Override
    public ViewGroup getNativeSView() {
        return null;
    }

    @Override
    public ViewGroup getNativeMView() {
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
}
