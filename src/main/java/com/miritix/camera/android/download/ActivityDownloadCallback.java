package com.miritix.camera.android.download;

import android.app.Activity;

/**
 * A DownloadCallback tied to a screen: DownloadManager no longer calls it once that activity is
 * finishing, and drops it.
 */
public abstract class ActivityDownloadCallback implements DownloadCallback {
    private final Activity activity;

    public ActivityDownloadCallback(Activity activity) {
        this.activity = activity;
    }

    boolean isActive() {
        return !activity.isFinishing();
    }
}
