/*
 * Holds one highlight's layout and click handler, both fixed once built. They are set through the
 * nested Builder, whose setters return the builder so calls can be chained; build() passes on
 * whatever was set.
 */
package com.miritix.camera.android.highlight.model;

import android.view.View;

/**
 * What goes with one highlight: the layout shown beside it and what a tap on it does.
 */
public class GuideConfig {

    private final GuideLayout layout;
    private final View.OnClickListener onClick;

    private GuideConfig(GuideLayout layout, View.OnClickListener onClick) {
        this.layout = layout;
        this.onClick = onClick;
    }

    public GuideLayout getLayout() {
        return layout;
    }

    public View.OnClickListener getOnClick() {
        return onClick;
    }

    public static class Builder {
        private GuideLayout layout;
        private View.OnClickListener onClick;

        public Builder setLayout(GuideLayout layout) {
            this.layout = layout;
            return this;
        }

        public Builder setOnClick(View.OnClickListener onClick) {
            this.onClick = onClick;
            return this;
        }

        /**
         * No field is checked, so an unset layout or onClick stays null in the config; the same
         * builder can make more configs with the values it holds.
         */
        public GuideConfig build() {
            return new GuideConfig(layout, onClick);
        }
    }
}
