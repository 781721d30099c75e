package com.miritix.camera.android.shoot.widget;

import com.miritix.camera.android.database.filter.FilterInstallChecker;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.DbStoreParser;
import com.miritix.camera.android.edit.base.StickerType;
import com.miritix.camera.android.store.util.StoreNavigator;
import com.miritix.camera.android.util.PrefsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The installed store packages of one kind, read from the flows the home screen cached, each
 * package once.
 */
final class PanelPackages {

    private PanelPackages() {
    }

    static List<DbStoreBean> installed(StickerType type) {
        List<DbStoreBean> beans = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (List<DbStoreBean> items : DbStoreParser.parse(PrefsUtil.get("FLOW_CACHE", "")).getTypeItems().values()) {
            for (DbStoreBean bean : items) {
                String pkg = bean.getPackageName();
                if (StoreNavigator.getResourceType(pkg) == type && FilterInstallChecker.isInstalled(pkg)
                        && seen.add(pkg)) {
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

    /** The row text of a package: the last part of its name. */
    static String label(DbStoreBean bean) {
        String packageName = bean.getPackageName();
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    /** Position of the package in the list, or -1. */
    static int indexOf(List<DbStoreBean> beans, String packageName) {
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getPackageName().equals(packageName)) {
                return i;
            }
        }
        return -1;
    }
}
