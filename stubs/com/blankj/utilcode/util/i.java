// Replacement for blankj utilcode's size helper: i.a(dp) is dp in pixels.
package com.blankj.utilcode.util;

public class i {
    public static int a(float dp) {
        return (int) (dp * SPUtils.app().getResources().getDisplayMetrics().density + 0.5f);
    }
}
