package com.faceunity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the beauty/AR renderer library (a GL renderer with face tracking, not rebuilt).
 * It keeps what it was given: the colour filter, the beauty levels and the AR effect, so that the
 * camera code runs and the chosen state can be read back.
 */
public class FURenderer {

    private String filterName;
    private String effectName;
    private final Map<String, Float> beautyLevels = new HashMap<>();

    public void onFilterSelected(String filterName) {
        this.filterName = filterName;
    }

    public void onBeautyLevelSelected(String name, float level) {
        beautyLevels.put(name, level);
    }

    /** Loads an AR sticker package by name; null removes the current one. */
    public void onEffectSelected(String effectName) {
        this.effectName = effectName;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getEffectName() {
        return effectName;
    }

    public float getBeautyLevel(String name) {
        Float level = beautyLevels.get(name);
        return level == null ? 0f : level;
    }
}
