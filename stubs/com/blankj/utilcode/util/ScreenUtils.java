// Replacement for blankj utilcode's screen helper: getScreenWidth() is the screen width in pixels.
package com.blankj.utilcode.util;

public class ScreenUtils {
    public static int getScreenWidth() {
        return SPUtils.app().getResources().getDisplayMetrics().widthPixels;
    }
}
