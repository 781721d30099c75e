package com.miritix.camera.android.analytics;

import android.util.Pair;

import com.miritix.camera.android.log.AppLog;

/**
 * Event log of the home screen: each event is written to AppLog with its parameters.
 */
public class Analytics {

    @SafeVarargs
    public static void onEvent(String event, Pair<String, String>... params) {
        StringBuilder sb = new StringBuilder(event);
        for (Pair<String, String> param : params) {
            sb.append(' ').append(param.first).append('=').append(param.second);
        }
        AppLog.d("Analytics", sb.toString());
    }
}
