package com.miritix.camera.android.filter.camera;

import android.graphics.Bitmap;

/**
 * Receives the picture taken by the camera preview.
 */
public interface PictureTakenListener {

    /** Called on the main thread with the picture, or null when the camera had no frame. */
    void onPictureTaken(Bitmap pic);

    /** True while a shot is under way. */
    boolean isShooting();
}
