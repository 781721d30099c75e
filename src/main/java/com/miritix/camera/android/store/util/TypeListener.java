package com.miritix.camera.android.store.util;

import com.miritix.camera.android.database.type.StoreTypeBean;

import java.util.List;

/**
 * Answer of ResultStore.request for the type list; null when the request failed.
 */
public interface TypeListener {
    void onTypes(List<StoreTypeBean> datas);
}
