package com.miritix.camera.android.update;

import com.miritix.camera.android.vip.util.VipUtil;

/**
 * Rules that depend on the user's plan.
 */
public class UpdateUtils {

    /** Subscribers see no ads. */
    public static boolean shouldHideAd() {
        return VipUtil.isVip();
    }
}
