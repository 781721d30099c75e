/*
 * Wraps android.util.Log: log and two-argument d write debug lines under the caller's tag, while
 * one-argument d and i use the fixed CameraApp tag.
 */
package com.miritix.camera.android.log;

import android.util.Log;

/**
 * The app's log, written to android.util.Log.
 */
public class AppLog {

    private static final String TAG = "CameraApp";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
