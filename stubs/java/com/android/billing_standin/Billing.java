package com.android.billing_standin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app store's billing service, which can't be had here. A purchase is answered
 * on the main thread, and the answer is always "not paid": no purchase goes through.
 */
public class Billing {

    /** Receives the answer of a purchase. */
    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    public static void purchase(Activity activity, final String productId, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(productId, false);
            }
        });
    }
}
