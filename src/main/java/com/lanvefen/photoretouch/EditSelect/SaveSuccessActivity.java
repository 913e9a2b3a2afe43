/*
 * Loads the image whose path arrives in the IMAGE_PATH extra, through BitmpUtil's album loader,
 * and shows it in the screen's image view.
 */
package com.lanvefen.photoretouch.EditSelect;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.lanvefen.photoretouch.R;
import com.lanvefen.photoretouch.Utils.BitmpUtil;

/**
 * Shows the image saved at IMAGE_PATH.
 */
public class SaveSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_success);
        ImageView save_image = (ImageView) findViewById(R.id.save_image);
        save_image.setImageBitmap(BitmpUtil.getSuitableBitmapFromAlbum(this, getIntent().getStringExtra("IMAGE_PATH")));
    }
}
