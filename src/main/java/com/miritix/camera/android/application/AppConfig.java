package com.miritix.camera.android.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Two stored switches of the app, both off unless stored as on. Nothing in the app turns them on.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The app switch; when on, the gallery treats mode 36 as a special mode. */
    public boolean isSwitchOpen() {
        return prefs().getBoolean("switch_open", false);
    }

    /** When on, the home art-filter button opens the gallery instead of the camera. */
    public boolean isUnlocked() {
        return prefs().getBoolean("unlocked", false);
    }

    private SharedPreferences prefs() {
        return CameraApp.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }
}
