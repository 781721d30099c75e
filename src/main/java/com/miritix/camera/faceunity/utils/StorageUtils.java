package com.miritix.camera.faceunity.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers for pictures and folders.
 */
public class StorageUtils {

    /** The time now as "yyyyMMdd_HHmmss_SSS", for file names. */
    public static String getTimeString() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** Saves the bitmap as a JPEG in dir (made when missing); returns its path, or null on failure. */
    public static String saveBitmap(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(dir, fileName);
        try {
            createDir(dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    return null;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Makes the folder and its parents; throws IOException when it cannot be made. */
    public static File createDir(String dir) throws IOException {
        File file = new File(dir);
        if (!file.isDirectory() && !file.mkdirs()) {
            throw new IOException("cannot make folder " + dir);
        }
        return file;
    }
}
