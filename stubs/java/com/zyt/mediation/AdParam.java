package com.zyt.mediation;

/**
 * Stand-in for the ad mediation SDK's request parameters (the SDK can't be had here). Holds the
 * size of the ad view in pixels; -2 stands for "wrap content".
 */
public class AdParam {

    private final float width;
    private final float height;

    private AdParam(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static Builder create() {
        return new Builder();
    }

    float getWidth() {
        return width;
    }

    float getHeight() {
        return height;
    }

    /** Builds an AdParam. */
    public static class Builder {

        private float width = -2f;
        private float height = -2f;

        public Builder setSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AdParam build() {
            return new AdParam(width, height);
        }
    }
}
