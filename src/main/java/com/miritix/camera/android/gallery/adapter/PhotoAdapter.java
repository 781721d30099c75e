/*
 * RecyclerView adapter for the gallery grid, mixing photo-style rows (camera entry, templates,
 * photos and videos) with ad rows chosen by isAd. Binding loads each thumbnail and shows a check
 * only in select mode on non-extra items. A tap is routed by onItemClick: the camera entry opens
 * HomeActivity, select mode toggles the check, and otherwise albumOrEditType decides. Mode 0
 * reports the photo, modes 30 and 31 go to the collage listener, modes 40 and 35 run face
 * detection off the UI thread, and every other mode opens an edit screen or hands the photo back
 * and closes the gallery.
 */
package com.miritix.camera.android.gallery.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miritix.camera.android.TimeMachine.TimeMachineActivity;
import com.miritix.camera.android.artfilter.ArtFilterActivity;
import com.miritix.camera.android.changehair.ChangeHairCompoundActivity;
import com.miritix.camera.android.collage.utils.OnCollagePhotoSelectedListener;
import com.miritix.camera.android.cutout.ui.CutoutActivity;
import com.miritix.camera.android.edit.PhotoEditActivity;
import com.miritix.camera.android.faceSwap.FaceSwapActivity;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.image.decode.ImageDecoder;
import com.miritix.camera.android.image.source.MediaTypeUtil;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.livewallpaper.WallpaperActivity;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.main.ui.NewMainFragment;
import com.miritix.camera.android.stasm.LandmarkUtil;
import com.miritix.camera.android.toyoung.YoungCompoundActivity;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.vip.util.VipUtil;
import com.miritix.stasm.ImageBufferUtil;
import com.miritix.stasm.StasmSDKHelper;
import com.xym.beauty.camera.R;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import java.util.List;

import mobi.android.NativeAd;

