package com.miritix.camera.android.vip.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miritix.camera.android.application.CameraApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscription state: stored when billing confirms a purchase, read by isVip().
 */
public class VipUtil {

    private static final String PREFS = "vip";
    private static final String KEY_PURCHASED = "purchased";

    private static final List<OnSubscribeSuccessListener> listeners = new ArrayList<>();

    public static boolean isVip() {
        return prefs().getBoolean(KEY_PURCHASED, false);
    }

    public static void addSubscribeListener(OnSubscribeSuccessListener listener) {
        listeners.add(listener);
    }

    public static void removeSubscribeListener(OnSubscribeSuccessListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called by the purchase flow only when billing has confirmed a paid purchase: stores it and
     * tells the listeners.
     */
    public static void onPurchaseSuccess() {
        prefs().edit().putBoolean(KEY_PURCHASED, true).apply();
        for (OnSubscribeSuccessListener listener : new ArrayList<>(listeners)) {
            listener.subSuccess();
        }
    }

    private static SharedPreferences prefs() {
        return CameraApp.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
