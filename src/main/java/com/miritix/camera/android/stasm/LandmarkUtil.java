package com.miritix.camera.android.stasm;

/**
 * Reorders face landmarks for face swap. The landmark finder lists its 81 points (a 9 x 9 grid
 * over the face) column by column; face swap takes them row by row, left to right.
 */
public class LandmarkUtil {

    private static final int GRID = 9;

    /**
     * Transposes, in place, the 81 (x, y) points held in the last 162 floats of the array (the
     * whole array for the 162 floats of face swap, after the two box corners for a 166-float
     * block), from column order to row order.
     */
    public static void convert(float[] landmarks) {
        int offset = landmarks.length - GRID * GRID * 2;
        float[] copy = new float[GRID * GRID * 2];
        System.arraycopy(landmarks, offset, copy, 0, copy.length);
        for (int col = 0; col < GRID; col++) {
            for (int row = 0; row < GRID; row++) {
                int from = (col * GRID + row) * 2;
                int to = offset + (row * GRID + col) * 2;
                landmarks[to] = copy[from];
                landmarks[to + 1] = copy[from + 1];
            }
        }
    }
}
