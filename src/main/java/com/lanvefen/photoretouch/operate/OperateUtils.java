/*
 * Builds layers sized to fit a BackOperateView.
 */
package com.lanvefen.photoretouch.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

public class OperateUtils {

    /**
     * A layer of the bitmap fitted into the view and centred in it.
     */
    public static BackImageObject getBackImageObject(Context context, Bitmap bitmap, BackOperateView view) {
        // A 200x100 bitmap in a 400x400 view gets min(2, 4) = 2, so it becomes 400x200 at top 100.
        // The view must already be laid out, since a zero width gives a zero-sized rectangle.
        float scale = Math.min((float) view.getWidth() / bitmap.getWidth(), (float) view.getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = (view.getWidth() - w) / 2, top = (view.getHeight() - h) / 2;
        return new BackImageObject(bitmap, new RectF(left, top, left + w, top + h));
    }
}
