/*
 * Builds one ACTION_SEND_MULTIPLE intent for a list of content uris, then either hands it to the
 * system chooser or aims it at one package. The MIME type is picked from the image and video
 * counts the caller passes. The read-uri grant lets whichever app receives the intent open those
 * uris.
 */
package com.miritix.camera.android.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Shares pictures and videos with other apps.
 */
public class ShareUtil {

    /**
     * Shares the uris through the system chooser.
     */
    public static void shareMultiple(Activity activity, String title, String text, ArrayList<Uri> uris,
                                     int imageCount, int videoCount) {
        Intent intent = buildIntent(text, uris, imageCount, videoCount);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Shares the uris to targetPkg when it is installed, else through the system chooser.
     */
    public static void shareImages(Activity activity, String targetPkg, String text, ArrayList<Uri> uris,
                                   int imageCount, int videoCount) {
        Intent intent = buildIntent(text, uris, imageCount, videoCount);
        if (isInstalled(activity, targetPkg)) {
            intent.setPackage(targetPkg);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    private static Intent buildIntent(String text, ArrayList<Uri> uris, int imageCount, int videoCount) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimeType(imageCount, videoCount));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Without this flag the receiving app could not read the content uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static String mimeType(int imageCount, int videoCount) {
        if (videoCount == 0) {
            return "image/*";
        }
        if (imageCount == 0) {
            return "video/*";
        }
        return "*/*";
    }

    private static boolean isInstalled(Activity activity, String pkg) {
        try {
            // Flags 0 ask for no extra details; only whether the call throws matters.
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
