/*
 * Robolectric tests that drive the background editor from the main screen. They cover the
 * first-launch tips, the background list with its colour sub-list, and picking a photo as the
 * background, including EXIF rotation. They also cover stacking cut-outs as layers, dragging them,
 * and saving. The helpers open the editor through the main screen's button and tap list rows only
 * after running the main looper, so RecyclerView has laid them out. Started activities are built
 * by hand from recorded intents, because Robolectric records startActivity calls instead of
 * launching them.
 */
package com.lanvefen.photoretouch;

import static com.lanvefen.photoretouch.StartTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvefen.photoretouch.EditSelect.BackGroundActivity;
import com.lanvefen.photoretouch.EditSelect.CutOutActivity;
import com.lanvefen.photoretouch.EditSelect.SaveSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import cn.finalteam.rxgalleryfinal.ui.PickActivity;

@RunWith(RobolectricTestRunner.class)
public class BackGroundTest {

    @Test
    public void backgroundsFromTheListAndTipsOnFirstLaunch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackGroundActivity bg = open(main);
        View tip = bg.findViewById(R.id.alert_back);
        // The tip overlay is visible on the first open; its custom button hides it, and the
        // cut-photo tip stays hidden.
        assertEquals(View.VISIBLE, tip.getVisibility());
        bg.findViewById(R.id.alert_custom).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(View.GONE, bg.findViewById(R.id.alert_cutphoto).getVisibility());

        RecyclerView list = bg.findViewById(R.id.back_recycler);
        // The top-level list has eight rows; row 2 opens a four-row colour list whose row 0 leads
        // back to the eight rows.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("纯色", ((TextView) item(list, 2).findViewById(R.id.fruit_name)).getText());
        tap(list, 2);
        assertEquals(4, list.getAdapter().getItemCount());
        tap(list, 2);
        // Row 2 of the colour list fills the background with that colour, checked at pixel (0,0).
        assertEquals(Color.rgb(60, 180, 80), background(bg).getPixel(0, 0));
        tap(list, 0);
        assertEquals(8, list.getAdapter().getItemCount());
        tap(list, 0);
        // Row 0 of the top-level list leaves the background without a bitmap.
        assertNull(background(bg));

