package com.miritix.camera.android.shoot.common;

/**
 * What the camera page shoots: a photo, a video in segments, or a short live clip.
 */
public enum CameraMode {
    PHOTO, VIDEO, LIVE
}
