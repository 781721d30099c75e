package com.zyt.mediation;

/**
 * Stand-in for the ad mediation SDK's interstitial callbacks (the SDK can't be had here).
 */
public interface InterstitialAdListener {

    void onAdClicked(String placementId);

    void onAdLoaded(String placementId, InterstitialAdResponse response);

    void onError(String placementId, String message);

    void onAdClosed(String placementId);
}
