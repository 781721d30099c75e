package com.miritix.camera.android.highlight.model;

import android.view.View;

import com.miritix.camera.android.highlight.core.GuideHelper;

/**
 * A layout shown next to a highlight: above it (Gravity.TOP) or below it (Gravity.BOTTOM),
 * offset dp away. Subclasses fill it in {@link #bind}.
 */
public abstract class GuideLayout {

    private final int layoutRes;
    private final int gravity;
    private final int offset;

    public GuideLayout(int layoutRes, int gravity, int offset) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
        this.offset = offset;
    }

    public abstract void bind(View view, GuideHelper helper);

    public int getLayoutRes() {
        return layoutRes;
    }

    public int getGravity() {
        return gravity;
    }

    public int getOffset() {
        return offset;
    }
}
