package mobi.android;

import android.os.Handler;
import android.os.Looper;

import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

/**
 * Stand-in for the ad SDK's native ads (the SDK can't be had here). A load is answered on the
 * main thread with an ad.
 */
public class NativeAd {

    public static void loadAd(final String placementId, final AdParam param, final NativerAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(placementId, new NativerAdResponse(param));
            }
        });
    }
}
