package com.lanvefen.photoretouch.Utils;

import android.graphics.Bitmap;

public class SizeUtil {

    /**
     * Maps a seek bar progress of 0 to 100 onto [start, end].
     */
    public static float range(final int percentage, final float start, final float end) {
        // Example: 25 on [10, 50] gives 40 * 0.25 + 10, which is 20.
        return (end - start) * percentage / 100.0f + start;
    }

    /**
     * Returns the bitmap scaled by the given factor.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Keeps at least 1px, so a tiny scale never asks createScaledBitmap for a zero size.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
