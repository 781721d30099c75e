package com.miritix.camera.android.edit.base;

import android.content.Intent;

import com.miritix.camera.android.database.type.StoreTypeBean;

/**
 * The extras a store screen hands back to the camera: the resource name (its package), its
 * type value, and the StoreTypeBean it was chosen under. The keys are the gallery's.
 */
public class EditIntentHelper {
    private static final String EXTRA_NAME = "res_package_name";
    private static final String EXTRA_STORE_TYPE_BEAN = "extra_res_store_type_bean";
    private static final String EXTRA_TYPE = "res_type";

    /**
     * A result Intent holding the three extras.
     */
    public static Intent createResult(String name, int type, StoreTypeBean storeTypeBean) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_STORE_TYPE_BEAN, storeTypeBean);
        return intent;
    }

    public static String getName(Intent intent) {
        return intent.getStringExtra(EXTRA_NAME);
    }

    public static StoreTypeBean getStoreTypeBean(Intent intent) {
        return (StoreTypeBean) intent.getSerializableExtra(EXTRA_STORE_TYPE_BEAN);
    }

    /**
     * The type value, -1 when absent.
     */
    public static int getType(Intent intent) {
        return intent.getIntExtra(EXTRA_TYPE, -1);
    }
}
