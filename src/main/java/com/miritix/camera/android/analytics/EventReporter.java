/*
 * Writes camera-page events to AppLog under one tag. Each method joins its arguments with single
 * spaces, and none of them uses the Context.
 */
package com.miritix.camera.android.analytics;

import android.content.Context;

import com.miritix.camera.android.log.AppLog;

import java.util.Map;

/**
 * Event log of the camera page, written to AppLog.
 */
public class EventReporter {

    private static final String TAG = "EventReporter";

    public static void onEvent(Context context, String event) {
        AppLog.d(TAG, event);
    }

    public static void onEventValue(Context context, String event, String value) {
        AppLog.d(TAG, event + " " + value);
    }

    /**
     * The map is appended through its toString, so its entries come out in the order of the map
     * passed in.
     */
    public static void onEventMap(Context context, String event, String key, Map<String, Object> map, String text) {
        AppLog.d(TAG, event + " " + key + " " + map + " " + text);
    }
}
