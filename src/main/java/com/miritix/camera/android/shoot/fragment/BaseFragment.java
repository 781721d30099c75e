package com.miritix.camera.android.shoot.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.main.HomeActivity;

/**
 * Base of the pages of HomeActivity. It inflates getLayoutId() into rootView, then calls
 * initView(), initUI() and initData(). HomeActivity calls the selection hooks when its pager
 * shows or leaves a page.
 */
public abstract class BaseFragment extends Fragment {

    public View rootView;
    public Activity activity;

    public abstract int getLayoutId();

    public abstract void initData();

    public void initView() {
    }

    public void initUI() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initUI();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public BaseActivity getHomeActivityBase() {
        return (BaseActivity) getActivity();
    }

    /**
     * True between the view's creation and its destruction while the fragment is attached.
     */
    public boolean isViewReady() {
        return rootView != null && isAdded();
    }

    /**
     * True when this fragment is the page HomeActivity's pager shows.
     */
    public boolean isCurrentPage() {
        if (!(getActivity() instanceof HomeActivity)) {
            return false;
        }
        ViewPager pager = ((HomeActivity) getActivity()).mVpMain;
        return pager.getAdapter() != null && pager.getAdapter().getItemPosition(this) == pager.getCurrentItem();
    }

    /**
     * Lets the user swipe between HomeActivity's pages again.
     */
    public void enableScroll(BaseFragment fragment) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).enableScroll();
        }
    }

    /**
     * Stops swiping between HomeActivity's pages, e.g. while recording.
     */
    public void unEnableScroll() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).unEnableScroll();
        }
    }

    /** Called by HomeActivity when its pager shows this page. */
    public void onSelected() {
    }

    /** Called by HomeActivity when its pager leaves this page. */
    public void onUnselected() {
    }

    /** Called by HomeActivity right after onSelected(). */
    public void onPageSelected() {
    }

    /** Called by HomeActivity right after onUnselected(). */
    public void onPageUnselected() {
    }

    public void refresh() {
    }

    public void onResourceDownloaded(String keyStr, boolean isdownloadSuccess, boolean isUpdate) {
    }
}
