// Replacement for blankj utilcode's screen helper: h.a() is the screen width in pixels.
package com.blankj.utilcode.util;

public class h {
    public static int a() {
        return SPUtils.app().getResources().getDisplayMetrics().widthPixels;
    }
}
