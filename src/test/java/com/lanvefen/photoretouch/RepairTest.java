/*
 * One test walks the repair screen end to end. It writes a spotted photo, picks it on the start
 * screen, opens RepairActivity, and paints strokes by sending touch events to repair_normalback.
 * After each step it reads repair_imageview through shown(). The fields a and back are set inside
 * the test, and touch, stroke, endStroke, click, shown and state all read them, so they work only
 * after that point. state() checks the undo and redo buttons against each expected step of the
 * edit history.
 */
package com.lanvefen.photoretouch;

import static com.lanvefen.photoretouch.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lanvefen.photoretouch.Draw.DrawView;
import com.lanvefen.photoretouch.EditSelect.RepairActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Repair from MainActivity on a flat photo with two dark spots A (x 25..32) and B (x 65..72), y 36..43.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {
    static final int BG = Color.rgb(200, 120, 40), DARK = Color.rgb(20, 20, 20);
    RepairActivity a;
    View back;

    @Test
    public void paintRepairUndoRedoCompareResetSave() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(BG);
        Paint dark = new Paint();
        dark.setColor(DARK);
        // drawRect's right and bottom edges are exclusive, so each spot covers x 25..32 (or
        // 65..72) and y 36..43, an 8x8 block.
        new Canvas(photo).drawRect(25, 36, 33, 44, dark);
        new Canvas(photo).drawRect(65, 36, 73, 44, dark);
        File file = new File(main.getCacheDir(), "spots.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.findViewById(R.id.main_pick).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        main.findViewById(R.id.main_repair).performClick();
        Intent repair = shadowOf(main).getNextStartedActivity();
        a = Robolectric.buildActivity(RepairActivity.class, repair).setup().get();
        back = a.findViewById(R.id.repair_normalback);
        // touch scales photo x by the view's width, so the test waits until layout has given back
        // its final, non-zero width.
        await(() -> back.getLayoutParams().width > 0 && back.getWidth() == back.getLayoutParams().width);

        // pen bar: 40 -> stroke 40 px wide (a tap leaves a dot of radius 20), preview 20x20
        ((SeekBar) a.findViewById(R.id.repair_penseekbar)).setProgress(40);
        View size = a.findViewById(R.id.repair_sizeimage);
        assertEquals(20, size.getLayoutParams().width);
        assertEquals(20, size.getLayoutParams().height);
        touch(back, MotionEvent.ACTION_DOWN, 22);
        Bitmap painted = ((DrawView) a.findViewById(R.id.repair_drawview)).getBitmap();
        // Converts photo coordinates to view coordinates the way touch does. With a 500-wide view,
        // x 22 maps to 110; y 40 of 80 is the view's middle row.
        int px = (int) (22 * back.getWidth() / 100f), py = (int) (40 * back.getHeight() / 80f);
        // 17 px from the tap lies inside the dot's radius of 20 and is painted, while 23 px lies
        // outside and stays transparent.
        assertTrue(Color.alpha(painted.getPixel(px + 17, py)) > 0);
        assertEquals(0, Color.alpha(painted.getPixel(px + 23, py)));
        // Dragging from 22 to 36 covers spot A (25..32) but not spot B (65..72).
        touch(back, MotionEvent.ACTION_MOVE, 36);
        StartTest.screenshot(a, new File("target/repair.png"));
        Bitmap r1 = endStroke();
        // After the stroke, spot A blends into BG while spot B stays dark.
        assertTrue(near(BG, r1.getPixel(28, 40)) && near(DARK, r1.getPixel(68, 40)));
        // The painted mark is cleared once the repair is applied.
        assertEquals(0, Color.alpha(painted.getPixel(px, py)));
        state(true, false);

        click(R.id.navi_undo);
        assertEquals(DARK, shown().getPixel(28, 40));
        state(false, true);
        click(R.id.navi_redo);
        assertTrue(shown().sameAs(r1));
        state(true, false);

        // A second stroke from 62 to 76 repairs spot B. Undoing it must return exactly r1 and
        // leave both undo and redo enabled.
        stroke(62, 76);
        assertTrue(near(BG, shown().getPixel(28, 40)) && near(BG, shown().getPixel(68, 40)));
        click(R.id.navi_undo);
        assertTrue(shown().sameAs(r1));
        state(true, true);

        // Holding help swaps the repaired view for repair_contrastview, which shows the unrepaired
        // photo; releasing swaps back.
        View help = a.findViewById(R.id.navi_help), original = a.findViewById(R.id.repair_contrastview);
        touch(help, MotionEvent.ACTION_DOWN, 0);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.repair_imageview).getVisibility());
        assertEquals(DARK, ((BitmapDrawable) ((ImageView) original).getDrawable()).getBitmap().getPixel(28, 40));
        touch(help, MotionEvent.ACTION_UP, 0);
        assertEquals(View.INVISIBLE, original.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.repair_imageview).getVisibility());

        // navi_cancel restores the original photo and clears the history, so both buttons end
        // disabled.
        click(R.id.navi_cancel);
        assertEquals(DARK, shown().getPixel(28, 40));
        state(false, false);

        // The work file tmp is moved aside and replaced by an empty file. A tap must then end its
        // progress dialog without changing the image, after which the original file is put back.
        File tmp = new File(a.getFilesDir(), "tmp"), kept = new File(a.getFilesDir(), "tmp.kept");
        assertTrue(tmp.renameTo(kept) && tmp.createNewFile());
        touch(back, MotionEvent.ACTION_DOWN, 22);
        touch(back, MotionEvent.ACTION_UP, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertEquals(DARK, shown().getPixel(28, 40));
        assertTrue(tmp.delete() && kept.renameTo(tmp));

        // The saved file must equal the image shown at save time, and the start screen must show
        // spot A repaired and spot B dark.
        stroke(22, 36);
        Bitmap current = shown();
        click(R.id.edit_complete);
        await(a::isFinishing);
        assertEquals(2, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertTrue(BitmapFactory.decodeFile(result.getStringExtra("IMAGE_PATH")).sameAs(current));
        shadowOf(main).receiveResult(repair, 2, result);
        Bitmap mainShown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.main_image)).getDrawable()).getBitmap();
        assertTrue(near(BG, mainShown.getPixel(28, 40)) && near(DARK, mainShown.getPixel(68, 40)));
    }

    /**
     * One down, a single move and an up, so the stroke is a straight drag along the middle row.
     */
    void stroke(int fromX, int toX) throws Exception {
        touch(back, MotionEvent.ACTION_DOWN, fromX);
        touch(back, MotionEvent.ACTION_MOVE, toX);
        endStroke();
    }

    /**
     * The bitmap reference is taken before the up, and the wait is for a different object. A
     * repair therefore has to install a new bitmap rather than edit the old one in place.
     */
    Bitmap endStroke() throws Exception {
        Bitmap before = shown();
        touch(back, MotionEvent.ACTION_UP, 0);
        await(() -> shown() != before);
        return shown();
    }

    /** x in photo pixels, on the photo's middle row */
    void touch(View v, int action, int x) {
        // Down time and event time are both 0 and there is no meta state; for example, x 22 on a
        // 500-wide view becomes 110.0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * v.getWidth() / 100f, v.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.repair_imageview)).getDrawable()).getBitmap();
    }

    /** enabled flag and icon (white when it can act, grey when not) of undo and redo */
    void state(boolean undo, boolean redo) {
        boolean[] expected = {undo, redo};
        int[] ids = {R.id.navi_undo, R.id.navi_redo};
        for (int i = 0; i < 2; i++) {
            ImageView v = a.findViewById(ids[i]);
            Bitmap icon = ((BitmapDrawable) v.getDrawable()).getBitmap();
            assertEquals(expected[i], v.isEnabled());
            // The icon's centre pixel must be exactly white when the button is enabled and exactly
            // rgb(110,110,110) when it is not.
            assertEquals(expected[i] ? Color.WHITE : Color.rgb(110, 110, 110), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        }
    }

    /**
     * Allows a summed channel difference below 30, looser than ChromaFrameTest.close's 20.
     */
    static boolean near(int c1, int c2) {
        return Math.abs(Color.red(c1) - Color.red(c2)) + Math.abs(Color.green(c1) - Color.green(c2)) + Math.abs(Color.blue(c1) - Color.blue(c2)) < 30;
    }
}
