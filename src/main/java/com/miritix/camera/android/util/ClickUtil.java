package com.miritix.camera.android.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Filters repeated taps: a tap on a view id within {@link #INTERVAL} ms of the previous tap on
 * the same id counts as fast.
 */
public class ClickUtil {

    private static final long INTERVAL = 500L;

    private static final Map<Integer, Long> lastClickTimes = new HashMap<>();

    public static boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.put(viewId, now);
        return last != null && now - last < INTERVAL;
    }

    public static boolean isFastDoubleClick(int viewId) {
        return isFastClick(viewId);
    }
}
