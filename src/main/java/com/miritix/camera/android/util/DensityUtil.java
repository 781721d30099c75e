package com.miritix.camera.android.util;

import android.content.Context;

/**
 * dp to pixel conversion with a given Context.
 */
public class DensityUtil {

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
