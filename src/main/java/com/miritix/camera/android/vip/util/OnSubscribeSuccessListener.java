package com.miritix.camera.android.vip.util;

/**
 * Told when a subscription purchase succeeds.
 */
public interface OnSubscribeSuccessListener {

    void subSuccess();
}
