package com.miritix.camera.android.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager for the resource tabs inside the home screen's scroll view: it takes the height of
 * its tallest page instead of needing a fixed one.
 */
public class DiscoverViewPager extends ViewPager {

    public DiscoverViewPager(Context context) {
        super(context);
    }

    public DiscoverViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first pass adds the pages; then the pager is measured again at their height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
