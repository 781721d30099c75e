package com.miritix.camera.android.ad.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame for an ad in a list; it stays empty while no ad is shown.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }
}
