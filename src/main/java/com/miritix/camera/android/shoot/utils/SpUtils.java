package com.miritix.camera.android.shoot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.miritix.camera.android.application.CameraApp;

/**
 * Shared preferences of the camera settings (ratio, countdown, grid, touch, light, beauty
 * levels). Forms without a Context go through the application.
 */
public class SpUtils {

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("camera_settings", Context.MODE_PRIVATE);
    }

    /** Stores a Boolean. */
    public static void putValue(Context ctx, String key, Object value) {
        putBoolean(ctx, key, (Boolean) value);
    }

    public static int getInt(Context ctx, String key, int def) {
        return prefs(ctx).getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs(CameraApp.getApplication()).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    /** The stored boolean, false when none. */
    public static boolean getBoolean(Context ctx, String key) {
        return prefs(ctx).getBoolean(key, false);
    }
}
