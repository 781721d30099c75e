package com.miritix.camera.android.filter.core;

/**
 * An image filter of the camera preview. This base filter changes nothing: it stands for "no
 * filter".
 */
public class GPUImageFilter {
}
