/*
 * Shows a picked photo, turns it into a generated result image, and lets the user save or share
 * that result. The photo bean comes in through the intent, is decoded, and is kept only if a face
 * is found. A confirm tap then serves the result from a versioned preferences cache or builds a
 * per-face JSON request for ResultStore, caches the returned url, and loads it with Glide. State
 * flows through fields: currentBitmap gates generation, imageKey links a request to its cache
 * entry, and resultBitmap gates save and share.
 */
package com.miritix.camera.android.toyoung;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.edit.util.ImageEditor;
import com.miritix.camera.android.image.decode.ImageDecoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.log.AppLog;
import com.miritix.camera.android.main.bean.AgeInfo;
import com.miritix.camera.android.main.dialog.UnlockDialog;
import com.miritix.camera.android.store.util.ResultCallback;
import com.miritix.camera.android.store.util.ResultStore;
import com.miritix.camera.android.ui.AcromMediumTextView;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.ClickUtil;
import com.miritix.camera.android.util.HashUtil;
import com.miritix.camera.android.util.PrefsUtil;
import com.miritix.camera.android.util.ShareUtil;
import com.miritix.camera.android.util.ToastUtil;
import com.miritix.camera.android.util.VersionUtil;
import com.miritix.camera.android.util.facelib.FaceDetector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.xym.beauty.camera.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 一键童颜
 */
