/*
 * Lists filter store items in a RecyclerView, optionally preceded by one header view, and keeps
 * each row's download button in step with the download manager. Binding a row loads the effect
 * image and the original image into a FilterRenderingView and sets the lock masks from VIP and
 * unlock state. It then either shows the apply state for an installed item or registers a per-row
 * download callback whose progress drives updateDownloadState. Holders are recycled, so the
 * callback stored on a holder is removed before a new one is registered. Tapping the button
 * launches the filter only once it is installed.
 */
package com.miritix.camera.android.store.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritix.camera.android.ad.view.AdView;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.download.ActivityDownloadCallback;
import com.miritix.camera.android.download.DownloadCallback;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.edit.base.StickerType;
import com.miritix.camera.android.store.detail.FilterDetailActivity;
import com.miritix.camera.android.store.util.StoreNavigator;
import com.miritix.camera.android.store.view.FilterRenderingView;
import com.miritix.camera.android.util.DensityUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.util.TimeUtil;
import com.miritix.camera.android.vip.util.VipUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.xym.beauty.camera.R;

import java.util.ArrayList;

public class FilterDetailAdapter extends RecyclerView.Adapter {

    public final FilterDetailActivity activity;

    public ArrayList<DbStoreBean> items;

    public StoreTypeBean storeType;

    public AdView adView;

