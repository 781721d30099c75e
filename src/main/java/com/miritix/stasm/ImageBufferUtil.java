package com.miritix.stasm;

import android.graphics.Bitmap;

/**
 * Makes the grey buffer the landmark finder reads: one byte a pixel, row by row.
 */
public class ImageBufferUtil {

    /** Grey of each pixel, (77 R + 150 G + 29 B) / 256. */
    public static byte[] getImageBuffer(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] grey = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            grey[i] = (byte) ((77 * ((c >> 16) & 0xff) + 150 * ((c >> 8) & 0xff) + 29 * (c & 0xff)) >> 8);
        }
        return grey;
    }
}