public class YoungCompoundActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 传进来的图片实体
     */
    public static final String KEY_SELECT_PHOTO_SOURCE = "KEY_SELECT_PHOTO_SOURCE";

    public Toolbar toolbar;
    public View bottomVpLineBg;
    public View bottomLayoutLineBg;
    public RecyclerView cutoutRecycler;
    public LinearLayout bottomSaveLayout;
    public AcromMediumTextView saveText;
    public AcromMediumTextView shareText;

    /**
     * Filled by parseIntent; stays null when the extra is absent, which initViews treats as a load
     * failure.
     */
    public PhotoSourceBean photoSource;

    public FrameLayout contentLayout;
    public AppCompatImageView previewImage;
    public RelativeLayout maskLayout;

    public RelativeLayout confirmLayout;
    public AcromMediumTextView confirmText;
    public  boolean locked;

    /**
     * Decoded source photo, set only after a face was found in it; confirm taps do nothing while
     * it is null.
     */
    public Bitmap currentBitmap;
    /**
     * Generated image, set only when Glide delivers the result; save and share refuse to run while
     * it is null.
     */
    public Bitmap resultBitmap;
    public Uri imageUri;
    /**
     * Hashed cache key of the bitmap being processed, written at the start of generateYoungImage
     * and read back by the success and load-failure callbacks.
     */
    public String imageKey;
    public LottieAnimationView loadingAnimation;
    public RelativeLayout loadingGroup;

    /**
     * Confirm button labels; onClick compares the button text against ONCE_MORE_YOUNG to pick its
     * branch, and refreshConfirmButton switches between the two.
     */
    public static final String ONT_TAP_YOUNG = "免费一键童颜";
    public static final String ONCE_MORE_YOUNG = "再试一次";
    public AppCompatImageView coverImage;

    /**
     * Static launcher; parseIntent reads the bean back with getParcelableExtra under the same key.
     */
    public static void startYoungCompoundActivity(Activity activity, PhotoSourceBean photoSourceBean) {
        Intent intent = new Intent(activity, YoungCompoundActivity.class);
        intent.putExtra(KEY_SELECT_PHOTO_SOURCE, photoSourceBean);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_young_compound);

        // parseIntent fails only on a null intent or a throwing read; a missing extra passes here
        // and is handled in initViews.
        if (!parseIntent()) {
            finish();
            return;
        }
        initViews();
    }

    public final void initViews() {
        // The exit view and the toolbar navigation icon both route to onBackPressed, so back
        // handling stays in one place.
        findViewById(R.id.edit_exit_1).setOnClickListener(v -> onBackPressed());

        toolbar = findViewById(R.id.toolBar);
        bottomVpLineBg = findViewById(R.id.bottom_vp_line_bg);
        cutoutRecycler = findViewById(R.id.cutout_rv);
        bottomLayoutLineBg = findViewById(R.id.bottom_layout_line_bg);
        bottomSaveLayout = findViewById(R.id.ly_bottom_save); // 底部保存，分享

        saveText = findViewById(R.id.edit_save); // 底部- 保存
        shareText = findViewById(R.id.edit_share); // 底部 - 分享
        confirmText = findViewById(R.id.btn_confirm_text);

        contentLayout = findViewById(R.id.contentLayout);
        previewImage = findViewById(R.id.ivPreview);
        coverImage = findViewById(R.id.ivCover);
        // FIT_XY stretches both the source and the result to the view bounds, ignoring aspect
        // ratio.
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        maskLayout = findViewById(R.id.cutout_edit_view_mask);
        confirmLayout = findViewById(R.id.btn_confirm);
        loadingAnimation = findViewById(R.id.lottie_loading);
        loadingGroup = findViewById(R.id.rl_loading_group);

        saveText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        maskLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Loading starts only once every view is bound, because the loading and result callbacks
        // touch these fields.
        if (photoSource != null) {
            AppLog.log("ONE_TAP_CUTOUT", "mPhotoSource.getPath()= " + photoSource.getPath());
            loadPhotoSource(photoSource);
        } else {
            // Skips the toast when the activity is already closing.
            if (isFinishing()) {
                return;
            }
            ToastUtil.show(R.string.load_image_failed);
            finish();
        }
    }


    /**
     * 隐藏loading 动画
     */
    public void goneLoading1() {
        // Runs the hide as a posted Runnable through CameraApp.postRunOnUiThread; the null checks
        // cover views that are not bound yet. It may be called more than once per request, and
        // repeated hides are harmless.
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingGroup != null && loadingAnimation != null) {
                    loadingAnimation.cancelAnimation();
                    loadingAnimation.setVisibility(View.GONE);
                    loadingGroup.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns true even when the extra is missing, in which case photoSource is null.
     */
    public final boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        try {
            photoSource = intent.getParcelableExtra(KEY_SELECT_PHOTO_SOURCE);
        } catch (Exception e) {
            AppLog.log("ONE_TAP_CUTOUT", "ResourcePreActivityException--parseIntent");
            return false;
        }
        return true;
    }

    /**
     * 再试一次
     */
    public final void restartEditing() {
        // Hides the retry mask first so it does not cover the new result, then regenerates only
        // when a source bitmap exists.
        if (maskLayout != null) {
            maskLayout.setVisibility(View.GONE);
        }
        if (currentBitmap != null) {
            generateYoungImage(currentBitmap);
        }
    }

    /**
     * 显示解锁弹框
     */
    public final void showUnlockDialog() {
        UnlockDialog.show(this, new UnlockDialog.OnUnlockListener() {
            @Override
            public void onUnlock() { // 解锁步骤完成
            }
        }, new UnlockDialog.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view id within ClickUtil's window are dropped, which keeps one
        // tap from starting several generations.
        if (ClickUtil.isFastClick(v.getId())) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_confirm) { // 一键童颜
            Log.d("----", "一键童颜 --- mCurrentBitmap = " + currentBitmap);
            if (currentBitmap != null) {
                // Both branches hide the mask and call generateYoungImage with the current bitmap;
                // the text check only decides which path does it.
                if (ONCE_MORE_YOUNG.equals(confirmText.getText())) {
                    if (maskLayout != null) {
                        maskLayout.setVisibility(View.GONE);
                    }
                    generateYoungImage(currentBitmap);
                } else {
                    restartEditing();
                }
            }
        } else if (id == R.id.edit_save) {
            // Save and share both go through editBitmap with the result bitmap; only the isShare
            // flag differs.
            editBitmap(resultBitmap, false);
        } else if (id == R.id.edit_share) {
            shareBitmap(resultBitmap);
        }
    }

    public final void shareBitmap(Bitmap bitmap) {
        editBitmap(bitmap, true);
    }

    /**
     * 编辑
     */
    public final void editBitmap(Bitmap bitmap, boolean isShare) {
        // A null bitmap means no result has loaded yet, so the user is told to generate first.
        if (bitmap == null) {
            ToastUtil.show("您还未童颜，请先童颜！");
            return;
        }

        // The callback holds the activity weakly, so a slow edit does not keep a closed screen
        // alive.
        ImageEditor.edit(this, bitmap, new EditCallback(this, isShare));
    }

    /**
     * Routes ImageEditor results back to the activity, dropping them if the activity has been
     * collected or is finishing. The isShare flag picks sharing the uri or showing a saved toast.
     */
    private static class EditCallback implements ImageEditor.EditResultCallback {

        private WeakReference<YoungCompoundActivity> activityRef;
        private boolean isShare;

        public EditCallback(YoungCompoundActivity activity, boolean isShare) {
            activityRef = new WeakReference<>(activity);
            this.isShare = isShare;
        }

        @Override
        public void onEditResult(Uri uri) {
            YoungCompoundActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (isShare) {
                activity.share(uri);
            } else {
                ToastUtil.show("保存完成");
            }
        }

        @Override
        public void onEditFailed() {
            YoungCompoundActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ToastUtil.show("分享失败");
        }
    }

    /**
     * Wraps the single uri in a list because shareImages takes a list; the target package and
     * remaining arguments are passed as fixed values.
     */
    public void share(Uri uri) {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(uri);
        ShareUtil.shareImages(this, "com.tencent.mm", "", uris, 1, 0);
    }

    /**
     * 显示loading 动画
     */
    public void showLoading1() {
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both views are made visible before playAnimation so the animation is not started
                // while hidden.
                if (loadingGroup != null && loadingAnimation != null) {
                    loadingGroup.setVisibility(View.VISIBLE);
                    loadingAnimation.setVisibility(View.VISIBLE);
                    loadingAnimation.useHardwareAcceleration();//一个很重要的开关，硬件加速
                    loadingAnimation.playAnimation();
                }
            }
        });
    }

    /**
     * 加载照片并检测人脸
     */
    public final void loadPhotoSource(final PhotoSourceBean source) {
        // A null source does nothing, not even showing the loader.
        if (source != null) {
            showLoading1();
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                public Bitmap doInBackground(Void... voids) {
                    // Decoding runs in doInBackground; onPostExecute then chooses one of three
                    // outcomes: no bitmap, a bitmap with a face, or a bitmap without one.
                    return ImageDecoder.decode(source);
                }

                @Override
                public void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    goneLoading1();
                    // A failed decode and a photo with no face both close the screen, so
                    // currentBitmap is only ever set to a face-bearing image.
                    if (bitmap == null) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.show(R.string.load_image_failed);
                        YoungCompoundActivity.this.finish();
                    }
                    else if (FaceDetector.hasFace(bitmap)) {
                        coverImage.setImageBitmap(bitmap);
                        currentBitmap = bitmap;
                    } else {
                        ToastUtil.show("人脸识别失败，请重新选择照片！");
                        YoungCompoundActivity.this.finish();
                    }
                }

            }.execute();
        }
    }

    /**
     * Builds the key from the bitmap through FaceDetector.computeKey. The raw key goes to
     * ResultStore, and its hash is used as the preferences cache key. On a cache hit the stored
     * url is loaded directly. Otherwise faces are detected, each is sent with a fixed age of 10,
     * and the returned url is cached and loaded.
     */
    public final void generateYoungImage(Bitmap bitmap) {
        String key = FaceDetector.computeKey(bitmap);
        imageKey = HashUtil.hash(key);
        String cachedResult = getCachedResult(imageKey);
        // Loading is shown before the cache check. On a cache hit it is hidden in loadResultImage
        // once the image arrives or fails to load.
        showLoading1();
        ToastUtil.show("正在为您生成童颜...");
        if (!TextUtils.isEmpty(cachedResult)) {
            loadResultImage(cachedResult);
            return;
        }
        FaceDetector.detectFaces(bitmap, new FaceDetector.FacesCallback() {
            @Override
            public void onFacesDetected(int[][] result) {
                List<AgeInfo> ageInfoList = new ArrayList<>();
                // Each row must hold at least four ints, copied into FaceRect in order; for
                // example the row {10, 20, 110, 140} becomes FaceRect(10, 20, 110, 140).
                for (int[] ages : result) {
                    AgeInfo age = new AgeInfo();
                    age.Age = 10L; // 默认10岁
                    age.FaceRect = new AgeInfo.FaceRect(Long.valueOf(ages[0]), Long.valueOf(ages[1]),
                            Long.valueOf(ages[2]), Long.valueOf(ages[3]));
                    ageInfoList.add(age);
                }
                // Gson serialises the list as a JSON array with one object per detected face,
                // carrying the Age and FaceRect fields.
                String json = new Gson().toJson(ageInfoList);
                ResultStore.save(key, json, new ResultCallback() {
                    @Override
                    public void onSuccess(String url) {
                        goneLoading1();
                        // Caches under the hashed imageKey field, not the raw key sent to
                        // ResultStore, so the next generateYoungImage for the same bitmap finds
                        // it.
                        cacheResult(imageKey, url);
                        loadResultImage(url);
                    }

                    @Override
                    public void onError(String err) {
                        Log.d("----", "一键童颜 --- err = " + err);
                        goneLoading1();
                        // 童颜失败
                        ToastUtil.show("童颜失败，请重试！");
                        // Passing false shows the retry label and clears the lock icon, so the
                        // next confirm tap regenerates directly.
                        refreshConfirmButton(false);
                        if (maskLayout != null) {
                            maskLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onDetectFailed(String err) {
                goneLoading1();
                ToastUtil.show("人脸识别失败，请重新选择照片！");
                // A detection failure at this stage closes the screen, as a failed face check at
                // load time does.
                finish();
            }
        });
    }

    public final void loadResultImage(String url) {
        // Loads the url as a Bitmap into a SimpleTarget rather than a view, so the bitmap can be
        // kept in resultBitmap for save and share.
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(this).asBitmap();
        bitmapRequestBuilder.load(url);
        bitmapRequestBuilder.into(new SimpleTarget<Bitmap>() {
                   @Override
                   public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                       goneLoading1();
                       // resultBitmap is replaced only on success; a failed load keeps the
                       // previous result available for save and share.
                       resultBitmap = resource;
                       if (coverImage != null) {
                           coverImage.setImageBitmap(resource);
                       }
                   }

                   @Override
                   public void onLoadFailed(@Nullable Drawable errorDrawable) {
                       goneLoading1();
                       // A cached url that no longer loads is dropped, so a retry generates anew.
                       PrefsUtil.putString(imageKey, "");
                       ToastUtil.show("童颜失败，请重试！");
                       refreshConfirmButton(false);
                       if (maskLayout != null) {
                           maskLayout.setVisibility(View.VISIBLE);
                       }
                   }
               }
        );
    }

    /**
     * Returns the url only when the stored value splits into exactly two parts on '@' and its
     * version is not older than the app's. With app version 12, "12@u" returns u and "10@u"
     * returns null, as does any value containing more than one '@'. Both parts must parse as
     * integers, or Integer.parseInt throws.
     */
    public final String getCachedResult(String key) {
        // 数据存储格式：版本号@数据
        String data = PrefsUtil.getString(key, "");
        if (!TextUtils.isEmpty(data)) {
            String[] para = data.split("@");
            if (para.length == 2) {
                String ver = para[0];
                String url = para[1];
                int anInt = Integer.parseInt(VersionUtil.getVersion());
                int mVer = Integer.parseInt(ver);
                // A cached version newer than or equal to the app version is still accepted; only
                // an older one is rejected.
                if (anInt > mVer) { // 本地版本大于缓存文件的版本
                    return null;
                }
                return url;
            }
        }
        return null;
    }

    public final void cacheResult(String key, String url) {
        // With version "12" and url u this stores "12@u", the format getCachedResult expects.
        String data = VersionUtil.getVersion() + "@" + url;
        PrefsUtil.putString(key, data);
    }

    /**
     * 刷新可点击按钮状态
     */
    public final void refreshConfirmButton(boolean locked) {
        if (confirmText == null) {
            return;
        }
        if (locked) {
            confirmText.setText(ONT_TAP_YOUNG);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_lock_video_res);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            confirmText.setCompoundDrawables(drawable, null, null, null);
        } else {
            confirmText.setText(ONCE_MORE_YOUNG);
            confirmText.setCompoundDrawables(null, null, null, null);
        }
    }

}
