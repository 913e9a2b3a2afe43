/*
 * Main screen that holds the path of the current photo and routes it to the editors. A photo is
 * picked from the media store and its file path is kept and shown. The chroma, frame and repair
 * editors get that path in the IMAGE_PATH extra, and a result carrying IMAGE_PATH becomes the new
 * current photo, moved into the app's files directory. The background and VIP screens open without
 * a photo, and the path survives recreation through the saved instance state.
 */
package com.lanvefen.photoretouch;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvefen.photoretouch.EditSelect.ChromaActivity;
import com.lanvefen.photoretouch.EditSelect.PhotoFrameActivity;
import com.lanvefen.photoretouch.EditSelect.RepairActivity;
import com.lanvefen.photoretouch.EditSelect.BackGroundActivity;
import com.blankj.utilcode.util.SPUtils;
import com.cysano.paycommon.WeixinLoginHelper;
import com.lanvefen.photoretouch.Utils.BitmpUtil;
import com.lanvefen.photoretouch.Utils.UriToPathUtil;
import com.lanvefen.photoretouch.VIP.VipActivity;

import java.io.File;

/**
 * The start: picks a photo, opens the editors on it and shows what they hand back.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the gallery pick, which is accepted only together with RESULT_OK.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_EDIT_IMAGE = 2;

    private ImageView main_image;
    private String mImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main_image = (ImageView) findViewById(R.id.main_image);
        findViewById(R.id.main_pick).setOnClickListener(this);
        findViewById(R.id.main_chroma).setOnClickListener(this);
        findViewById(R.id.main_frame).setOnClickListener(this);
        findViewById(R.id.main_repair).setOnClickListener(this);
        findViewById(R.id.main_background).setOnClickListener(this);
        findViewById(R.id.main_vip).setOnClickListener(this);
        if (savedInstanceState != null) {
            // Restores the photo kept by onSaveInstanceState; a null path shows no image.
            showImage(savedInstanceState.getString("IMAGE_PATH"));
        }
        // The overdue flag is the one LoginHelper.checkVipStatus stores from the back end's
        // answer, so this dialog follows the last answer that carried data.
        if (WeixinLoginHelper.getInstance().isLoggedIn() && SPUtils.getInstance("user_info").getBoolean("overdue", false)) {
            WeixinLoginHelper.getInstance().showVipOverdueDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_pick:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
                break;
            case R.id.main_chroma:
                edit(ChromaActivity.class);
                break;
            case R.id.main_frame:
                edit(PhotoFrameActivity.class);
                break;
            case R.id.main_repair:
                edit(RepairActivity.class);
                break;
            case R.id.main_background:
                // The background editor opens without the current photo, and its result is not
                // awaited.
                startActivity(new Intent(this, BackGroundActivity.class));
                break;
            case R.id.main_vip:
                startActivity(new Intent(this, VipActivity.class));
                break;
        }
    }

    /**
     * Opens an editor on the current photo; it hands its result back with REQUEST_EDIT_IMAGE.
     */
    private void edit(Class<?> editor) {
        // Without a picked photo there is nothing to pass, so a toast explains and no editor
        // starts.
        if (mImagePath == null) {
            Toast.makeText(this, R.string.main_no_photo, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, editor);
        intent.putExtra("IMAGE_PATH", mImagePath);
        startActivityForResult(intent, REQUEST_EDIT_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // The picked content Uri is turned into a file path, because the editors load photos
            // by path.
            showImage(UriToPathUtil.getImageAbsolutePath(this, data.getData()));
        } else if (resultCode == REQUEST_EDIT_IMAGE && data != null && data.hasExtra("IMAGE_PATH")) {
            // The editors hand back a work file in tmp, which a background save empties, so the
            // current photo is moved out of it.
            File current = new File(getFilesDir(), "current.png");
            // Every accepted result is moved to the same fixed name, so mImagePath points at
            // current.png after any edit.
            new File(data.getStringExtra("IMAGE_PATH")).renameTo(current);
            showImage(current.getPath());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved across recreation, and onCreate reloads the bitmap from it.
        outState.putString("IMAGE_PATH", mImagePath);
    }

    private void showImage(String path) {
        mImagePath = path;
        main_image.setImageBitmap(path == null ? null : BitmpUtil.getSuitableBitmapFromAlbum(this, path));
    }
}
