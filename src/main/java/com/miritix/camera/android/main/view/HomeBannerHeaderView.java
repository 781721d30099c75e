/*
 * A FrameLayout holding a ViewPager, sized as a full-width RecyclerView item of fixed banner
 * height so it can serve as the hot list's header. setData swaps in a list and a fresh adapter;
 * each page is an ImageView built when the pager asks for it and removed when it is dropped.
 * StateChange edits the current list's install flags in place.
 */
package com.miritix.camera.android.main.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.store.util.StateListener;
import com.miritix.camera.android.store.util.StoreListener;
import com.xym.beauty.camera.R;

import java.util.ArrayList;

/**
 * Header of the home screen's hot list: the banner images in a pager. A tap on a banner goes to
 * the listener's onBannerClick.
 */
public class HomeBannerHeaderView extends FrameLayout implements StateListener {

    private final StoreListener listener;
    private final ViewPager pager;
    /**
     * Starts empty so that StateChange and the adapter work before setData.
     */
    private ArrayList<DbStoreBean> banners = new ArrayList<>();

    public HomeBannerHeaderView(Context context, StoreListener listener) {
        super(context);
        this.listener = listener;
        // RecyclerView.LayoutParams because the view is placed as a RecyclerView child; the height
        // comes from a dimension resource.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.homeui_banner_height)));
        pager = new ViewPager(context);
        addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setData(ArrayList<DbStoreBean> banners) {
        this.banners = banners;
        // A new adapter rather than a notify call makes the pager drop its pages and build them
        // again for the new list.
        pager.setAdapter(new BannerAdapter());
    }

    /**
     * Marks the banners of that package installed or not.
     */
    @Override
    public void StateChange(String packageName, boolean hasUpdate, boolean hasInstall) {
        for (DbStoreBean bean : banners) {
            if (packageName.equals(bean.getPackageName())) {
                bean.setInstall(hasInstall);
            }
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DbStoreBean bean = banners.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Captures the bean at creation time, so a tap reports the banner this page was built
            // for.
            imageView.setOnClickListener(v -> listener.onBannerClick(bean));
            Glide.with(container.getContext()).load(bean.getBannerUrl()).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
