package com.miritix.camera.android.highlight.listener;

/**
 * Told each time the guide shows a step.
 */
public interface GuideStepListener {
    void onStep(int step);
}
