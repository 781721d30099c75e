package com.miritix.camera.android.highlight.listener;

import android.view.View;

import com.miritix.camera.android.highlight.core.GuideHelper;

/**
 * Handed a step's own layout once it is inflated into the guide.
 */
public interface GuideViewListener {
    void onViewReady(View view, GuideHelper helper);
}
