/*
 * Opens the live wallpaper screen for one photo. startWallPaperActivity puts the PhotoSourceBean,
 * as a Parcelable, under the inherited EXTRA_PHOTO key and the entrance int under EXTRA_ENTRANCE,
 * then starts it from the given activity.
 */
package com.miritix.camera.android.livewallpaper;

import android.app.Activity;
import android.content.Intent;

import com.miritix.camera.android.base.PhotoActivity;
import com.miritix.camera.android.image.source.PhotoSourceBean;

/**
 * Live wallpaper screen: shows the photo it was started with.
 */
public class WallpaperActivity extends PhotoActivity {

    public static final String EXTRA_ENTRANCE = "entrance";

    public static void startWallPaperActivity(Activity activity, PhotoSourceBean bean, int entrance) {
        Intent intent = new Intent(activity, WallpaperActivity.class);
        intent.putExtra(EXTRA_PHOTO, bean);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        activity.startActivity(intent);
    }
}
