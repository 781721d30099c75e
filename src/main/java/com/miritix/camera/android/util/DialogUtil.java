/*
 * Builds a ProgressDialog with the caller's two cancel settings and returns it already showing.
 */
package com.miritix.camera.android.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Dialog helpers.
 */
public class DialogUtil {

    /**
     * Makes a spinner progress dialog and shows it.
     */
    public static ProgressDialog createProgressDialog(Context context, boolean cancelable,
                                                      boolean canceledOnTouchOutside) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Shown before returning, so callers dismiss it themselves when done.
        dialog.show();
        return dialog;
    }
}
