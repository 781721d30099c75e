/*
 * Reads and writes string, boolean and int values in the private "shoot_prefs" file, looked up
 * through the application on each call, so callers need no Context.
 */
package com.miritix.camera.android.shoot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.miritix.camera.android.application.CameraApp;

/**
 * Shared preferences of the home and camera flows (ad counters, unlock flags), reached through
 * the application.
 */
public class ShootPrefs {

    private static SharedPreferences prefs() {
        return CameraApp.getApplication().getSharedPreferences("shoot_prefs", Context.MODE_PRIVATE);
    }

    public static String get(String key, String def) {
        return prefs().getString(key, def);
    }

    public static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static int get(String key, int def) {
        return prefs().getInt(key, def);
    }

    /**
     * apply() writes to disk in the background; a read right after already sees the new value.
     */
    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
