package com.miritix.camera.android.subscribe;

import android.app.Activity;

import com.android.billing_standin.Billing;
import com.miritix.camera.android.vip.util.VipUtil;

/**
 * Buys the subscription through billing. Only a paid answer from billing makes the user a
 * subscriber.
 */
public class SubscribeHelper {

    private static final String PRODUCT_VIP = "vip_subscription";

    /** Receives whether the purchase was paid. */
    public interface OnPurchaseListener {
        void onPurchase(boolean paid);
    }

    public static void subscribe(Activity activity, final OnPurchaseListener listener) {
        Billing.purchase(activity, PRODUCT_VIP, new Billing.PurchaseListener() {
            @Override
            public void onPurchaseResult(String productId, boolean paid) {
                if (paid) {
                    VipUtil.onPurchaseSuccess();
                }
                listener.onPurchase(paid);
            }
        });
    }
}
