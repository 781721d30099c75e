package com.miritix.camera.android.database.store;

import com.miritix.camera.android.database.type.StoreTypeBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed flow list: the beans of each type, and the banner beans of each type, in the order
 * the server listed them.
 */
public class DbStoreResult {
    boolean valid;
    final Map<StoreTypeBean, List<DbStoreBean>> typeItems = new LinkedHashMap<>();
    final Map<StoreTypeBean, List<DbStoreBean>> bannerGroups = new LinkedHashMap<>();

    /**
     * True when the server answered code 200.
     */
    public boolean isValid() {
        return valid;
    }

    public Map<StoreTypeBean, List<DbStoreBean>> getTypeItems() {
        return typeItems;
    }

    public Map<StoreTypeBean, List<DbStoreBean>> getBannerGroups() {
        return bannerGroups;
    }
}
