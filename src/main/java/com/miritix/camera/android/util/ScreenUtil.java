/*
 * Reads pixel sizes and density from the display metrics of the application's resources, or of a
 * given Context, and converts dp to whole pixels.
 */
package com.miritix.camera.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.miritix.camera.android.application.CameraApp;

/**
 * Screen size and dp conversion from the application's display metrics.
 */
public class ScreenUtil {

    /**
     * Taken once, when the class loads; getScreenWidth() reads the metrics again on each call.
     */
    public static int screenWidth = metrics().widthPixels;

    private static DisplayMetrics metrics() {
        return CameraApp.getApplication().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }
}
