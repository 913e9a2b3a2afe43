/*
 * Shows a short toast with the given text in the given context.
 */
package com.cysano.paycommon.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
    public static final ToastManager INSTANCE = new ToastManager();

    public void show(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
