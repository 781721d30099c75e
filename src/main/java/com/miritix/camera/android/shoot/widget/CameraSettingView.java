package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The camera's setting rows (countdown, light, grid, touch to shoot), shown and hidden together.
 */
public class CameraSettingView extends LinearLayout {

    public CameraSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
