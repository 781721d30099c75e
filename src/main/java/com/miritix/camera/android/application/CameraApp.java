package com.miritix.camera.android.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * The application. Keeps itself in a static field so helpers without a Context can reach it, and
 * posts work to the UI thread.
 */
public class CameraApp extends Application {

    public static CameraApp sApp;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
    }

    public static CameraApp getApplication() {
        return sApp;
    }

    public static void postRunOnUiThread(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void postDelayedRunOnUiThread(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }
}
