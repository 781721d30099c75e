package com.miritix.camera.android.util.facelib;

import android.graphics.Bitmap;
import android.util.Base64;

import com.miritix.camera.android.util.AsyncTask;
import com.miritix.stasm.ImageBufferUtil;
import com.miritix.stasm.StasmSDKHelper;

import java.io.ByteArrayOutputStream;

/**
 * Finds faces in a bitmap through the landmark library, which gives a block of 166 floats per
 * face: its box (4 floats), then 81 x,y landmark points.
 */
public class FaceDetector {

    private static final int BLOCK = 166;

    /**
     * Answers on the main thread.
     */
    public interface FacesCallback {

        /**
         * One [x, y, width, height] row per face.
         */
        void onFacesDetected(int[][] result);

        void onDetectFailed(String err);
    }

    public static boolean hasFace(Bitmap bitmap) {
        return findFaces(bitmap).length > 0;
    }

    /**
     * Finds the faces off the UI thread; no face counts as a failed detection.
     */
    public static void detectFaces(final Bitmap bitmap, final FacesCallback callback) {
        new AsyncTask<Void, Void, int[][]>() {
            @Override
            public int[][] doInBackground(Void... voids) {
                return findFaces(bitmap);
            }

            @Override
            public void onPostExecute(int[][] faces) {
                if (faces.length > 0) {
                    callback.onFacesDetected(faces);
                } else {
                    callback.onDetectFailed("no face found");
                }
            }
        }.execute();
    }

    /**
     * The image as the server takes it: Base64 of its JPEG.
     */
    public static String computeKey(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * One [x, y, width, height] row per face: the bounds of the landmark points of its block.
     */
    private static int[][] findFaces(Bitmap bitmap) {
        float[] landmarks = StasmSDKHelper.findLandmarks(bitmap.getWidth(), bitmap.getHeight(),
                ImageBufferUtil.getImageBuffer(bitmap));
        int count = landmarks == null ? 0 : landmarks.length / BLOCK;
        int[][] faces = new int[count][];
        for (int i = 0; i < count; i++) {
            float minX = Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            float maxX = -Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;
            for (int j = i * BLOCK + 4; j < (i + 1) * BLOCK; j += 2) {
                minX = Math.min(minX, landmarks[j]);
                maxX = Math.max(maxX, landmarks[j]);
                minY = Math.min(minY, landmarks[j + 1]);
                maxY = Math.max(maxY, landmarks[j + 1]);
            }
            faces[i] = new int[]{(int) minX, (int) minY, (int) (maxX - minX), (int) (maxY - minY)};
        }
        return faces;
    }
}
