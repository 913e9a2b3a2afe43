// Replacement for blankj utilcode's app helper: getAppPackageName() is the app's package name.
package com.blankj.utilcode.util;

public class AppUtils {
    public static String getAppPackageName() {
        return SPUtils.app().getPackageName();
    }
}
