/*
 * Opens PhotoActivity's photo screen as the editor, passing the photo and an edit type number.
 */
package com.miritix.camera.android.edit;

import android.app.Activity;
import android.content.Intent;

import com.miritix.camera.android.base.PhotoActivity;
import com.miritix.camera.android.image.source.PhotoSourceBean;

/**
 * Photo editor screen: shows the photo it was started with.
 */
public class PhotoEditActivity extends PhotoActivity {

    /**
     * Key of the edit type in the intent; the onCreate inherited from PhotoActivity shows only the
     * photo.
     */
    public static final String EXTRA_EDIT_TYPE = "edit_type";

    public static void startPhotoEditActivity(Activity activity, PhotoSourceBean bean) {
        // Edit type 0 is used when the caller gives none.
        startPhotoEditActivity(activity, bean, 0);
    }

    public static void startPhotoEditActivity(Activity activity, PhotoSourceBean bean, int editType) {
        Intent intent = new Intent(activity, PhotoEditActivity.class);
        intent.putExtra(EXTRA_PHOTO, bean);
        intent.putExtra(EXTRA_EDIT_TYPE, editType);
        activity.startActivity(intent);
    }
}
