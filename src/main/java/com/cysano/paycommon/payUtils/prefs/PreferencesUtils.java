package com.cysano.paycommon.payUtils.prefs;

import android.content.Context;

/**
 * Values kept in the pay module's preferences file.
 */
public class PreferencesUtils {
    /**
     * Returns the stored object in its saved type. defaultValue is returned only when the key is
     * absent.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        Object value = context.getSharedPreferences("pay_prefs", Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
