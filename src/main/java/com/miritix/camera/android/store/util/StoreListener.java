package com.miritix.camera.android.store.util;

import com.miritix.camera.android.database.store.DbStoreBean;

/**
 * Hears taps on store items and banners, and resource state changes.
 */
public interface StoreListener {
    void onStoreItemClick(DbStoreBean bean);

    void onBannerClick(DbStoreBean bean);

    void onStateChange(String packageName, boolean hasUpdate, boolean hasInstall);
}
