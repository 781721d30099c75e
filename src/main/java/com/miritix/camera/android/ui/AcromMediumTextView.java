package com.miritix.camera.android.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view of the app's medium label style. Plain text: the app ships no font file for it.
 */
public class AcromMediumTextView extends AppCompatTextView {

    public AcromMediumTextView(Context context) {
        super(context);
    }

    public AcromMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
