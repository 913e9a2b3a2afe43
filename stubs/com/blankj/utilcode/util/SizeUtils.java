// Replacement for blankj utilcode's size helper: dp2px(dp) is dp in pixels.
package com.blankj.utilcode.util;

public class SizeUtils {
    public static int dp2px(float dp) {
        return (int) (dp * SPUtils.app().getResources().getDisplayMetrics().density + 0.5f);
    }
}
