package com.miritix.camera.android.analytics;

import android.content.Context;

import com.miritix.camera.android.log.AppLog;

/**
 * Reports an event with one value, written to AppLog.
 */
public class AnalyticsReporter {

    public static void report(Context context, String event, String value) {
        AppLog.d("AnalyticsReporter", event + " " + value);
    }
}
