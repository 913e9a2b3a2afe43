/*
 * Keeps at most one progress dialog in a static field. Each call to show dismisses the earlier
 * dialog before building a new one, so dialogs replace each other instead of stacking.
 */
package com.lanvefen.photoretouch.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One progress dialog for the whole app: show replaces the one shown before.
 */
public class ProgressHUD {
    private static ProgressDialog dialog;

    public static void show(Context context, CharSequence message, DialogInterface.OnCancelListener cancelListener) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Only a dialog given a cancel listener can be cancelled by the user; with null it stays
        // up until dismiss is called.
        dialog.setCancelable(cancelListener != null);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog is no longer showing, so a second dismiss does
        // nothing.
        dialog = null;
    }
}
