/*
 * Reads the installed app's versionCode from its own package info and returns it as text.
 */
package com.miritix.camera.android.util;

import android.content.pm.PackageManager;

import com.miritix.camera.android.application.CameraApp;

/**
 * The app's version.
 */
public class VersionUtil {

    /**
     * The version code, as a string.
     */
    public static String getVersion() {
        CameraApp app = CameraApp.getApplication();
        try {
            return String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; "0" is returned only if it throws.
            return "0";
        }
    }
}
