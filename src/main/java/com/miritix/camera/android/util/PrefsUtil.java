/*
 * Reads and writes strings and booleans in one private preferences file, "app_prefs". The methods
 * without a Context reach that file through the application, so every method here shares the same
 * store.
 */
package com.miritix.camera.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miritix.camera.android.application.CameraApp;

/**
 * The app's SharedPreferences; the forms without a Context use the application.
 */
public class PrefsUtil {

    private static final String NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return get(key, def);
    }

    public static void putString(String key, String value) {
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // read straight after already sees the new value.
        prefs(CameraApp.getApplication()).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static String get(String key, String def) {
        return get(CameraApp.getApplication(), key, def);
    }

    public static boolean get(String key, boolean def) {
        return prefs(CameraApp.getApplication()).getBoolean(key, def);
    }

    public static void put(String key, boolean value) {
        prefs(CameraApp.getApplication()).edit().putBoolean(key, value).apply();
    }
}
