package com.miritix.camera.android.analytics;

import com.miritix.camera.android.log.AppLog;

/**
 * Reports a plain event, written to AppLog.
 */
public class AppLogWrapper {

    public static void onDefaultEvent(String event) {
        AppLog.d("AppLogWrapper", event);
    }
}
