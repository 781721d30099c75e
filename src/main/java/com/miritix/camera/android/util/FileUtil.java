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

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
