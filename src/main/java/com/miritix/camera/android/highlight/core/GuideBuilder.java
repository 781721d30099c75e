package com.miritix.camera.android.highlight.core;

import android.app.Activity;

import com.miritix.camera.android.highlight.listener.GuideStepListener;
import com.miritix.camera.android.highlight.model.GuideStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the guide's steps; {@link #build()} shows the first one.
 */
public class GuideBuilder {

    private final Activity activity;
    private final List<GuideStep> steps = new ArrayList<>();
    private String tag;
    private boolean cancelable;
    private GuideStepListener stepListener;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * The tag is set on the overlay view.
     */
    public GuideBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The guide has a single look; the style is accepted and not used.
     */
    public GuideBuilder setStyle(int style) {
        return this;
    }

    /**
     * A cancelable guide is closed by the back key.
     */
    public GuideBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuideBuilder setOnStepListener(GuideStepListener stepListener) {
        this.stepListener = stepListener;
        return this;
    }

    public GuideBuilder addStep(GuideStep step) {
        steps.add(step);
        return this;
    }

    public GuideHelper build() {
        GuideHelper helper = new GuideHelper(activity, tag, cancelable, stepListener, steps);
        helper.show();
        return helper;
    }
}
