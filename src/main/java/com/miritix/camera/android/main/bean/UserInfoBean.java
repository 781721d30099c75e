package com.miritix.camera.android.main.bean;

/**
 * The signed-in user's info. The home screen only tells a user (non-null) from a guest (null).
 */
public class UserInfoBean {
}
