package com.miritix.camera.android.edit.base;

import android.content.Intent;

import com.miritix.camera.android.image.source.PhotoSourceBean;

/**
 * Reads the photo a screen hands back in its result.
 */
public class EditResultHelper {

    private static final String KEY_RES_BEAN = "res_bean";

    /**
     * @return the "res_bean" extra, or null when there is no intent or no such extra
     */
    public static PhotoSourceBean getPhotoSourceBean(Intent intent) {
        return intent == null ? null : (PhotoSourceBean) intent.getParcelableExtra(KEY_RES_BEAN);
    }
}
