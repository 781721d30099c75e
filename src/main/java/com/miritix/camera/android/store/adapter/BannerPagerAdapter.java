/*
 * Shows store banners in a ViewPager that can be swiped without end. The adapter reports a huge
 * page count and maps each page position back onto the banner list by modulo. Each page is a new
 * padded ImageView that Glide fills with the banner image, using rounded corners and a
 * placeholder, and the view carries its banner as a tag. Tapping a page opens the sticker detail
 * screen when the banner's package resolves to a normal sticker. setBanners replaces the list and
 * the count together, so the modulo always uses the current size.
 */
package com.miritix.camera.android.store.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.edit.base.StickerType;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.store.detail.StickerDetailActivity;
import com.miritix.camera.android.store.util.StoreListener;
import com.miritix.camera.android.store.util.StoreNavigator;
import com.miritix.camera.android.util.DensityUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.xym.beauty.camera.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter
{
    public StoreActvity activity;
    
    public List<DbStoreBean> banners;
    
    public int bannerCount;

    /**
     * Converted from dp once, when the class loads, using the application context, so every page
     * gets the same pixel padding.
     */
    public static final int sidePadding = DensityUtil.dpToPx(CameraApp.getApplication(), 13);

    public static final int bottomPadding = DensityUtil.dpToPx(CameraApp.getApplication(), 20);
    
    /**
     * The context must be a StoreActvity or this cast fails. The list must hold at least one
     * banner, because instantiateItem divides page positions by its size.
     */
    public BannerPagerAdapter(Context context, List<DbStoreBean> banners, StoreListener storeListener)
    {
        this.activity = (StoreActvity)context;
        this.banners = banners;
        bannerCount = banners.size();
    }
    @Override
    public int getCount()
    {
        // Reporting the largest int lets the user keep swiping. With 3 banners, page 7 shows
        // banner 7 % 3 = 1.
        return Integer.MAX_VALUE;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }
    
    @Override
    public void startUpdate(View container)
    {
    }
    
    @Override
    public Object instantiateItem(View container, int position)
    {
        // Wraps the unbounded page position onto the list. An empty list would make this modulo
        // throw.
        final DbStoreBean banner = banners.get(position % bannerCount);
        ImageView imageView = new ImageView(activity);
        imageView.setPadding(sidePadding, 0, sidePadding, bottomPadding);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(CameraApp.getApplication(), 12))).placeholder(R.drawable.store_default);
        RequestBuilder<Drawable> builder = Glide.with(activity).load(banner.getBannerUrl());

        builder.apply(requestOptions);
        builder.into(imageView);

        imageView.setTag(R.id.tag, banner);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner != null){
                    StickerType stickerType = StoreNavigator.getResourceType(banner.getPackageName());
                    if (stickerType == StickerType.NORMAL_STICKER){
                        // Launched for a result with request code 2, through the owning activity
                        // and its store entrance.
                        StickerDetailActivity.startActivityForResult(getActivity(BannerPagerAdapter.this), banner,
                                getActivity(BannerPagerAdapter.this).getStoreEntrance(), 2);
                    } else if (stickerType == StickerType.AR_STICKER){
                        banner.isInstall();
                    }
                }
            }
        });
        ((ViewPager) container).addView(imageView, 0);
        return imageView;
    }
    
    @Override
    public void destroyItem(View container, int position, Object object)
    {        
        ((ViewPager) container).removeView((View) object);
    }
    
    @Override
    public void finishUpdate(View container)
    {
    }
    
    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
    }
    
    @Override
    public Parcelable saveState()
    {
        // Returning null means the pager keeps no adapter state across recreation, and pages are
        // rebuilt from the banner list.
        return null;
    }
    
    public void setBanners(List<DbStoreBean> banners)
    {
        this.banners = banners;
        // The count is refreshed along with the list, so instantiateItem's modulo uses the new
        // size when the pager rebuilds its pages.
        this.bannerCount = banners.size();
        notifyDataSetChanged();
    }

    public static StoreActvity getActivity(BannerPagerAdapter adapter) {
        return adapter.activity;
    }
}
