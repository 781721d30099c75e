package com.miritix.camera.android.database.store;

import com.google.gson.annotations.SerializedName;
import com.miritix.camera.android.database.filter.FilterInstallChecker;
import com.miritix.camera.android.database.type.StoreTypeBean;

import java.io.Serializable;
import java.util.List;

/**
 * One store resource (filter, sticker or AR sticker package) as an item of the flow list.
 * Two beans with the same id are equal.
 */
public class DbStoreBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    @SerializedName("origin")
    private String originUrl;
    @SerializedName("effect")
    private String effectUrl;
    @SerializedName("banner")
    private String bannerUrl;
    @SerializedName("file")
    private String downloadFileUrl;
    @SerializedName("package")
    private String packageName;
    private int isbanner;
    private int lock;
    private int subscribe;
    /** The types the bean belongs to, read by DbStoreParser. */
    List<StoreTypeBean> type;
    private long watchVideoTime;
    private boolean install;

    public String getName() {
        return name;
    }

    public String getEffectUrl() {
        return effectUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getDownloadFileUrl() {
        return downloadFileUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isBanner() {
        return isbanner == 1;
    }

    public boolean isLock() {
        return lock == 1;
    }

    public boolean isNeedPay() {
        return subscribe == 1;
    }

    /**
     * When the watch-video unlock of a locked bean was earned; 0 when never.
     */
    public long getWatchVideoTime() {
        return watchVideoTime;
    }

    /**
     * Installed when marked so, or once its package folder exists (a download finished after the
     * bean was read).
     */
    public boolean isInstall() {
        return install || FilterInstallChecker.isInstalled(packageName);
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    /**
     * The ids of the types the bean belongs to.
     */
    public int[] getStoreType() {
        if (type == null) {
            return new int[0];
        }
        int[] ids = new int[type.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = type.get(i).getId();
        }
        return ids;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DbStoreBean && ((DbStoreBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
