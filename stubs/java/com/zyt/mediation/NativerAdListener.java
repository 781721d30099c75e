package com.zyt.mediation;

/**
 * Stand-in for the ad mediation SDK's native ad callbacks (the SDK can't be had here).
 */
public interface NativerAdListener {

    void onAdClicked(String placementId);

    void onAdLoaded(String placementId, NativerAdResponse response);

    void onError(String placementId, String message);

    void onAdClosed(String placementId);
}
