// Replacement for blankj utilcode's app helper: b_2.a() is the app's package name.
package com.blankj.utilcode.util;

public class b_2 {
    public static String a() {
        return SPUtils.app().getPackageName();
    }
}
