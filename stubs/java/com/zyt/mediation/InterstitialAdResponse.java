package com.zyt.mediation;

import android.app.Application;
import android.content.Intent;

/**
 * Stand-in for the ad mediation SDK's loaded interstitial (the SDK can't be had here). Like the
 * SDK, it shows itself in its own activity: a plain dialog reading "AD". Closing it tells the
 * listener onAdClosed.
 */
public class InterstitialAdResponse {

    /** The interstitial InterstitialAdActivity shows. */
    static InterstitialAdResponse showing;

    private final String placementId;
    private final InterstitialAdListener listener;

    public InterstitialAdResponse(String placementId, InterstitialAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void show() {
        showing = this;
        Application app = currentApplication();
        app.startActivity(new Intent(app, InterstitialAdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    void onClosed() {
        listener.onAdClosed(placementId);
    }

    /**
     * The SDK is handed no Context, so, like such SDKs, it finds the running application itself.
     */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
