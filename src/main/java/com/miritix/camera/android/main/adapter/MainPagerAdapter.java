package com.miritix.camera.android.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the home screen's resource tabs, one fragment per tab, with the tab titles.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Keyed by the fragment itself, so tabs rebuilt after a reload are shown instead of the old
     * fragments the fragment manager still holds under the same position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }
}
