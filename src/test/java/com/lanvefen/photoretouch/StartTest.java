/*
 * One test starts the back end, builds MainActivity and saves a screenshot. It then answers the
 * ACTION_PICK intent with a red 40x30 photo and recreates the activity, which must still show that
 * photo. photo() and screenshot() are shared helpers that the other tests call.
 */
package com.lanvefen.photoretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.cysano.backend.BackEndServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: launches the manifest's launcher, writes target/start.png of its screen, and
 * picks a photo that then shows, also once the screen is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsThePickedPhoto() throws Exception {
        BackEndServer.start();
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = start.get();
        screenshot(activity, new File("target/start.png"));

        activity.findViewById(R.id.main_pick).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = photo(activity, 40, 30, Color.RED);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys the instance and builds a new one, which must restore the picked
        // photo on its own.
        activity = start.recreate().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.main_image)).getDrawable();
        assertNotNull(shown);
        // The photo is uniform, so its centre pixel (20, 15) must be exactly RED.
        assertEquals(Color.RED, shown.getBitmap().getPixel(20, 15));
    }

    static File photo(Activity activity, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // nanoTime in the name keeps repeated calls from overwriting one another's files.
        File file = new File(activity.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so this must run after setup has laid
        // the screen out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory is resolved against the working directory and created if absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
