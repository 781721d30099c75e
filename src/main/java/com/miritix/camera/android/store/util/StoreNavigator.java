package com.miritix.camera.android.store.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.EditIntentHelper;
import com.miritix.camera.android.edit.base.StickerType;

/**
 * Where a store resource goes: its kind from its package name, and how a chosen resource is
 * handed back to the screen that opened the store.
 */
public class StoreNavigator {

    /**
     * The kind of a package, from its name: ".arsticker." for AR stickers, ".sticker." for
     * stickers, anything else is a filter.
     */
    public static StickerType getResourceType(String packageName) {
        if (packageName.contains(".arsticker.")) {
            return StickerType.AR_STICKER;
        }
        if (packageName.contains(".sticker.")) {
            return StickerType.NORMAL_STICKER;
        }
        return StickerType.FILTER;
    }

    public static StickerType getStickerType(String packageName) {
        return getResourceType(packageName);
    }

    /**
     * Applies an installed resource. A screen opened for a result hands back the name (the
     * package), the type value and the StoreTypeBean, and finishes; otherwise the package is
     * opened.
     */
    public static void openResource(Activity activity, int entrance, String packageName, int position, StoreTypeBean storeType) {
        if (activity.getCallingActivity() != null) {
            Intent data = EditIntentHelper.createResult(packageName, getResourceType(packageName).getValue(), storeType);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            openPackage(activity, packageName);
        }
    }

    /**
     * Opens a package the app cannot apply itself: its own app when installed on the device,
     * otherwise its page in the app market.
     */
    public static void openPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The store entrances: 1 is the home screen, 2 the camera. Both apply resources in the app;
     * none of them shows a resource as a detail only.
     */
    public static class Mode {
        private static final int HOME = 1;
        private static final int CAMERA = 2;

        /**
         * Whether resources chosen from this entrance are applied in the app.
         */
        public static boolean isSupported(int entrance) {
            return entrance == HOME || entrance == CAMERA;
        }

        /**
         * Whether this entrance only shows a resource's details, without applying it.
         */
        public static boolean isAvailable(int entrance) {
            return !isSupported(entrance);
        }
    }
}
