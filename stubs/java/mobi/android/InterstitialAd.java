package mobi.android;

import android.os.Handler;
import android.os.Looper;

import com.zyt.mediation.AdParam;
import com.zyt.mediation.InterstitialAdListener;
import com.zyt.mediation.InterstitialAdResponse;

/**
 * Stand-in for the ad SDK's interstitial ads (the SDK can't be had here). A load is answered on
 * the main thread with an ad.
 */
public class InterstitialAd {

    public static void loadAd(final String placementId, AdParam param, final InterstitialAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(placementId, new InterstitialAdResponse(placementId, listener));
            }
        });
    }
}