    /**
     * Read once from resources when the class loads. The banner spans the screen width minus this
     * margin on each side.
     */
    public static final int bannerMargin = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.filter_detail_banner_magin);

    /**
     * Computed once in the constructor and applied to every row's banner view in onBindViewHolder.
     */
    public int bannerWidth, bannerHeight;

    /**
     * When set, it takes adapter position 0 and shifts every item down by one.
     */
    public View headerView;

    public FilterDetailAdapter(FilterDetailActivity activity, ArrayList<DbStoreBean> items, StoreTypeBean storeType) {
        this.activity = activity;
        this.items = items;
        this.storeType = storeType;
        //get banner width and height
        bannerWidth = ScreenUtil.screenWidth - bannerMargin * 2;
        // The height is the width divided by this constant, then truncated. For example, a width
        // of 1000 px gives a height of 552 px.
        bannerHeight = (int) (bannerWidth / 1.8111111111111111);
        this.adView = new AdView(activity);
    }

    @Override
    public int getItemCount() {
        // Adds one position for the header when one is present.
        return headerView != null ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            // Type 2 marks the header row; every other row is a filter row of type 1.
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != 2) {
            FilterViewHolder filterHolder = (FilterViewHolder)holder;
            // Example: with a header, adapter position 3 binds items.get(2); without one, it binds
            // items.get(3).
            int realPosition = headerView != null ? position - 1 : position;
            // The cast requires banner_img to sit inside a RelativeLayout in the row layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) filterHolder.bannerView.getLayoutParams();
            layoutParams.width = bannerWidth;
            layoutParams.height = bannerHeight;
            filterHolder.bannerView.setLayoutParams(layoutParams);
            final DbStoreBean storeBean = items.get(realPosition);
            updateLockState(storeBean, filterHolder);
            RequestOptions requestOption = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(CameraApp.getApplication(), 12))).placeholder(R.drawable.store_default);

            // The effect image goes straight into the banner view. The original image below is
            // decoded separately and handed to the view as its top layer.
            RequestBuilder<Drawable> builder = Glide.with(activity).load(storeBean.getEffectUrl());

            builder.apply(requestOption);
            builder.into(filterHolder.bannerView);

            RequestBuilder<Drawable> builder2 = Glide.with(activity).load(storeBean.getOriginUrl());
            builder2.apply(requestOption);

            builder2.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The cast requires Glide to deliver a BitmapDrawable for the origin URL.
                    Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                    filterHolder.bannerView.setTopImage(bitmap);
                }
            });

            StickerType type = StoreNavigator.getResourceType(storeBean.getPackageName());
            // A recycled holder may still hold the listener from the item it showed before.
            // Removing it stops that item's progress from writing into this row.
            if (filterHolder.getDownloadListener() != null) {
                DownloadManager.getInstance().removeCallback(filterHolder.getDownloadListener());
            }
            // Installed items go straight to the apply state and register no callback.
            if (storeBean.isInstall()) {
                updateDownloadState(100, filterHolder, storeBean);
            } else {
                DownloadCallback callback = createDownloadListener(filterHolder, storeBean);
                filterHolder.setDownloadListener(callback);
                // -1 resets the row to the idle free state before any progress arrives. The
                // manager then reports through the callback registered under this type, URL and
                // package name.
                updateDownloadState(-1, filterHolder, storeBean);
                DownloadManager.getInstance().addCallback(type, storeBean.getDownloadFileUrl(), storeBean.getPackageName(), callback);
            }
            // A new listener is created on each bind and captures the current bean, so a recycled
            // row acts on the item it now shows.
            filterHolder.downloadLayout.setOnClickListener(new ItemClickListener(this, storeBean, filterHolder));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Returns the header holder only while a header view exists, wrapping that same view
        // instance.
        if (viewType == 2 && headerView != null) {
            return new HeaderViewHolder(headerView);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_filter_detail_layout, parent, false);
        return new FilterViewHolder(view);
    }

    public final void launchItem(DbStoreBean storeBean) {
        // Opens the resource by package name through the store navigator, passing the activity's
        // entrance, -1 and this adapter's store type.
        StoreNavigator.openResource(activity, activity.getStoreEntrance(), storeBean.getPackageName(), -1, storeType);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public FilterRenderingView bannerView;
        public RelativeLayout downloadLayout;
        public ProgressBar progressBar;
        public TextView downloadText;
        public final LinearLayout downloadTextLayout;
        public final ImageView videoMask;
        public ImageView proMask, vipMask;

        /**
         * Kept so the next bind of this holder can unregister it from DownloadManager.
         */
        public DownloadCallback downloadListener;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            this.bannerView = itemView.findViewById(R.id.banner_img);
            this.downloadLayout = itemView.findViewById(R.id.download_layout);
            this.progressBar = itemView.findViewById(R.id.store_progressBar);
            this.downloadText = itemView.findViewById(R.id.store_download_text);
            this.downloadTextLayout = itemView.findViewById(R.id.store_download_text_layout);
            this.videoMask = itemView.findViewById(R.id.video_mask);
            this.proMask = itemView.findViewById(R.id.pro_mask);
            this.vipMask = itemView.findViewById(R.id.vip_mask);
        }

        public void setDownloadListener(DownloadCallback downloadListener) {
            this.downloadListener = downloadListener;
        }

        public DownloadCallback getDownloadListener() {
            return downloadListener;
        }
    }

    class ItemClickListener implements View.OnClickListener {
        private final FilterViewHolder filterViewHolder;
        private DbStoreBean storeBean;
        private FilterDetailAdapter adapter;

        public ItemClickListener(FilterDetailAdapter detailAdapter, DbStoreBean storeBean, FilterViewHolder filterViewHolder) {
            this.storeBean = storeBean;
            this.adapter = detailAdapter;
            this.filterViewHolder = filterViewHolder;
        }
        @Override
        public void onClick(View v) {
            // Taps on an item that is not installed do nothing. While a download runs,
            // updateDownloadState also disables the layout, so taps do not reach this listener.
            if (storeBean.isInstall()) {
                this.adapter.launchItem(this.storeBean);
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Maps download events onto the three states of updateDownloadState: progress values pass
     * through as reported, completion becomes 100 and errors become -1. The holder and bean are
     * captured when the callback is created.
     */
    public final DownloadCallback createDownloadListener(FilterViewHolder holder, DbStoreBean bean) {
        return new ActivityDownloadCallback(activity) {
            @Override
            public void onProgress(com.liulishuo.filedownloader.BaseDownloadTask task, int progress) {
                FilterDetailAdapter.this.updateDownloadState(progress, holder, bean);
            }

            @Override
            public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
                FilterDetailAdapter.this.updateDownloadState(100, holder, bean);
            }

            @Override
            public void onError(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                FilterDetailAdapter.this.updateDownloadState(-1, holder, bean);
            }
        };
    }

    /**
     * VIP users never see a mask. For other users there are three cases: paid items show only the
     * VIP mask; locked items whose watch-video time has expired show the pro and video masks;
     * every other item shows none.
     */
    public final void updateLockState(DbStoreBean bean, FilterViewHolder viewHolder) {
        if (VipUtil.isVip()) {
            viewHolder.vipMask.setVisibility(View.GONE);
            viewHolder.proMask.setVisibility(View.GONE);
            viewHolder.videoMask.setVisibility(View.GONE);
        } else {
            if (bean.isNeedPay()) {
                viewHolder.vipMask.setVisibility(View.VISIBLE);
                viewHolder.proMask.setVisibility(View.GONE);
                viewHolder.videoMask.setVisibility(View.GONE);
            } else if (bean.isLock() && TimeUtil.isExpired(bean.getWatchVideoTime())) {
                viewHolder.vipMask.setVisibility(View.GONE);
                viewHolder.proMask.setVisibility(View.VISIBLE);
                viewHolder.videoMask.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vipMask.setVisibility(View.GONE);
                viewHolder.proMask.setVisibility(View.GONE);
                viewHolder.videoMask.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses a state from progress. Below 0 is idle or failed, with a free button; 0 to 99 is
     * downloading; 100 or more is installed, with an apply button. For example, 45 shows "45%",
     * fills the bar to 45 and disables the button so taps are ignored.
     */
    public final void updateDownloadState(int progress, FilterViewHolder holder, DbStoreBean bean) {
        String downloadString;
        if (progress < 0) {//failed
            // This branch only ever shows the video mask, never hides it, so the mask keeps
            // whatever updateLockState set unless the lock condition holds here.
            if (!VipUtil.isVip() && bean.isLock() && TimeUtil.isExpired(bean.getWatchVideoTime())) {
                holder.videoMask.setVisibility(View.VISIBLE);
            }
            holder.downloadLayout.setEnabled(true);
            holder.progressBar.setVisibility(View.GONE);
            downloadString = CameraApp.getApplication().getString(R.string.store_free);
            holder.downloadTextLayout.setBackgroundResource(R.drawable.store_btn_free);
            int downloadFontColor = R.color.store_free_text_color;
            setTextWithColor(holder.downloadText, downloadString, downloadFontColor);
        } else if (progress >= 0 && progress < 100) {//processing
            // The video mask is hidden while downloading. The other two branches restore it only
            // when the lock condition still holds.
            holder.videoMask.setVisibility(View.GONE);
            holder.downloadLayout.setEnabled(false);
            holder.progressBar.setVisibility(View.VISIBLE);
            downloadString = progress + "%";
            int downloadFontColor = R.color.store_downloading_text_color;
            holder.progressBar.setProgress(progress);
            holder.downloadTextLayout.setBackgroundResource(R.drawable.store_btn_free);
            setTextWithColor(holder.downloadText, downloadString, downloadFontColor);
        } else {//successful
            if (!VipUtil.isVip() && bean.isLock() && TimeUtil.isExpired(bean.getWatchVideoTime())) {
                holder.videoMask.setVisibility(View.VISIBLE);
            }
            holder.downloadLayout.setEnabled(true);
            holder.progressBar.setVisibility(View.GONE);
            downloadString = CameraApp.getApplication().getString(R.string.store_apply);
            int downloadFontColor = R.color.white;
            holder.downloadTextLayout.setBackgroundResource(R.drawable.store_btn_apply);
            setTextWithColor(holder.downloadText, downloadString, downloadFontColor);
        }
    }

    public void setTextWithColor(TextView textView, String text, int colorId) {
        textView.setText(text);
        // colorId is a colour resource ID, resolved through the application's resources, not a
        // colour value.
        textView.setTextColor(CameraApp.getApplication().getResources().getColor(colorId));
    }
}
