/*
 * Logs an event with its parameters to AppLog as one line.
 */
package com.miritix.camera.android.analytics;

import android.util.Pair;

import com.miritix.camera.android.log.AppLog;

/**
 * Tracks an event with its parameters, written to AppLog.
 */
public class EventTracker {

    @SafeVarargs
    public static void logEvent(String event, Pair<String, String>... params) {
        StringBuilder sb = new StringBuilder(event);
        // Each pair adds a space and key=value in the order given. For example, "shot" with
        // ("mode","art") gives "shot mode=art", and with no pairs the line is the event name
        // alone.
        for (Pair<String, String> param : params) {
            sb.append(' ').append(param.first).append('=').append(param.second);
        }
        AppLog.d("EventTracker", sb.toString());
    }
}
