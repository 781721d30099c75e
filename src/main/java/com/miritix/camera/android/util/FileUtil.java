package com.miritix.camera.android.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Deletes the files in the folder; the folder itself and its sub-folders stay.
     */
    public static void deleteFiles(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
