package com.miritix.camera.android.cutout.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.image.source.PhotoSourceBean;

/**
 * The one-tap cutout (change background) screen; here a plain screen showing the photo.
 */
public class CutoutActivity extends BaseActivity {

    private static final String EXTRA_PHOTO = "cutout_photo";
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        PhotoSourceBean photo = getIntent().getParcelableExtra(EXTRA_PHOTO);
        Glide.with(this).load(photo.getPath()).into(image);
    }
}
