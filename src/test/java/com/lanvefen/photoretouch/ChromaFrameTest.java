/*
 * Robolectric tests drive the colour-adjustment and frame screens opened from MainActivity, using
 * a 120x80 photo whose left half is BLUE_GREY and right half LIGHT. For each adjustment, a pixel
 * is checked in three places: the editor's preview, the file the editor saves, and the start
 * screen after the result is handed back. mainWithPhoto, save and shown chain these steps: pick a
 * photo on the start screen, build the editor from the intent the start screen started, tap
 * complete, then feed the editor's result intent back. The ScanningMediaScanner shadow answers
 * scans at once, so a save does not wait on a real scanner.
 */
package com.lanvefen.photoretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvefen.photoretouch.EditSelect.ChromaActivity;
import com.lanvefen.photoretouch.EditSelect.PhotoFrameActivity;
import com.lanvefen.photoretouch.EditSelect.RepairActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.function.BiPredicate;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChromaFrameTest.ScanningMediaScanner.class)
public class ChromaFrameTest {
    /**
     * BLUE_GREY has red 100 below blue 140, so a hue change shows up as red and blue moving apart
     * or together; its channel sum is 100+120+140 = 360, the base used by luma checks.
     */
    static final int BLUE_GREY = Color.rgb(100, 120, 140), LIGHT = Color.rgb(220, 220, 220);

    /** The device's media scanner, which reports each scanned file as done. */
    @Implements(MediaScannerConnection.class)
    public static class ScanningMediaScanner {
        /**
         * Replaces the static scanFile and calls the callback at once on the caller's thread,
         * reporting only paths[0] with a file URI built from that path.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    /**
     * For each tab, the test selects it, moves the seek bar, and checks the offset label. It then
     * applies the case's predicate to the pixel at (x, 40) of the preview, of the saved image and
     * of the start screen's image.
     */
    @Test
    public void eachAdjustmentChangesPreviewAndSavedImage() throws Exception {
        // tab, progress, shown offset, how a blue-grey pixel changes (for sharpness the one beside the light half)
        Object[][] cases = {
                {0, 80, "+30", brighter()},
                {1, 100, "+50", (BiPredicate<Integer, Integer>) (in, out) -> Color.red(out) < Color.red(in) && Color.blue(out) > Color.blue(in)},
                {2, 0, "-50", (BiPredicate<Integer, Integer>) (in, out) -> Math.abs(Color.red(out) - Color.blue(out)) < 3},
                {3, 100, "+50", (BiPredicate<Integer, Integer>) (in, out) -> luma(out) < luma(in) - 20},
                {4, 100, "+50", brighter()},
                {5, 100, "+50", (BiPredicate<Integer, Integer>) (in, out) -> Color.red(out) > Color.red(in) && Color.blue(out) < Color.blue(in)},
                {6, 100, "+50", brighter()},
                {7, 0, "-50", (BiPredicate<Integer, Integer>) (in, out) -> luma(out) < luma(in)},
                {8, 50, "+0", (BiPredicate<Integer, Integer>) (in, out) -> Color.red(out) > Color.blue(out)},
                {9, 0, "-50", brighter()},
        };
        // Each case builds a fresh start screen and editor, so one adjustment never stacks on the
        // previous one.
        for (Object[] c : cases) {
            MainActivity main = mainWithPhoto();
            main.findViewById(R.id.main_chroma).performClick();
            // The editor is built from the exact intent the start screen started, which lets
            // save() later route the result back through editor.getIntent().
            Intent intent = shadowOf(main).getNextStartedActivity();
            ChromaActivity chroma = Robolectric.buildActivity(ChromaActivity.class, intent).setup().get();
            // Runs the tasks the editor posted to the main looper while loading, so the preview
            // and the tab list exist before they are read.
            idle();
            // x 59 is the last blue-grey column, because x 60 onward is LIGHT. Any other tab
            // samples x 30, in the middle of the blue-grey half.
            int tab = (int) c[0], x = tab == 3 ? 59 : 30;
            RecyclerView list = chroma.findViewById(R.id.chromasel_recycler);
            // findViewHolderForAdapterPosition returns null for positions not laid out, so the
            // list is scrolled and idled first.
            list.scrollToPosition(tab);
            idle();
            list.findViewHolderForAdapterPosition(tab).itemView.performClick();
            idle();
            SeekBar bar = chroma.findViewById(R.id.seektool_seekbar);
            // Selecting a tab resets the bar to 50, except tab 8, which starts at 0.
            assertEquals("tab " + tab, tab == 8 ? 0 : 50, bar.getProgress());
            bar.setProgress((int) c[1]);
            // setProgress only reaches onProgressChanged, so the registered listener's
            // onStopTrackingTouch is called directly, as a finger lift would.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals("tab " + tab, c[2], ((TextView) chroma.findViewById(R.id.seektool_number)).getText().toString());
            @SuppressWarnings("unchecked") BiPredicate<Integer, Integer> changed = (BiPredicate<Integer, Integer>) c[3];
            assertTrue("preview of tab " + tab, changed.test(BLUE_GREY, shown(chroma, R.id.showImageView).getPixel(x, 40)));

            assertTrue("saved image of tab " + tab, changed.test(BLUE_GREY, save(chroma, main).getPixel(x, 40)));
            // After save() passes the result back, the start screen must show the same change.
            assertTrue("start screen shows tab " + tab, changed.test(BLUE_GREY, shown(main, R.id.main_image).getPixel(x, 40)));
        }
    }

