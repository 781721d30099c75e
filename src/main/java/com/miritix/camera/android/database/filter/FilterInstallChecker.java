package com.miritix.camera.android.database.filter;

import com.miritix.camera.android.application.CameraApp;

import java.io.File;

/**
 * Tells whether a resource package is installed: DownloadManager unzips each package into
 * its own folder, files/resource/&lt;package&gt;.
 */
public class FilterInstallChecker {

    public static boolean isInstalled(String packageName) {
        return new File(CameraApp.getApplication().getFilesDir(), "resource/" + packageName).isDirectory();
    }
}
