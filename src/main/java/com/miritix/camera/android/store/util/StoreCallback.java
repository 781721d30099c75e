package com.miritix.camera.android.store.util;

import com.miritix.camera.android.database.store.DbStoreResult;

/**
 * Answer of ResultStore.request for the flow list; null when the request failed.
 */
public interface StoreCallback {
    void onResult(DbStoreResult result);
}
