package com.miritix.camera.android.highlight.model.shape;

/**
 * Shape of the clear hole a guide step cuts around its highlight.
 */
public enum GuideShape {
    RECTANGLE
}
