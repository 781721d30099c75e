package com.miritix.stasm;

/**
 * Stand-in for the native Stasm face-landmark library. It finds at most one face, by a simple
 * rule on a grey image (one byte a pixel, row by row; only the first width*height bytes are read,
 * so the Y plane of an NV21 frame can be given as it is):
 * <ul>
 * <li>the border mean is the mean grey of the pixels on the image's four edges;</li>
 * <li>a pixel is face-like when its grey is within [{@value #SKIN_LO}, {@value #SKIN_HI}] (lit
 * skin) and differs from the border mean by more than {@value #CONTRAST};</li>
 * <li>a face is there when at least {@value #MIN_PERCENT}% of all pixels are face-like; the face
 * box is the bounding box of the face-like pixels.</li>
 * </ul>
 * So a skin-toned or mid-grey region on a darker or brighter background is a face; a blank,
 * uniform, all-dark or all-white image is not.
 * <p>
 * For a face it returns one block of 166 floats, 83 (x, y) points in pixels: the box's top-left
 * and bottom-right corners, then 81 points on a 9 x 9 grid over the box, listed column by column
 * (top to bottom, then the next column to the right), as the native library lists its points.
 * With no face it returns an empty array.
 */
public class StasmSDKHelper {

    static final int SKIN_LO = 60;
    static final int SKIN_HI = 230;
    static final int CONTRAST = 30;
    static final int MIN_PERCENT = 10;
    private static final int GRID = 9;

    public static float[] findLandmarks(int width, int height, byte[] buffer) {
        long borderSum = 0;
        for (int x = 0; x < width; x++) {
            borderSum += (buffer[x] & 0xff) + (buffer[(height - 1) * width + x] & 0xff);
        }
        for (int y = 0; y < height; y++) {
            borderSum += (buffer[y * width] & 0xff) + (buffer[y * width + width - 1] & 0xff);
        }
        int borderMean = (int) (borderSum / (2L * width + 2L * height));
        int count = 0;
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int grey = buffer[y * width + x] & 0xff;
                if (grey >= SKIN_LO && grey <= SKIN_HI && Math.abs(grey - borderMean) > CONTRAST) {
                    count++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (count * 100L < (long) MIN_PERCENT * width * height) {
            return new float[0];
        }
        float[] points = new float[166];
        points[0] = left;
        points[1] = top;
        points[2] = right;
        points[3] = bottom;
        int i = 4;
        for (int col = 0; col < GRID; col++) {
            for (int row = 0; row < GRID; row++) {
                points[i++] = left + (right - left) * col / (float) (GRID - 1);
                points[i++] = top + (bottom - top) * row / (float) (GRID - 1);
            }
        }
        return points;
    }
}
