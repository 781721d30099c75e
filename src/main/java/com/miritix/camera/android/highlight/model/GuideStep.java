package com.miritix.camera.android.highlight.model;

import android.graphics.RectF;
import android.view.View;

import com.miritix.camera.android.highlight.listener.GuideViewListener;
import com.miritix.camera.android.highlight.model.shape.GuideShape;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the guide: its highlights (a fixed rect or a view) and an optional layout of its
 * own over the whole screen, whose views with the given ids go on to the next step.
 */
public class GuideStep {

    private final List<Area> highlights = new ArrayList<>();
    private int layoutRes;
    private int[] nextIds = new int[0];
    private GuideViewListener listener;

    public static GuideStep create() {
        return new GuideStep();
    }

    /**
     * The rect is in window coordinates. Holes are always rectangles.
     */
    public GuideStep addHighlight(RectF rect, GuideShape shape, GuideConfig config) {
        highlights.add(new Area(null, rect, config));
        return this;
    }

    public GuideStep addHighlight(View view, GuideShape shape, GuideConfig config) {
        highlights.add(new Area(view, null, config));
        return this;
    }

    public GuideStep setLayout(int layoutRes, int... nextIds) {
        this.layoutRes = layoutRes;
        this.nextIds = nextIds;
        return this;
    }

    public GuideStep setListener(GuideViewListener listener) {
        this.listener = listener;
        return this;
    }

    public List<Area> getHighlights() {
        return highlights;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int[] getNextIds() {
        return nextIds;
    }

    public GuideViewListener getListener() {
        return listener;
    }

    /**
     * One highlighted area of a step.
     */
    public static class Area {
        private final View view;
        private final RectF rect;
        private final GuideConfig config;

        Area(View view, RectF rect, GuideConfig config) {
            this.view = view;
            this.rect = rect;
            this.config = config;
        }

        public GuideConfig getConfig() {
            return config;
        }

        /**
         * The area in the coordinates of the given overlay view.
         */
        public RectF getBounds(View overlay) {
            int[] origin = new int[2];
            overlay.getLocationInWindow(origin);
            if (view == null) {
                return new RectF(rect.left - origin[0], rect.top - origin[1],
                        rect.right - origin[0], rect.bottom - origin[1]);
            }
            int[] location = new int[2];
            view.getLocationInWindow(location);
            float left = location[0] - origin[0];
            float top = location[1] - origin[1];
            return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        }
    }
}
