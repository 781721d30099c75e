/*
 * Writes gallery events to AppLog under one tag; the Context is never used.
 */
package com.miritix.camera.android.analytics;

import android.content.Context;

import com.miritix.camera.android.log.AppLog;

/**
 * Event log of the gallery, written to AppLog.
 */
public class StatisticsUtil {

    public static void onEvent(Context context, String event) {
        AppLog.d("StatisticsUtil", event);
    }

    /**
     * The value follows the event after one space, e.g. "open grid".
     */
    public static void onEvent(Context context, String event, String value) {
        AppLog.d("StatisticsUtil", event + " " + value);
    }
}
