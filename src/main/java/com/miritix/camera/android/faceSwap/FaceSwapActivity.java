package com.miritix.camera.android.faceSwap;

import android.app.Activity;
import android.content.Intent;

import com.miritix.camera.android.base.PhotoActivity;
import com.miritix.camera.android.image.source.PhotoSourceBean;

/**
 * Face swap screen: shows the photo it was started with; the photo's face landmarks come along.
 */
public class FaceSwapActivity extends PhotoActivity {

    public static final String EXTRA_LANDMARKS = "landmarks";

    public static void startFaceSwapActivity(Activity activity, PhotoSourceBean bean, float[] landmarks) {
        Intent intent = new Intent(activity, FaceSwapActivity.class);
        intent.putExtra(EXTRA_PHOTO, bean);
        intent.putExtra(EXTRA_LANDMARKS, landmarks);
        activity.startActivity(intent);
    }
}