        tap(list, 1);
        // Row 1 launches an image pick, whose result is fed back by hand with a file uri to a
        // 40x30 yellow photo.
        Intent pick = shadowOf(bg).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(bg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(bg, 40, 30, Color.YELLOW))));
        assertEquals(Color.YELLOW, background(bg).getPixel(20, 15));
        // A 40x30 JPEG tagged ROTATE_270 must come back 30 pixels wide, which shows the EXIF
        // orientation is applied to a picked background.
        File turned = new File(bg.getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(turned)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        shadowOf(bg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(turned)));
        assertEquals(30, background(bg).getWidth());

        // Opening the editor again shows no tip, so dismissing it lasts beyond the activity.
        assertEquals(View.GONE, open(main).findViewById(R.id.alert_back).getVisibility());
    }

    @Test
    public void cutOutsStackAsLayersThatDragAndSave() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackGroundActivity bg = open(main);
        // Red goes in first and blue second, so blue is the top layer; both are cut from the
        // middle of a 200x100 photo.
        addLayer(bg, Color.RED);
        addLayer(bg, Color.BLUE);
        View layers = bg.findViewById(R.id.backOperateView);
        int x = layers.getWidth() / 2, y = layers.getHeight() / 2;
        assertEquals(Color.BLUE, BackGroundActivity.snapShotForViewGroup(layers).getPixel(x, y));
        // A touch at the centre selects blue, the topmost layer, and drags it 60 pixels right,
        // which uncovers red beneath it.
        touch(layers, MotionEvent.ACTION_DOWN, x, y);
        touch(layers, MotionEvent.ACTION_MOVE, x + 60, y);
        touch(layers, MotionEvent.ACTION_UP, x + 60, y);

        Bitmap saved = save(bg);
        // With no background the corner stays transparent, which only a format with alpha keeps;
        // save asserts a .png path.
        assertEquals(0, Color.alpha(saved.getPixel(1, 1)));
        assertEquals(Color.RED, saved.getPixel(x, y));
        assertEquals(Color.BLUE, saved.getPixel(x + 60, y));

        RecyclerView list = bg.findViewById(R.id.back_recycler);
        // Row 1 of the colour list makes the corner opaque in that colour, while the layers keep
        // their places.
        tap(list, 2);
        tap(list, 1);
        StartTest.screenshot(bg, new File("target/background.png"));
        saved = save(bg);
        assertEquals(Color.rgb(230, 60, 60), saved.getPixel(1, 1));
        assertEquals(Color.BLUE, saved.getPixel(x + 60, y));

        // Cancel finishes the editor without saving.
        bg.findViewById(R.id.edit_cancel).performClick();
        assertTrue(bg.isFinishing());
    }

    static BackGroundActivity open(MainActivity main) {
        main.findViewById(R.id.main_background).performClick();
        // Builds the editor from the intent that the main screen's button started.
        return Robolectric.buildActivity(BackGroundActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static View item(RecyclerView list, int position) {
        // Idling the main looper runs pending layout so the holder exists; otherwise
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView list, int position) {
        item(list, position).performClick();
        // Idles again so the click's adapter updates and any posted work finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap background(BackGroundActivity bg) {
        return ((BitmapDrawable) ((ImageView) bg.findViewById(R.id.backImageView)).getDrawable()).getBitmap();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are zero; the views here read only the action and the
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Select photo -> picker -> CutOutActivity painted in its middle -> a layer. */
    static void addLayer(BackGroundActivity bg, int color) throws Exception {
        // Goes through the gallery picker activity, which starts its own image pick intent.
        bg.findViewById(R.id.background_selphoto).performClick();
        PickActivity picker = Robolectric.buildActivity(PickActivity.class, shadowOf(bg).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(bg, 200, 100, color))));
        Intent cut = shadowOf(bg).getNextStartedActivity();
        CutOutActivity cutOut = Robolectric.buildActivity(CutOutActivity.class, cut).setup().get();
        View draw = cutOut.findViewById(R.id.cutout_draw);
        touch(draw, MotionEvent.ACTION_DOWN, draw.getWidth() / 2, draw.getHeight() / 2);
        touch(draw, MotionEvent.ACTION_UP, draw.getWidth() / 2, draw.getHeight() / 2);
        cutOut.findViewById(R.id.cutout_done).performClick();
        // The cut-out screen reports result code 3 with the PNG path, and the same code is handed
        // back to the editor below.
        assertEquals(3, shadowOf(cutOut).getResultCode());
        Intent result = shadowOf(cutOut).getResultIntent();
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("IMAGE_PATH"));
        // One dab at the centre keeps the colour at (100,50) and leaves (100,10) transparent, so
        // only the painted area survives the cut.
        assertEquals(color, png.getPixel(100, 50));
        assertEquals(0, Color.alpha(png.getPixel(100, 10)));
        shadowOf(bg).receiveResult(cut, 3, result);
    }

    /** Save, wait for SaveSuccessActivity and return the image it shows. */
    static Bitmap save(BackGroundActivity bg) throws Exception {
        bg.findViewById(R.id.edit_complete).performClick();
        Intent saved = null;
        // Polls up to 100 times at 50 ms, about five seconds, and idles the main looper each time
        // so work posted back to it runs; if nothing has started, saved stays null and the next
        // line fails.
        for (int i = 0; i < 100 && saved == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            saved = shadowOf(bg).getNextStartedActivity();
        }
        assertTrue(saved.getStringExtra("IMAGE_PATH").endsWith(".png"));
        SaveSuccessActivity done = Robolectric.buildActivity(SaveSuccessActivity.class, saved).setup().get();
        return ((BitmapDrawable) ((ImageView) done.findViewById(R.id.save_image)).getDrawable()).getBitmap();
    }
}
