package com.zyt.mediation;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad mediation SDK's loaded native ad (the SDK can't be had here). Showing it
 * adds a plain view reading "AD", of the size the request asked for.
 */
public class NativerAdResponse {

    private final AdParam param;

    public NativerAdResponse(AdParam param) {
        this.param = param;
    }

    public void show(ViewGroup container) {
        TextView ad = new TextView(container.getContext());
        ad.setText("AD");
        container.addView(ad, new ViewGroup.LayoutParams((int) param.getWidth(), (int) param.getHeight()));
    }
}
