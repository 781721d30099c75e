package com.miritix.camera.android.store.util;

import com.miritix.camera.android.main.bean.UserInfoBean;

/**
 * Answer of ResultStore.requestUserInfo; null for a guest.
 */
public interface UserInfoListener {
    void onUserInfo(UserInfoBean userInfo);
}
