/*
 * Loads the photo from the IMAGE_PATH extra into an ImageView, with a DrawView over it where the
 * user paints with a wide red round brush. On done it builds an image the photo's size and copies
 * the painted strokes into it through the inverse of the ImageView's display matrix. It then
 * composites the photo onto the strokes with SRC_IN, saves the result as PNG and returns its path
 * with result code 3. Cancel finishes without a result.
 */
package com.lanvefen.photoretouch.EditSelect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvefen.photoretouch.Base.EIBaseActiviry;
import com.lanvefen.photoretouch.Draw.DrawView;
import com.lanvefen.photoretouch.R;
import com.lanvefen.photoretouch.Utils.BitmpUtil;
import com.lanvefen.photoretouch.Utils.FileUtil;

import java.io.File;

/**
 * The user paints over the part of the photo to keep; done hands back, with result code 3, a PNG
 * of the photo with everything unpainted transparent.
 */
public class CutOutActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int RESULT_CUTOUT_IMAGE = 3;

    private ImageView cutout_image;
    private DrawView cutout_draw;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);
        cutout_image = (ImageView) findViewById(R.id.cutout_image);
        cutout_draw = (DrawView) findViewById(R.id.cutout_draw);
        mBitmap = BitmpUtil.getSuitableBitmapFromAlbum(this, getIntent().getStringExtra("IMAGE_PATH"));
        cutout_image.setImageBitmap(mBitmap);
        cutout_draw.setDrawColor(Color.RED);
        cutout_draw.setLineCap(Paint.Cap.ROUND);
        // 24dp is converted to pixels, so the brush has the same physical width at any screen
        // density.
        cutout_draw.setDrawWidth(EIBaseActiviry.dip2px(this, 24));
        cutout_draw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DrawView takes touches only through its own onTouch, so the listener forwards
                // each event and returns true to keep receiving the rest of the gesture.
                cutout_draw.onTouch(event);
                return true;
            }
        });
        findViewById(R.id.cutout_cancel).setOnClickListener(this);
        findViewById(R.id.cutout_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cutout_done:
                // The painted strokes, mapped back from the view onto the photo, keep the photo's
                // pixels under them.
                Bitmap out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                Matrix matrix = new Matrix();
                // The image matrix maps photo pixels to view pixels, and its inverse takes the
                // stroke positions back to photo pixels. For example, on a photo shown at half
                // scale the strokes are drawn at double size.
                cutout_image.getImageMatrix().invert(matrix);
                canvas.drawBitmap(cutout_draw.getBitmap(), matrix, null);
                Paint paint = new Paint();
                // SRC_IN draws the photo only where the strokes left alpha, scaled by that alpha.
                // Unpainted pixels stay transparent, and the anti-aliased stroke edges give soft
                // edges.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(mBitmap, 0, 0, paint);
                String path = FileUtil.getCurrentTimeMillisPath(this, "png");
                // If writing fails no result is set, so the caller sees RESULT_CANCELED once the
                // activity finishes.
                if (FileUtil.writeBitmap(new File(path), out)) {
                    setResult(RESULT_CUTOUT_IMAGE, new Intent().putExtra("IMAGE_PATH", path));
                }
                finish();
                break;
            case R.id.cutout_cancel:
                finish();
                break;
        }
    }
}
