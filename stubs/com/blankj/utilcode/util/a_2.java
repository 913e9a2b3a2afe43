// Replacement for blankj utilcode's activity helper: starts an activity.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Intent;

public class a_2 {
    public static void a(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void a(Intent intent) {
        SPUtils.app().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
