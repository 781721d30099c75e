package com.miritix.camera.android.shoot.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Small UI helpers of the camera page.
 */
public class CameraUiUtils {

    /** Milliseconds as "mm:ss". */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Shows the drawable in the view, tinted with the colour or colour state list colorRes. */
    public static void setTintImage(int drawableRes, int colorRes, ImageView imageView, Context ctx) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(ctx, drawableRes).mutate());
        DrawableCompat.setTintList(drawable, ContextCompat.getColorStateList(ctx, colorRes));
        imageView.setImageDrawable(drawable);
    }
}
