package com.miritix.camera.android.TimeMachine;

import android.app.Activity;
import android.content.Intent;

import com.miritix.camera.android.base.PhotoActivity;
import com.miritix.camera.android.image.source.PhotoSourceBean;

/**
 * Time machine (aged face) screen: shows the photo it was started with.
 */
public class TimeMachineActivity extends PhotoActivity {

    public static void startTimeMachineActivity(Activity activity, PhotoSourceBean bean) {
        Intent intent = new Intent(activity, TimeMachineActivity.class);
        intent.putExtra(EXTRA_PHOTO, bean);
        activity.startActivity(intent);
    }
}