    /**
     * Cancel must finish the editor with RESULT_CANCELED and no result intent. Then ChromaActivity
     * and PhotoFrameActivity are each opened directly with an IMAGE_URI extra instead of through
     * the start screen.
     */
    @Test
    public void chromaCancelHandsBackNothingAndBothOpenFromUri() throws Exception {
        MainActivity main = mainWithPhoto();
        main.findViewById(R.id.main_chroma).performClick();
        ChromaActivity chroma = Robolectric.buildActivity(ChromaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        chroma.findViewById(R.id.edit_cancel).performClick();
        assertTrue(chroma.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chroma).getResultCode());
        assertNull(shadowOf(chroma).getResultIntent());

        // The photo is a uniform 40x30, so (20, 15) is a central pixel that must keep BLUE_GREY
        // exactly.
        Uri uri = Uri.fromFile(StartTest.photo(main, 40, 30, BLUE_GREY));
        for (Class<? extends Activity> screen : new Class[]{ChromaActivity.class, PhotoFrameActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen, new Intent(main, screen).putExtra("IMAGE_URI", uri)).setup().get();
            // Loading happens off the main thread, so the loop idles the looper and sleeps until a
            // drawable appears, for up to 10 s. If it never appears, shown() gets a null drawable.
            long end = SystemClock.uptimeMillis() + 10000;
            while (((ImageView) activity.findViewById(R.id.showImageView)).getDrawable() == null && SystemClock.uptimeMillis() < end) {
                idle();
                Thread.sleep(20);
            }
            assertEquals(BLUE_GREY, shown(activity, R.id.showImageView).getPixel(20, 15));
        }
    }

    /**
     * missing.png is never written. PhotoFrameActivity and RepairActivity given that IMAGE_URI
     * must finish on their own, and so must PhotoFrameActivity given the same file as an
     * IMAGE_PATH extra. LoginTest.await polls each for up to 10 s.
     */
    @Test
    public void frameAndRepairCloseOnAnUnreadableUri() throws Exception {
        MainActivity main = mainWithPhoto();
        Uri missing = Uri.fromFile(new File(main.getCacheDir(), "missing.png"));
        for (Class<? extends Activity> screen : new Class[]{PhotoFrameActivity.class, RepairActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen, new Intent(main, screen).putExtra("IMAGE_URI", missing)).setup().get();
            LoginTest.await(activity::isFinishing);
        }
        Activity frame = Robolectric.buildActivity(PhotoFrameActivity.class, new Intent(main, PhotoFrameActivity.class).putExtra("IMAGE_PATH", missing.getPath())).setup().get();
        LoginTest.await(frame::isFinishing);
    }

