/*
 * Shows the gallery's shared photo list full screen in a ViewPager, skipping ad rows. onCreate
 * copies the non-ad items into photos and turns the "index" extra, a position in the full list,
 * into a position in that filtered list; the inner adapter then builds one ImageView a page from
 * photos.
 */
package com.miritix.camera.android.gallery;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.contant.PhotoDataHolder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.xym.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer paging through {@link PhotoDataHolder#bigPhotoList}, opened on the item at
 * the "index" extra. Ad rows of the list are left out.
 */
public class BigPhotoActivity extends BaseActivity {

    private final List<PhotoSourceBean> photos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gal_activity_big_photo);
        // index counts positions in PhotoDataHolder.bigPhotoList including ad rows, so it cannot
        // be used on photos directly.
        int index = getIntent().getIntExtra("index", 0);
        int current = 0;
        for (int i = 0; i < PhotoDataHolder.bigPhotoList.size(); i++) {
            PhotoSourceBean bean = PhotoDataHolder.bigPhotoList.get(i);
            if (bean.isAd()) {
                continue;
            }
            // current ends as the filtered position of the last photo at or before index. For
            // [photo, ad, photo, photo] and index 2: i=0 sets 0, i=1 is skipped, i=2 sets 1, i=3
            // is past index, so page 1 opens. An index on an ad row lands on the photo before it,
            // or on page 0.
            if (i <= index) {
                current = photos.size();
            }
            photos.add(bean);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.gal_big_pager);
        pager.setAdapter(new BigPhotoAdapter());
        // false skips the scroll animation, so the viewer opens directly on the chosen photo.
        pager.setCurrentItem(current, false);
    }

    private class BigPhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's ImageView itself as the key, so identity is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoSourceBean bean = photos.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // An item with no path is a built-in picture and is shown from its resource id instead
            // of being loaded by Glide.
            if (TextUtils.isEmpty(bean.getPath())) {
                image.setImageResource(bean.getResouceId());
            } else {
                Glide.with(BigPhotoActivity.this).load(bean.getPath()).into(image);
            }
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
