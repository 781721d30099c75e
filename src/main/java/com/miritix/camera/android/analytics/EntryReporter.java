package com.miritix.camera.android.analytics;

import android.content.Context;

import com.miritix.camera.android.log.AppLog;

/**
 * Reports through which entrance a feature was opened, written to AppLog.
 */
public class EntryReporter {

    public static void report(Context context, String event, String entrance) {
        AppLog.d("EntryReporter", event + " " + entrance);
    }
}
