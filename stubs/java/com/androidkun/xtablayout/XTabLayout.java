/*
 * Tab strip for a ViewPager. setupWithViewPager builds one TextView per page title and selects the
 * pager's current page, and page changes call select. select recolours the tabs, scrolls the
 * chosen one toward the centre and tells the listeners: b for the old tab, then a, or only c on a
 * reselect. Unlike the library's setupWithViewPager, a tap on a tab here never changes the pager's
 * current page.
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.androidkun:XTabLayout (not served), under the names its caller uses:
 * {@link d} is the tab listener (a = selected, b = unselected, c = reselected) and {@link g} the
 * tab ({@link g#d()} = position). Shows one text tab per page title of the pager's adapter; a tap
 * selects the tab, and the selection follows the pager's page changes.
 */
public class XTabLayout extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xFF222222;
    private static final int COLOR_NORMAL = 0xFF999999;

    public interface d {
        void a(g tab);

        void b(g tab);

        void c(g tab);
    }

    public static class g {
        private final int position;

        g(int position) {
            this.position = position;
        }

        public int d() {
            return position;
        }
    }

    private final LinearLayout strip;
    private final List<d> listeners = new ArrayList<>();
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };
    private ViewPager viewPager;
    private int selected = -1;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void addOnTabSelectedListener(d listener) {
        listeners.add(listener);
    }

    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageListener);
        strip.removeAllViews();
        selected = -1;
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextColor(COLOR_NORMAL);
            final int position = i;
            tab.setOnClickListener(v -> select(position));
            strip.addView(tab, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        if (position == selected) {
            for (d listener : listeners) {
                listener.c(new g(position));
            }
            return;
        }
        int old = selected;
        selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        TextView tab = (TextView) strip.getChildAt(position);
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        if (old >= 0) {
            for (d listener : listeners) {
                listener.b(new g(old));
            }
        }
        for (d listener : listeners) {
            listener.a(new g(position));
        }
    }
}
