/*
 * Opens PhotoActivity's photo screen as the art filter screen, and passes along which entrance
 * started it.
 */
package com.miritix.camera.android.artfilter;

import android.app.Activity;
import android.content.Intent;

import com.miritix.camera.android.base.PhotoActivity;
import com.miritix.camera.android.image.source.PhotoSourceBean;

/**
 * Art filter screen: shows the photo it was started with.
 */
public class ArtFilterActivity extends PhotoActivity {

    /**
     * Key of the entrance number in the intent, put beside the photo under EXTRA_PHOTO.
     */
    public static final String EXTRA_ENTRANCE = "entrance";

    /**
     * The bean must not be null, because PhotoActivity's onCreate reads it back under EXTRA_PHOTO
     * and dereferences it.
     */
    public static void startArtFilterActivity(Activity activity, PhotoSourceBean bean, int entrance) {
        Intent intent = new Intent(activity, ArtFilterActivity.class);
        intent.putExtra(EXTRA_PHOTO, bean);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        activity.startActivity(intent);
    }
}
