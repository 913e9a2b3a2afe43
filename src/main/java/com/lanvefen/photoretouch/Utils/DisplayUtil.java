/*
 * Converts dp to whole pixels, rounding half up: at density 2.0, 10.3 dp gives 21.
 */
package com.lanvefen.photoretouch.Utils;

import android.content.Context;

public class DisplayUtil {

    public static int dpTopx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
