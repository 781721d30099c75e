package com.miritix.camera.android.main.ui;

import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.vip.util.VipUtil;

/**
 * The unlock step of the unlock dialog: a subscriber goes straight on to the function, anyone else
 * is sent to the subscription screen.
 */
public class UnlockAction implements Runnable {

    private static final int ENTRANCE = -1;

    private final NewMainFragment fragment;
    private final String type;

    public UnlockAction(NewMainFragment fragment, String type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void run() {
        if (VipUtil.isVip()) {
            fragment.openGalleryForUnlock(type);
        } else {
            SubscribeActivity.startActivity(fragment.getBaseActivity(), ENTRANCE);
        }
    }
}
