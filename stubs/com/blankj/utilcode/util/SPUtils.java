// Replacement for blankj utilcode's SPUtils (served only for AndroidX): a named SharedPreferences file.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps named SharedPreferences. getInstance builds a new wrapper on each call, where blankj
 * caches one per name.
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static Context app() {
        return ActivityThread.currentApplication();
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