/**
 * The gallery grid: the camera entry, templates, ad rows (a native ad) and the photo/video
 * thumbnails. A tap toggles the check in select mode; otherwise it goes where the gallery's mode
 * (albumOrEditType) leads.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types picked by getItemViewType from each item's isAd flag.
     */
    private static final int VIEW_TYPE_PHOTO = 0;
    private static final int VIEW_TYPE_AD = 1;
    private static final String AD_PLACEMENT = "gallery_native";

    private final Activity activity;
    private List<PhotoSourceBean> datas;
    /**
     * The gallery's mode; it drives onItemClick, openEditScreen, detectFace and the camera type
     * passed to HomeActivity.
     */
    private final int albumOrEditType;
    /**
     * Told before and after face detection, so the screen can show and hide its progress.
     */
    private final OnProcessListener onProcessListener;
    private OnPhotoItemListener onPhotoItemListener;
    private OnCollagePhotoSelectedListener onCollagePhotoSelectedListener;
    /**
     * While true, taps toggle checks instead of opening anything, and the camera entry does
     * nothing.
     */
    private boolean selectMode;

    public PhotoAdapter(Activity activity, List<PhotoSourceBean> datas, int albumOrEditType,
                        OnProcessListener onProcessListener) {
        this.activity = activity;
        this.datas = datas;
        this.albumOrEditType = albumOrEditType;
        this.onProcessListener = onProcessListener;
    }

    public void setOnPhotoItemListener(OnPhotoItemListener listener) {
        onPhotoItemListener = listener;
    }

    public void setOnCollagePhotoSelectedListener(OnCollagePhotoSelectedListener listener) {
        onCollagePhotoSelectedListener = listener;
    }

    public void setData(List<PhotoSourceBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Leaving select mode unchecks every item.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Turning select mode off unchecks every item so nothing stays checked for the next round;
        // turning it on keeps existing checks.
        if (!selectMode) {
            for (PhotoSourceBean bean : datas) {
                bean.setCheck(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).isAd() ? VIEW_TYPE_AD : VIEW_TYPE_PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_AD) {
            // Ad rows need no fields, so a bare anonymous holder is enough; showAd fills its item
            // view on bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.gal_item_ad, parent, false)) {
            };
        }
        return new PhotoHolder(inflater.inflate(R.layout.gal_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof PhotoHolder)) {
            // Every bind of an ad row starts a new ad load for this placement; load errors leave
            // the inflated layout as it was.
            showAd((ViewGroup) viewHolder.itemView);
            return;
        }
        final PhotoHolder holder = (PhotoHolder) viewHolder;
        final PhotoSourceBean bean = datas.get(position);
        // Items without a path show their resource picture; the view is cleared first so a pending
        // Glide load for a recycled row cannot overwrite it.
        if (TextUtils.isEmpty(bean.getPath())) {
            Glide.with(activity).clear(holder.image);
            holder.image.setImageResource(bean.getResouceId());
        } else {
            Glide.with(activity).load(bean.getPath()).into(holder.image);
        }
        holder.videoMark.setVisibility(MediaTypeUtil.isVideo(bean.mType) ? View.VISIBLE : View.GONE);
        // Extra items such as the camera entry are never checkable, even in select mode.
        boolean checkable = selectMode && !PhotoSourceBean.ItemType.isExtraItem(bean.getType());
        holder.check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.check.setImageResource(bean.isCheck() ? R.drawable.gal_check_on : R.drawable.gal_check_off);
        holder.itemView.setOnClickListener(v -> onItemClick(holder, bean));
    }

    private void showAd(final ViewGroup container) {
        NativeAd.loadAd(AD_PLACEMENT, AdParam.create().setSize(-1f, -2f).build(), new NativerAdListener() {
            @Override
            public void onAdLoaded(String placementId, NativerAdResponse response) {
                // The loaded ad replaces whatever the container held, including an ad from an
                // earlier bind of this recycled view.
                container.removeAllViews();
                response.show(container);
            }

            @Override
            public void onAdClicked(String placementId) {
            }

            @Override
            public void onError(String placementId, String message) {
            }

            @Override
            public void onAdClosed(String placementId) {
            }
        });
    }

    private void onItemClick(PhotoHolder holder, PhotoSourceBean bean) {
        // The camera entry is handled first because, in select mode, it must neither open the
        // camera nor be checked.
        if (bean.getType() == PhotoSourceBean.ItemType.CAMERA) {
            if (!selectMode) {
                openCamera();
            }
            return;
        }
        if (selectMode) {
            if (!PhotoSourceBean.ItemType.isExtraItem(bean.getType())) {
                bean.setCheck(!bean.isCheck());
                // The holder's current adapter position is used rather than the bind-time
                // position, which may have moved since the click listener was set.
                notifyItemChanged(holder.getAdapterPosition());
                onPhotoItemListener.onCheckChanged(bean);
            }
            return;
        }
        // Modes 0, 30, 31, 40 and 35 stay on the gallery; every other mode goes through
        // openEditScreen, which finishes the gallery.
        switch (albumOrEditType) {
            case 0:
                onPhotoItemListener.onPhotoClick(bean);
                break;
            case 30:
            case 31:
                // The collage listener gets the thumbnail's current drawable along with the bean,
                // so it needs setOnCollagePhotoSelectedListener called for these modes.
                onCollagePhotoSelectedListener.onCollagePhotoSelected(holder.image.getDrawable(), bean);
                break;
            case 40:
            case 35:
                detectFace(bean);
                break;
            default:
                openEditScreen(bean);
                break;
        }
    }

    /**
     * Opens the camera page of HomeActivity in this mode; its result comes back to the gallery.
     */
    private void openCamera() {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(HomeActivity.EXTRA_CAMERA_TYPE, albumOrEditType);
        // The request code lets the gallery pick out the camera's result among its activity
        // results.
        activity.startActivityForResult(intent, GalleryActivity.REQUSET_HOME_CODE);
    }

    /**
     * Opens the screen the camera opens for a picture taken in the same mode, and closes the
     * gallery. A mode with no screen of its own hands the photo back as "res_bean".
     */
    private void openEditScreen(PhotoSourceBean bean) {
        // Modes 3 and 5 pass an extra argument to the edit screen; for mode 5 it comes from the
        // gallery, so the activity must be a GalleryActivity there.
        switch (albumOrEditType) {
            case 1:
                PhotoEditActivity.startPhotoEditActivity(activity, bean);
                break;
            case 3:
                PhotoEditActivity.startPhotoEditActivity(activity, bean, 3);
                break;
            case 5:
                PhotoEditActivity.startPhotoEditActivity(activity, bean,
                        ((GalleryActivity) activity).getResType());
                break;
            case 32:
                WallpaperActivity.startWallPaperActivity(activity, bean, 2);
                break;
            case 36:
                ArtFilterActivity.startArtFilterActivity(activity, bean, 2);
                break;
            case 37:
                CutoutActivity.startCutoutActivity(activity, true, false, bean);
                break;
            case 50:
                ChangeHairCompoundActivity.startChangeHairCompoundActivity(activity, bean,
                        NewMainFragment.hairSelectedBean, NewMainFragment.hairStoreList);
                break;
            case 52:
                YoungCompoundActivity.startYoungCompoundActivity(activity, bean);
                break;
            // Modes without their own screen return the photo under "res_bean" with result code
            // 11002, where EditResultHelper.getPhotoSourceBean reads it back.
            default:
                Intent intent = new Intent();
                intent.putExtra("res_bean", bean);
                activity.setResult(11002, intent);
                break;
        }
        // The gallery is finished on every branch, after the next screen has been started or the
        // result set.
        activity.finish();
    }

    /**
     * Looks for a face off the UI thread, then opens face swap (mode 40) or, for a subscriber,
     * the time machine (mode 35).
     */
    private void detectFace(final PhotoSourceBean bean) {
        // onProcessStart is called before the task starts, and onProcessFinish is called exactly
        // once when it ends, whether or not a face was found.
        onProcessListener.onProcessStart();
        new AsyncTask<Void, Void, float[]>() {
            @Override
            public float[] doInBackground(Void... params) {
                // A photo that cannot be decoded yields null, which is reported as no face found.
                Bitmap bitmap = ImageDecoder.decode(bean);
                if (bitmap == null) {
                    return null;
                }
                return StasmSDKHelper.findLandmarks(bitmap.getWidth(), bitmap.getHeight(),
                        ImageBufferUtil.getImageBuffer(bitmap));
            }

            @Override
            public void onPostExecute(float[] landmarks) {
                super.onPostExecute(landmarks);
                // Landmarks come in blocks of 166 floats, one block a face.
                boolean found = landmarks != null && landmarks.length >= 166;
                // The result is reported before any screen opens; in mode 35 a non-subscriber gets
                // success reported and no screen opened.
                onProcessListener.onProcessFinish(found);
                if (!found) {
                    return;
                }
                if (albumOrEditType == 40) {
                    // Face swap takes the 162 floats after the first 4 of the first face.
                    float[] points = new float[162];
                    // Copies landmarks[4] through landmarks[165]: with a 166-float result the
                    // points array holds every value after the first four. They pass through
                    // LandmarkUtil.convert before face swap starts.
                    System.arraycopy(landmarks, 4, points, 0, 162);
                    LandmarkUtil.convert(points);
                    FaceSwapActivity.startFaceSwapActivity(activity, bean, points);
                } else if (VipUtil.isVip()) {
                    TimeMachineActivity.startTimeMachineActivity(activity, bean);
                }
            }
        }.execute();
    }

    /**
     * Caches the thumbnail, video mark and check views of a photo row.
     */
    private static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView videoMark;
        final ImageView check;

        PhotoHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.gal_photo_img);
            videoMark = (ImageView) itemView.findViewById(R.id.gal_photo_video);
            check = (ImageView) itemView.findViewById(R.id.gal_photo_check);
        }
    }

    /**
     * Reports the face detection run for the face modes (40 and 35).
     */
    public interface OnProcessListener {
        /**
         * success is true only when a full block of landmarks was found.
         */
        void onProcessFinish(boolean success);

        void onProcessStart();
    }

    /**
     * Reports check changes in select mode and photo taps in the plain gallery (mode 0).
     */
    public interface OnPhotoItemListener {
        void onCheckChanged(PhotoSourceBean photoSourceBean);

        void onPhotoClick(PhotoSourceBean photoSourceBean);
    }
}
