package com.miritix.camera.android.wallpaper.widget;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.xym.beauty.camera.R;

/**
 * The wallpaper tip page, shown as a plain dialog once the app's live wallpaper has started.
 */
public class SystemWallPaperPage {

    public static final Companion Companion = new Companion();

    /**
     * Shows the page.
     */
    public static final class Companion {

        private Companion() {
        }

        public void show(Activity activity) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.wallpaper_tip_title)
                    .setMessage(R.string.wallpaper_tip_message)
                    .setPositiveButton(R.string.wallpaper_tip_ok, null)
                    .show();
        }
    }
}
