/*
 * Gates swiping with one flag that starts on; setScrollable may flip it at any time, and the
 * change takes effect from the next touch event.
 */
package com.miritix.camera.android.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * HomeActivity's pager. Swiping between its pages can be switched off.
 */
public class HomeViewPager extends ViewPager {

    private boolean scrollable = true;

    public HomeViewPager(Context context) {
        super(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits when the flag is off, so super never sees the gesture and the touch stays
        // with the page's own views.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
