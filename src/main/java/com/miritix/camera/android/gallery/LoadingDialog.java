package com.miritix.camera.android.gallery;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A plain, non-cancelable progress dialog shown while the gallery deletes photos.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
