/*
 * Turns the server's flow list into a DbStoreResult. Gson fills a private Flows holder, then each
 * bean is filed under every type it lists, and also under bannerGroups when it is a banner.
 */
package com.miritix.camera.android.database.store;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.miritix.camera.android.database.type.StoreTypeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the flow list JSON (`code`, `data` of beans, each with its `type` array) into a
 * DbStoreResult. Text that does not parse gives an invalid, empty result.
 */
public class DbStoreParser {

    private static class Flows {
        int code;
        List<DbStoreBean> data;
    }

    public static DbStoreResult parse(String json) {
        DbStoreResult result = new DbStoreResult();
        Flows flows;
        try {
            flows = new Gson().fromJson(json, Flows.class);
        } catch (JsonParseException e) {
            // Malformed JSON gives valid false and empty maps; a null result from Gson is handled
            // the same way just below.
            return result;
        }
        if (flows == null) {
            return result;
        }
        // valid depends on the code alone, so beans are still grouped when the code is not 200.
        result.valid = flows.code == 200;
        if (flows.data != null) {
            for (DbStoreBean bean : flows.data) {
                // A bean without a type array ends up in neither map.
                if (bean.type == null) {
                    continue;
                }
                for (StoreTypeBean type : bean.type) {
                    add(result.typeItems, type, bean);
                    if (bean.isBanner()) {
                        add(result.bannerGroups, type, bean);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Groups by StoreTypeBean id equality, so two type objects with the same id share one list;
     * the LinkedHashMap keeps the order in which types first appear.
     */
    private static void add(Map<StoreTypeBean, List<DbStoreBean>> map, StoreTypeBean type, DbStoreBean bean) {
        List<DbStoreBean> list = map.get(type);
        if (list == null) {
            list = new ArrayList<>();
            map.put(type, list);
        }
        list.add(bean);
    }
}
