package com.miritix.camera.android.cutout.ui;

import android.app.Activity;
import android.content.Intent;

import com.miritix.camera.android.base.PhotoActivity;
import com.miritix.camera.android.image.source.PhotoSourceBean;

/**
 * The one-tap cutout (change background) screen; here a plain screen showing the photo.
 */
public class CutoutActivity extends PhotoActivity {

    private static final String EXTRA_FOREGROUND = "cutout_foreground";
    private static final String EXTRA_FROM_CAMERA = "cutout_from_camera";

    /**
     * @param isForeground cut out the foreground of the photo
     * @param fromCamera   the photo was just taken with the camera (else picked in the gallery)
     */
    public static void startCutoutActivity(Activity activity, boolean isForeground, boolean fromCamera,
                                           PhotoSourceBean photo) {
        Intent intent = new Intent(activity, CutoutActivity.class);
        intent.putExtra(EXTRA_FOREGROUND, isForeground);
        intent.putExtra(EXTRA_FROM_CAMERA, fromCamera);
        intent.putExtra(EXTRA_PHOTO, photo);
        activity.startActivity(intent);
    }
}
