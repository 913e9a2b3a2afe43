package com.lanvefen.photoretouch.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.yalantis.ucrop.util.BitmapLoadUtils;

public class BitmpUtil {

    /**
     * Decodes the file within the screen's size; null when it is no image.
     */
    public static Bitmap getSuitableBitmapFromAlbum(Context context, String path) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The longer screen side bounds both dimensions, so the result fits the screen in either
        // orientation.
        return BitmapLoadUtils.decodeFileMaxSize(path, Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /**
     * Scales the bitmap down so that its longer side is at most maxSide; a smaller one is
     * returned as it is.
     */
    public static Bitmap getProperResizedImage(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        // Example: 4000x3000 with maxSide 1000 gives a scale of 0.25, so 1000x750.
        return SizeUtil.scaleBitmap(bitmap, (float) maxSide / longer);
    }
}
