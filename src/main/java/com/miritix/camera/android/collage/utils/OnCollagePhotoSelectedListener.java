package com.miritix.camera.android.collage.utils;

import android.graphics.drawable.Drawable;

import com.miritix.camera.android.image.source.PhotoSourceBean;

/**
 * Told when a photo is picked in the gallery's collage or pick mode.
 */
public interface OnCollagePhotoSelectedListener {

    /**
     * @param drawable what the grid shows for the photo, reused as its thumbnail
     */
    void onCollagePhotoSelected(Drawable drawable, PhotoSourceBean photo);
}
