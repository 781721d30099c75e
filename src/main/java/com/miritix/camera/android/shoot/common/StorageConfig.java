package com.miritix.camera.android.shoot.common;

import com.miritix.camera.android.application.CameraApp;

import java.io.File;

/**
 * Folders of the camera: SAVE_DIR keeps photos and joined videos, TEMP_DIR the video segments
 * being recorded. Both lie under the app's external files folder (its files folder when there is
 * no external storage) and end with a separator.
 */
public class StorageConfig {

    public static String SAVE_DIR = baseDir() + "camera" + File.separator;
    public static String TEMP_DIR = baseDir() + "temp" + File.separator;

    private static String baseDir() {
        CameraApp app = CameraApp.getApplication();
        File dir = app.getExternalFilesDir(null);
        if (dir == null) {
            dir = app.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
