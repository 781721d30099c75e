package com.miritix.camera.android.shoot.common;

/**
 * Told by the camera preview whether a face is seen in the preview frames.
 */
public interface FaceDetectStateListener {

    void onTrackingStatus(boolean isSuccess);
}