    /**
     * Checks the frame list and overlay, then the saved result twice. First with frame 0, where no
     * frame is drawn. Then with frame 3, chosen after a background save, where the frame must be
     * drawn over the photo's edge in the saved file.
     */
    @Test
    public void frameShowsOverPhotoAndIsSavedOnTop() throws Exception {
        MainActivity main = mainWithPhoto();
        main.findViewById(R.id.main_frame).performClick();
        PhotoFrameActivity frame = Robolectric.buildActivity(PhotoFrameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = frame.findViewById(R.id.photoframe_recycler);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The adapter offers 16 frames; position 3's thumbnail must come from
        // R.drawable.photoframe_3.
        assertEquals(16, list.getAdapter().getItemCount());
        ImageView overlay = frame.findViewById(R.id.photoframe_frameImg);
        list.scrollToPosition(3);
        idle();
        View item = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(R.drawable.photoframe_3, shadowOf(((ImageView) item.findViewById(R.id.photoframe_frameImg)).getDrawable()).getCreatedFromResId());
        item.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(R.drawable.photoframe_3, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        list.scrollToPosition(0);
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Position 0 hides the overlay, and the saved left-edge pixel stays blue-grey.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertTrue(close(BLUE_GREY, save(frame, main).getPixel(1, 40)));

        // A background save empties the editors' work files; the start screen's photo stays.
        BackGroundTest.save(BackGroundTest.open(main));
        main.findViewById(R.id.main_frame).performClick();
        frame = Robolectric.buildActivity(PhotoFrameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        list = frame.findViewById(R.id.photoframe_recycler);
        list.scrollToPosition(3);
        idle();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The second save keeps the photo's width of 120. Its edge pixel (1, 40) must match
        // #8E24AA rather than the photo, while (30, 40), further in, stays BLUE_GREY.
        Bitmap saved = save(frame, main);
        assertEquals(120, saved.getWidth());
        assertFalse(close(BLUE_GREY, saved.getPixel(1, 40)));
        assertTrue(close(Color.parseColor("#8E24AA"), saved.getPixel(1, 40)));
        assertTrue(close(BLUE_GREY, saved.getPixel(30, 40)));
    }

    /** A 120x80 photo, blue-grey left and light right, picked on the start screen. */
    static MainActivity mainWithPhoto() throws Exception {
        // Only columns 60..119 are set to LIGHT; columns 0..59 keep BLUE_GREY from eraseColor.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE_GREY);
        for (int x = 60; x < 120; x++) for (int y = 0; y < 80; y++) bitmap.setPixel(x, y, LIGHT);
        File file = new File(main.getCacheDir(), "photo.png");
        com.lanvefen.photoretouch.Utils.FileUtil.writeBitmap(file, bitmap);
        // Tapping pick starts an intent, which receiveResult answers with RESULT_OK and the file's
        // URI, standing in for a picked photo.
        main.findViewById(R.id.main_pick).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return main;
    }

    /** Taps save, waits for the screen to finish, hands its result back to the start screen and returns the saved image. */
    static Bitmap save(Activity editor, MainActivity main) throws Exception {
        editor.findViewById(R.id.edit_complete).performClick();
        // Saving runs in the background, so the loop polls for up to 20 s. That is twice
        // LoginTest.await's limit.
        long end = SystemClock.uptimeMillis() + 20000;
        while (!editor.isFinishing() && SystemClock.uptimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // The editors report a finished save with result code 2 and the file path in IMAGE_PATH.
        assertEquals(2, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("IMAGE_PATH"));
        assertNotNull(saved);
        // receiveResult needs the intent the start screen started to find its request, so the
        // editor's own launch intent is passed.
        shadowOf(main).receiveResult(editor.getIntent(), 2, result);
        return saved;
    }

    /**
     * Reads the bitmap behind an ImageView's drawable; the drawable must be a BitmapDrawable.
     */
    static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * The output's channel sum must exceed the input's by more than 10; for BLUE_GREY that means
     * above 370.
     */
    static BiPredicate<Integer, Integer> brighter() {
        return (in, out) -> luma(out) > luma(in) + 10;
    }

    /**
     * An unweighted channel sum from 0 to 765, not a perceptual luminance.
     */
    static int luma(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    /**
     * The summed absolute channel difference must stay under 20, and alpha is ignored. For
     * example, (100,120,140) against (105,125,148) gives 5+5+8 = 18, which passes.
     */
    static boolean close(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 20;
    }

    /**
     * Runs only the tasks already queued on the main looper; it does not wait for background
     * threads, hence the polling loops.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
