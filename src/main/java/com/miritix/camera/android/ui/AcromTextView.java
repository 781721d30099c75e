package com.miritix.camera.android.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view of the app's regular label style. Plain text: the app ships no font file for it.
 */
public class AcromTextView extends AppCompatTextView {

    public AcromTextView(Context context) {
        super(context);
    }

    public AcromTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
