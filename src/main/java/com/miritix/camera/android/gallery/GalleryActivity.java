/*
 * Shows the device's photos and videos in a three-column grid and, depending on the mode read from
 * the launching Intent, lets the user browse and switch albums, batch-select, share and delete,
 * pick one photo to return, or gather up to nine photos for a collage. Photo lists and the album
 * list are loaded on background AsyncTasks and applied on the main thread, and the two loads can
 * finish in either order; applyAlbumDatas reconciles them through the shared photoDatas,
 * recentPhotos and albumDatas fields. Every loaded photo list passes through loadPhotos, which may
 * prepend a camera entry and interleave ad rows, so grid positions do not map one-to-one to media
 * files. Shared cached animations guard overlapping transitions with the animating flag, and the
 * time-machine overlay loops a guide video with a pair of arrow animations that restart each
 * other. Delete, reload and EventBus refresh events all rebuild the grid and album list the same
 * way.
 */
package com.miritix.camera.android.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.miritix.camera.android.analytics.AppLogWrapper;
import com.miritix.camera.android.analytics.StatisticsUtil;
import com.miritix.camera.android.application.AppConfig;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.ActivityStackManager;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.changehair.ChangeHairCompoundActivity;
import com.miritix.camera.android.collage.PhotoCollageActivity;
import com.miritix.camera.android.collage.utils.OnCollagePhotoSelectedListener;
import com.miritix.camera.android.contant.PhotoDataHolder;
import com.miritix.camera.android.cutout.ui.CutoutActivity;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.EditResultHelper;
import com.miritix.camera.android.evenbus.event.GalleryRefleshEvent;
import com.miritix.camera.android.gallery.adapter.AlbumAdapter;
import com.miritix.camera.android.gallery.adapter.PhotoAdapter;
import com.miritix.camera.android.gallery.data.AlbumData;
import com.miritix.camera.android.image.source.MediaSourceBean;
import com.miritix.camera.android.image.source.MediaTypeUtil;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.log.AppLog;
import com.miritix.camera.android.main.ui.NewMainFragment;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.update.UpdateUtils;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.ClickUtil;
import com.miritix.camera.android.util.DensityUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.util.ShareUtil;
import com.miritix.camera.android.vip.util.OnSubscribeSuccessListener;
import com.miritix.camera.android.vip.util.VipUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.xym.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相册
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener, DeletePhotoDialog.OnDeleteListener
        , OnSubscribeSuccessListener, OnCollagePhotoSelectedListener {

    /**
     * Request code this screen uses for its own child launches; onActivityResult matches it
     * against the four result codes below to decide where to go next.
     */
    public static final int REQUSET_HOME_CODE = 30001;
    public static final int RESULT_HOME_FORE_CODE = 30002;
    public static final int RESULT_HOME_BACKGROUND_CODE = 30003;
    public static final int RESULT_HOME_CHANGE_HAIR_CODE = 30004;
    public static final int RESULT_HOME_PHOTO_FRAME_CODE = 30005;
    /**
     * Resolved from application resources when the class is first loaded, so the application
     * object must already exist by then. The same string serves as the bucket id of the
     * recent-photos view and as the display name of the synthetic album entry that applyAlbumDatas
     * prepends.
     */
    public static final String RECENT_IMG = CameraApp.getApplication().getString(R.string.gallery_Recent);

    /**
     * Mode read from the "type_album_or_edit" extra; 0 is the default when the extra is missing,
     * and every nonzero value counts as album mode. The is... predicates at the end of the class
     * test specific values of it.
     */
    public int albumOrEditType;
    /**
     * Drawables for the three template items that addTemplateItems places at the head of the
     * recent list in type 35.
     */
    public int[] modelImageIds = {R.drawable.gallery_model1, R.drawable
            .gallery_model2, R.drawable.gallery_model3};

    public TextView titleText;
    public TextView selectCountText;
    public TextView selectModeTipText;

    public RecyclerView galleryRecycler;
    /**
     * Entries currently shown in the grid, including any camera entry, template items and ad rows,
     * so an index into it is a grid position rather than a media index.
     */
    public List<PhotoSourceBean> photoDatas;
    public View loadingLayout;
    public View noPhotoLayout;

    public PhotoAdapter photoAdapter;

    /**
     * Photos whose check box is on in select mode, kept in step by onCheckChanged and emptied by
     * setSelectMode.
     */
    public List<PhotoSourceBean> selectedPhotos = new ArrayList<>();
    /**
     * Starts as its own list, but onCheckChanged points it at selectedPhotos, so after the first
     * check change both names refer to the same list.
     */
    public List<PhotoSourceBean> sharePhotos = new ArrayList<>();
    /**
     * Cached size of selectedPhotos; the delete button does nothing while it is 0.
     */
    public int selectedCount;

    public View dropDownLayout;
    public View dropDownView;
    public TextView galleryTitleText;
    public TextView selectGalleryText;
    public RecyclerView allAlbumRecycler;
    public List<AlbumData> albumDatas;
    public AlbumAdapter albumAdapter;
    /**
     * True between start and end of either cached slide animation; toggleAlbumList and
     * setTimeMachineVisible ignore calls while it is set so a second transition cannot start over
     * a running one.
     */
    public boolean animating;
    public Animation topInAnimation;
    public Animation topOutAnimation;
    public View unselectLayout;
    public View selectLayout;
    public View moreView;

    /**
     * Bucket whose photos are in the grid; starts at the recent view and changes when an album is
     * tapped. Reloads after delete or refresh use it to reload the same bucket.
     */
    public String currentBucketId = RECENT_IMG;
    public Animation arrowRightAnimation;
    public Animation arrowLeftAnimation;

    public View subTopMaskLayout;
    public VideoView timeMachineVideoView;
    public ImageView maskRightImage;
    public View sub50SelectBg;
    public View sub70SelectBg;
    public View sub90SelectBg;

    public View faceswapLoadingLayout;
    public ImageView faceswapLoadingImage;
    public AnimationDrawable faceswapAnimationDrawable;

    public FrameLayout faceswapFailLayout;

    public LinearLayout adLayout;

    public String pkgName;
    public StoreTypeBean storeTypeBean;
    public int resType;

    //拼图
    public View collageSelectLayout;
    public TextView collageStartText;
    public TextView collageNumberText;
    /**
     * Created with capacity 9 only in collage mode (setupSelectMode), so it stays null in other
     * modes; onCollagePhotoSelected caps it at nine.
     */
    public ArrayList<PhotoSourceBean> collagePhotos;
    public HorizontalScrollView selectedPhotoScrollView;
    public LinearLayout selectedPhotosLayout;
    /**
     * Latest recent-photos list, including camera entry and ad rows but not template items;
     * applyAlbumDatas derives the synthetic recent album's count and cover from it.
     */
    public ArrayList<PhotoSourceBean> recentPhotos = new ArrayList<>();

    public LoadingDialog progressDialog;

    /**
     * Every launcher below writes the mode under "type_album_or_edit"; the resource variants add
     * "res_package_name", "extra_res_store_type_bean" and "res_type", which readIntentExtras reads
     * back under the same keys.
     */
    public static void startGalleryActivity(Activity activity, int albumOrEditType) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("type_album_or_edit", albumOrEditType);
        activity.startActivity(intent);
    }

    public static void startGalleryForResultActivity(Activity activity, int albumOrEditType, int
            requestCode) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("type_album_or_edit", albumOrEditType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches for a result with mode 31, which isPickMode matches, so a tapped photo is returned
     * to the caller in the result Intent.
     */
    public static void startGalleryToCollage(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("type_album_or_edit", 31);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the next overload with no store type bean, so the activity reads a null bean from
     * the extra.
     */
    public static void startGalleryForResultActivity(Activity activity, int albumOrEditType, int
            resType, String pkgName, int requestCode) {
        startGalleryForResultActivity(activity, albumOrEditType, resType, pkgName, null,
                requestCode);
    }

    public static void startGalleryForResultActivity(Activity activity, int albumOrEditType, int
            resType, String pkgName, StoreTypeBean storeTypeBean, int requestCode) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("type_album_or_edit", albumOrEditType);
        intent.putExtra("res_package_name", pkgName);
        intent.putExtra("extra_res_store_type_bean", storeTypeBean);
        intent.putExtra("res_type", resType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startGalleryActivity(Activity activity, int albumOrEditType, int pagerType,
                                            String pkgName, StoreTypeBean storeTypeBean) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("type_album_or_edit", albumOrEditType);
        intent.putExtra("res_package_name", pkgName);
        intent.putExtra("extra_res_store_type_bean", storeTypeBean);
        intent.putExtra("res_type", pagerType);
        activity.startActivity(intent);
    }

    public static void startGalleryActivity(Activity activity, int albumOrEditType, int pagerType,
                                            String pkgName) {
        startGalleryActivity(activity, albumOrEditType, pagerType, pkgName, null);
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public StoreTypeBean getStoreTypeBean() {
        return storeTypeBean;
    }

    /**
     * Views are bound before loadInitialData because that method shows loadingLayout and starts
     * loads whose callbacks touch views. The EventBus and subscribe-listener registrations made
     * here are undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ActivityStackManager.getInstance().addActivity(this);
        readIntentExtras();
        bindViews();
        loadInitialData();

        AppLogWrapper.onDefaultEvent("album_page_show");
        EventBus.getDefault().register(this);
        VipUtil.addSubscribeListener(this);
    }

    /**
     * 读取Intent中的参数
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        // A missing mode extra gives 0 (plain gallery, not album mode); a missing resource type
        // gives -1.
        albumOrEditType = intent.getIntExtra("type_album_or_edit", 0);
        pkgName = intent.getStringExtra("res_package_name");
        storeTypeBean = (StoreTypeBean) intent.getSerializableExtra
                ("extra_res_store_type_bean");
        resType = intent.getIntExtra("res_type", -1);
    }

    /**
     * 绑定视图组件
     */
    public final void bindViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        selectCountText = (TextView) findViewById(R.id.tv_select_count_tv);
        selectModeTipText = (TextView) findViewById(R.id.gallery_select_mode_tip);
        allAlbumRecycler = (RecyclerView) findViewById(R.id.all_album_rv);
        galleryRecycler = (RecyclerView) findViewById(R.id.gallery_rv);
        noPhotoLayout = findViewById(R.id.no_photoLayout);
        collageSelectLayout = findViewById(R.id.collage_select_photo_layout);
        collageStartText = (TextView) findViewById(R.id.collage_start);
        collageNumberText = (TextView) findViewById(R.id.collage_number);
        selectedPhotoScrollView = (HorizontalScrollView) findViewById(R.id
                .selected_photo_scrollview);
        selectedPhotosLayout = (LinearLayout) findViewById(R.id.selected_photos_layout);

        dropDownLayout = findViewById(R.id.gallery_drop_down_layout);
        dropDownView = findViewById(R.id.gallery_drop_down);
        galleryTitleText = (TextView) findViewById(R.id.tv_title_gallary);
        selectGalleryText = (TextView) findViewById(R.id.tv_select_gallery);
        unselectLayout = findViewById(R.id.unselect_layout);
        selectLayout = findViewById(R.id.select_layout);
        moreView = findViewById(R.id.iv_gall_more);
        loadingLayout = findViewById(R.id.loading_layout);
        adLayout = (LinearLayout) findViewById(R.id.gallery_ad_layout);
        subTopMaskLayout = findViewById(R.id.sub_top_mask_layout);
        timeMachineVideoView = (VideoView) findViewById(R.id.timemachinevideoview);
        sub50SelectBg = findViewById(R.id.timemachine_sub_50_select_bg);
        sub70SelectBg = findViewById(R.id.timemachine_sub_70_select_bg);
        sub90SelectBg = findViewById(R.id.timemachine_sub_90_select_bg);
        maskRightImage = (ImageView) findViewById(R.id.timemachine_sub_mask_right_iv);

        //换脸
        faceswapLoadingLayout = findViewById(R.id.faceswap_detect_loading_layout);
        faceswapLoadingImage = (ImageView) findViewById(R.id.faceswap_loading_img);

        //换脸识别不到人脸提示布局
        faceswapFailLayout = (FrameLayout) findViewById(R.id.faceswap_detect_fail_layout);
        faceswapFailLayout.setOnClickListener(this);
        //换脸重新拍照按钮
        findViewById(R.id.faceswap_detect_fail_retake).setOnClickListener(this);

        setupSelectMode();
        dropDownLayout.setOnClickListener(this);
        selectGalleryText.setOnClickListener(this);

        findViewById(R.id.iv_gall_more).setOnClickListener(this);
        findViewById(R.id.iv_gall_share).setOnClickListener(this);
        findViewById(R.id.iv_gall_delete).setOnClickListener(this);
        findViewById(R.id.iv_gall_back).setOnClickListener(this);

        findViewById(R.id.timemachine_sub_confirm).setOnClickListener(this);
        findViewById(R.id.timemachine_sub_cancel).setOnClickListener(this);
        findViewById(R.id.timemachine_sub_90_select_layout).setOnClickListener(this);
        findViewById(R.id.timemachine_sub_70_select_layout).setOnClickListener(this);
        findViewById(R.id.timemachine_sub_50_select_layout).setOnClickListener(this);
        findViewById(R.id.get_result_layout).setOnClickListener(this);
        subTopMaskLayout.setOnClickListener(this);
        loadingLayout.setOnClickListener(this);

        findViewById(R.id.iv_gall_select_close).setOnClickListener(this);
    }

    /**
     * 设置选择模式UI
     */
    public final void setupSelectMode() {
        // In any album mode the batch "more" button is hidden, so batch select is only reachable
        // in mode 0. Collage mode also shows the tray of chosen photos and creates collagePhotos,
        // which other modes leave null.
        if (isAlbumMode()) {
            selectModeTipText.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
            if (isCollageMode()) {
                selectModeTipText.setText(R.string.select_photo_collage);
                collageSelectLayout.setVisibility(View.VISIBLE);
                collageStartText.setOnClickListener(this);
                collageNumberText.setText("0");
                collagePhotos = new ArrayList<>(9);
            }
        } else {
            selectModeTipText.setVisibility(View.GONE);
        }
    }

    /**
     * 加载初始数据
     */
    public final void loadInitialData() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Starts two independent background loads: photos of the current bucket and the album
        // list. Either may finish first, and applyAlbumDatas handles both orders.
        refleshPhotoDatasWithBuketId(currentBucketId);
        loadAlbumsAsync();//预加载相册列表
    }

    /**
     * 设置相册Adapter
     */
    public final void setupAlbumAdapter() {
        // Built once, on the first album list that reaches applyAlbumDatas with recent photos
        // present; later album lists only replace the adapter data. Two columns of albums.
        if (albumAdapter == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            allAlbumRecycler.setLayoutManager(layoutManager);
            albumAdapter = new AlbumAdapter(this, albumDatas,
                    currentBucketId);
            allAlbumRecycler.setAdapter(albumAdapter);
            // Tapping an album hides the album list, retitles both title views, marks the album
            // selected and reloads the grid for that bucket on a background task.
            albumAdapter.setOnAlbumClickListener(new AlbumAdapter.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(AlbumData albumData) {
                    galleryRecycler.setVisibility(View.VISIBLE);
                    toggleAlbumList(false);
                    currentBucketId = albumData.getBucketId();
                    titleText.setText(albumData.getName());
                    galleryTitleText.setText(albumData.getName());
                    albumAdapter.setSelectedBucketId(currentBucketId);
                    refleshPhotoDatasWithBuketId(currentBucketId);
                }
            });
        } else {
            albumAdapter.setData(albumDatas);
        }
    }

    /**
     * 重新刷新数据--更新相册后调用
     */
    public final void reloadGalleryData() {
        // Reloads the current bucket and the album list in one background task, then rebuilds the
        // grid. The result list holds the current bucket's photos at index 0 and the album list at
        // index 1; index 2 holds the separately loaded recent photos only when the current bucket
        // is not the recent view, so a size of 3 marks that case.
        new AsyncTask<Void, Void, ArrayList<Object>>() {

            @Override
            public ArrayList<Object> doInBackground(Void... params) {

                // This local list shadows the recentPhotos field; onPostExecute reaches the field
                // through GalleryActivity.this.
                ArrayList<Object> recentPhotos = new ArrayList<>();
                recentPhotos.add(loadPhotos(currentBucketId));
                // Unlike loadAlbumsAsync, which always passes true, this passes the current
                // album-mode flag.
                recentPhotos.add(MediaSourceBean.getAllGallFolderDatas
                        (GalleryActivity.this, isAlbumMode()));
                if (!RECENT_IMG.equals(currentBucketId)) {
                    recentPhotos.add(loadPhotos(RECENT_IMG));
                }
                return recentPhotos;
            }

            @Override
            public void onPostExecute(ArrayList<Object> objects) {
                super.onPostExecute(objects);
                setSelectMode(false);
                // Leaving select mode first clears the old selection, whose beans may no longer be
                // in the reloaded list.
                ArrayList<PhotoSourceBean> photoSourceBeen = (ArrayList<PhotoSourceBean>) objects
                        .get(0);
                photoDatas = photoSourceBeen;

                int size = objects.size();
                // 不在最近相册时，使用单独加载的最近照片
                if (size == 3) {
                    photoSourceBeen = (ArrayList<PhotoSourceBean>) objects.get(2);
                }

                // recentPhotos must be refreshed before applyAlbumDatas, which only builds the
                // album list when recentPhotos is non-empty and reads its count and cover from it.
                GalleryActivity.this.recentPhotos.clear();
                GalleryActivity.this.recentPhotos.addAll(photoSourceBeen);

                applyAlbumDatas((ArrayList<AlbumData>) objects
                        .get(1));

                setupPhotoGrid(photoDatas);
                refreshEmptyState();
            }
        }.execute();
    }

    /**
     * 异步获取相册数据
     */
    public final void loadAlbumsAsync() {
        // Fetches the album list off the main thread for the drop-down, ahead of the user opening
        // it.
        new AsyncTask<Void, Void, ArrayList<AlbumData>>() {

            @Override
            public ArrayList<AlbumData> doInBackground(Void...
                                                               params) {
                ArrayList<AlbumData> bucketDatas = MediaSourceBean
                        .getAllGallFolderDatas
                                (GalleryActivity.this, true);
                return bucketDatas;
            }

            @Override
            public void onPostExecute(ArrayList<AlbumData> bucketDatas) {
                super.onPostExecute(bucketDatas);
                applyAlbumDatas(bucketDatas);
            }
        }.execute();
    }

    /**
     * Takes a freshly loaded album list and, when recent photos are known, prepends a synthetic
     * recent entry and installs the list in the album adapter. If albums arrive before any photo
     * list has loaded, photoDatas is still null and the list is only stored;
     * refleshPhotoDatasWithBuketId later passes the stored albumDatas back in once photos are in.
     * When recent photos are empty and a photo list has loaded, neither branch runs and albumDatas
     * is left as it was.
     */
    public final void applyAlbumDatas(List<AlbumData> bucketDatas) {
        if (recentPhotos.size() > 0 && bucketDatas != null && bucketDatas.size() > 0) {
            // The list is modified in place and then kept as albumDatas, so when the same list
            // comes back through refleshPhotoDatasWithBuketId its first entry is already the
            // recent entry and no second one is added.
            AlbumData data = bucketDatas.get(0);
            // 相册列表首位不是最近相册时，补充一个最近相册条目
            if (!RECENT_IMG.equals(data.getName())) {
                AlbumData albumData = new AlbumData();
                albumData.setBucketId(RECENT_IMG);
                albumData.setName(RECENT_IMG);

                PhotoSourceBean firstPhotoSourceBean = recentPhotos.get(0);
                int count = recentPhotos.size();
                // A leading extra item, such as the camera entry, and the ad rows are not photos
                // and are left out of the count. For example, 1 camera entry, 2 ad rows and 20
                // photos give a count of 20. Only the first entry is checked for an extra item.
                if (PhotoSourceBean.ItemType.isExtraItem(firstPhotoSourceBean.getType())) {
                    count = count - 1;
                }
                for (PhotoSourceBean photoSourceBean : recentPhotos) {
                    if (photoSourceBean.isAd()) {
                        count = count - 1;
                    }
                }
                albumData.setCount(count);
                // The cover is the first entry with a non-empty path; the camera entry from
                // loadPhotos has an empty path and is skipped, and if no entry has a path the
                // cover stays empty.
                albumData.setCoverPath("");
                for (PhotoSourceBean photoSourceBean : recentPhotos) {
                    String photoPath = photoSourceBean.getPath();
                    if (!TextUtils.isEmpty(photoPath)) {
                        albumData.setCoverPath(photoPath);
                        break;
                    }
                }
                bucketDatas.add(0, albumData);
            }
            albumDatas = bucketDatas;
            setupAlbumAdapter();
        } else if (photoDatas == null) {
            // No photo list has loaded yet, so the album list is kept for the photo load to apply.
            albumDatas = bucketDatas;
        }
    }

    /**
     * Called when a subscription succeeds; closes the time-machine overlay directly, without the
     * slide-out animation.
     */
    @Override
    public void subSuccess() {
        if (subTopMaskLayout.getVisibility() == View.VISIBLE) {
            subTopMaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     *
     * @param view 被点击的view
     */
    @Override
    public void onClick(View view) {
        // Clicks are dropped on a fast repeat of the same view and while the loading overlay is
        // visible, which blocks every action below during loads and processing.
        if (ClickUtil.isFastDoubleClick(view.getId()) || loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        switch (view.getId()) {
            case R.id.gallery_drop_down_layout:
            case R.id.tv_select_gallery:
                // The album list only opens or closes when albums have loaded, but select mode is
                // always left.
                if (albumDatas != null && albumDatas.size() > 0) {
                    toggleAlbumList(allAlbumRecycler.getVisibility() != View.VISIBLE);
                }
                setSelectMode(false);
                break;
            case R.id.get_result_layout:
                SubscribeActivity.startActivity(this, 19);
                break;
            case R.id.iv_gall_more:
                StatisticsUtil.onEvent(this, "GalleryMoreCli");
                // The adapter is put into select mode here; setSelectMode only changes the adapter
                // when leaving select mode.
                photoAdapter.setSelectMode(true);
                setSelectMode(true);
                break;
            case R.id.iv_gall_back:
                handleBackAction();
                break;
            case R.id.iv_gall_select_close:
                setSelectMode(false);
                break;
            case R.id.iv_gall_delete:
                // The dialog calls back into delete() through OnDeleteListener when the user
                // confirms.
                if (selectedCount == 0) {
                    return;
                }

                DeletePhotoDialog deleteDialog = DeletePhotoDialog.newInstance();
                deleteDialog.show(getSupportFragmentManager(), "");
                deleteDialog.setOnDeleteListener(this);
                StatisticsUtil.onEvent(this, "GalleryDelCli");
                break;
            case R.id.iv_gall_share:
                // Counts images and videos separately for the share helper; any bean whose type
                // MediaTypeUtil does not class as video counts as an image.
                if (sharePhotos.size() > 0) {
                    StatisticsUtil.onEvent(this, "GalleryShareCli");
                    ArrayList<Uri> uris = new ArrayList<>();
                    int image = 0;
                    int video = 0;
                    for (PhotoSourceBean bean : sharePhotos) {
                        if (MediaTypeUtil.isVideo(bean.mType)) {
                            video = video + 1;
                        } else {
                            image = image + 1;
                        }
                        uris.add(bean.getUri());
                    }
                    ShareUtil.shareMultiple(this, "", "", uris, image, video);
                }
                break;
            // Option index 2, 1 and 0 map to the 90, 70 and 50 layouts, matching the background
            // choice in selectTimeMachineOption.
            case R.id.timemachine_sub_90_select_layout:
                selectTimeMachineOption(2);
                break;
            case R.id.timemachine_sub_70_select_layout:
                selectTimeMachineOption(1);
                break;
            case R.id.timemachine_sub_50_select_layout:
                selectTimeMachineOption(0);
                break;
            case R.id.timemachine_sub_confirm:
                SubscribeActivity.startActivity(this, 19);
                break;
            case R.id.timemachine_sub_cancel:
                setTimeMachineVisible(false);
                break;
            case R.id.faceswap_detect_fail_retake:
                faceswapFailLayout.setVisibility(View.GONE);
                break;
            case R.id.collage_start:
                // This button only gets a listener in collage mode, where collagePhotos is
                // non-null. With no photos chosen a toast is shown instead of starting the
                // collage; the event is logged with the count either way.
                int size = collagePhotos.size();
                if (size > 0) {
                    PhotoCollageActivity.startPhotoCollageActivity(this, collagePhotos);
                    StatisticsUtil.onEvent(this, "CollageStartCli", String.valueOf(size));
                } else {
                    Toast.makeText(this, R.string.collage_no_photo_tips, Toast.LENGTH_SHORT).show();
                    StatisticsUtil.onEvent(this, "CollageStartCli", String.valueOf(size));
                }
                break;
        }
    }

    /**
     * 显示换脸识别loading
     */
    public final void showFaceswapLoading() {
        faceswapLoadingLayout.setVisibility(View.VISIBLE);
        faceswapLoadingImage.setImageResource(R.drawable.loading_animation);
        // The loading image is assumed to be an AnimationDrawable once the animation resource is
        // set; the reference is kept so hideFaceswapLoadingLayout can stop it.
        faceswapAnimationDrawable = (AnimationDrawable) faceswapLoadingImage.getDrawable();
        faceswapAnimationDrawable.start();
    }

    /**
     * 隐藏换脸识别loading
     */
    public void hideFaceswapLoadingLayout() {
        // Safe to call before any loading was shown, because the drawable is only stopped when one
        // has been created.
        if (faceswapAnimationDrawable != null) {
            faceswapAnimationDrawable.stop();
        }
        faceswapLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * 拼图模式的加载图片
     */
    @Override
    public void onCollagePhotoSelected(final Drawable drawable, final PhotoSourceBean photo) {
        // Called by the photo adapter when a photo is chosen in collage or pick mode, the only
        // modes for which setupPhotoGrid registers this listener. In collage mode the photo is
        // added to the tray; in pick mode it is returned to the caller and the screen closes. A
        // null photo is ignored.
        if (photo == null) {
            return;
        }

        if (isCollageMode()) {
            // The tenth pick is refused with a toast, so the tray never holds more than nine
            // photos.
            if (collagePhotos.size() >= 9) {
                Toast.makeText(this, R.string.collage_more_photo_tips, Toast.LENGTH_SHORT).show();
                return;
            }

            collagePhotos.add(photo);
            final int count = collagePhotos.size();
            // The number label is kept up to date but hidden; the count is shown on the start
            // button text instead.
            collageNumberText.setVisibility(View.GONE);
            collageNumberText.setText(String.valueOf(count));

            if (count > 0) {
                collageStartText.setBackgroundResource(R.drawable.gradient_corner22dap_bg);
                collageStartText.setText("开始" + "(" + String.valueOf(count) + ")");
            } else {
                collageStartText.setBackgroundResource(R.drawable.shape_btn_bg_disable);
                collageStartText.setText("开始");
            }

            final View itemView = getLayoutInflater().inflate(R.layout.collage_photo_item, null,
                    false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins depend on the count at insertion: the first item gets a 12dp left margin,
            // the ninth a 5dp right margin, others 3dp right. For example, the third photo added
            // gets only a 3dp right margin.
            if (count == 1) {
                lp.leftMargin = DensityUtil.dip2px(this, 12);
            } else if (count == 9) {
                lp.rightMargin = DensityUtil.dip2px(this, 5);
            } else {
                lp.rightMargin = DensityUtil.dip2px(this, 3);
            }

            ImageView photoImg = (ImageView) itemView.findViewById(R.id.photo);
            ImageView removeImg = (ImageView) itemView.findViewById(R.id.remove_photo);
            // When the grid cell's drawable is not a plain bitmap, the tray thumbnail is loaded
            // again from the file path with Glide, using a one-tenth size thumbnail first.
            if (!(drawable instanceof BitmapDrawable)) {
                RequestBuilder<Bitmap> bitmapRequest = Glide.with(this).asBitmap();
                bitmapRequest.load(photo.getPath());
                bitmapRequest.thumbnail(0.1f);
                bitmapRequest.into(photoImg);
            } else {
                photoImg.setImageDrawable(drawable);
            }

            removeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing by object drops the first element equal to this bean, then the
                    // start button and tray are updated the same way as when adding.
                    collagePhotos.remove(photo);
                    int count = collagePhotos.size();
                    collageNumberText.setVisibility(View.GONE);
                    collageNumberText.setText(String.valueOf(count));

                    if (count > 0) {
                        collageStartText.setBackgroundResource(R.drawable.gradient_corner22dap_bg);
                        collageStartText.setText("开始" + "(" + String.valueOf(count) + ")");
                    } else {
                        collageStartText.setBackgroundResource(R.drawable.shape_btn_bg_disable);
                        collageStartText.setText("开始");
                    }

                    selectedPhotosLayout.removeView(itemView);

                    // The removed view may have been the first one, so the new first child is
                    // given the 12dp left margin that only the first item had.
                    if (selectedPhotosLayout.getChildCount() > 0) {
                        View firstView = selectedPhotosLayout.getChildAt(0);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) firstView
                                .getLayoutParams();
                        lp.leftMargin = DensityUtil.dip2px(GalleryActivity.this, 12);
                        firstView.setLayoutParams(lp);
                    }
                }
            });

            // Scrolling is posted so it runs after the new item has been laid out; scrolling right
            // away would use the old content width and miss the new item.
            selectedPhotosLayout.addView(itemView, lp);
            selectedPhotoScrollView.post(new Runnable() {
                @Override
                public void run() {
                    selectedPhotoScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });
        } else if (isPickMode()) {
            // The chosen bean is passed back in the Intent's subject extra with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SUBJECT, photo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 开始时光机动画
     */
    public final void startTimeMachineAnimation() {
        // The video and the arrow loop run together; the arrow loop continues until
        // setTimeMachineVisible(false) clears it.
        playTimeMachineVideo();
        startLeftArrowAnimation();
    }

    /**
     * 时光机视频动画
     */
    public final void playTimeMachineVideo() {
        // Plays the raw resource through an android.resource URI built from this app's package
        // name.
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.time_machine_guide;
        timeMachineVideoView.setVideoURI(Uri.parse(uriPath));
        timeMachineVideoView.start();
    }

    /**
     * 箭头动画
     */
    public final void startRightArrowAnimation() {
        // Clearing first stops whichever arrow animation is running so only one plays on the
        // image. The animation is loaded once and reused, and its end listener starts the left
        // animation, so the two methods keep alternating.
        maskRightImage.clearAnimation();
        if (arrowRightAnimation == null) {
            arrowRightAnimation = AnimationUtils.loadAnimation(this, R.anim.arrow_right_ani);
        }
        maskRightImage.startAnimation(arrowRightAnimation);

        arrowRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startLeftArrowAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Mirror of startRightArrowAnimation; its end listener starts the right animation, completing
     * the loop.
     */
    public final void startLeftArrowAnimation() {
        maskRightImage.clearAnimation();
        if (arrowLeftAnimation == null) {
            arrowLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.arrow_left_ani);
        }
        maskRightImage.startAnimation(arrowLeftAnimation);

        arrowLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startRightArrowAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 选择时光机选项
     *
     * @param photoCount 0、1、2 分别对应 50、70、90 选项
     */
    public final void selectTimeMachineOption(int photoCount) {
        // 0 selects the 50 background and 1 the 70 background; any other value, not only 2,
        // selects 90. Exactly one of the three backgrounds stays visible.
        if (photoCount == 0) {
            sub50SelectBg.setVisibility(View.VISIBLE);
            sub70SelectBg.setVisibility(View.GONE);
            sub90SelectBg.setVisibility(View.GONE);
        } else if (photoCount == 1) {
            sub70SelectBg.setVisibility(View.VISIBLE);
            sub50SelectBg.setVisibility(View.GONE);
            sub90SelectBg.setVisibility(View.GONE);
        } else {
            sub90SelectBg.setVisibility(View.VISIBLE);
            sub70SelectBg.setVisibility(View.GONE);
            sub50SelectBg.setVisibility(View.GONE);
        }

        // The video is stopped and played again from the start whenever the option changes.
        timeMachineVideoView.stopPlayback();
        playTimeMachineVideo();
    }

    /**
     * 设置时光机videoview可见
     *
     * @param visible true可见，false隐藏
     */
    public final void setTimeMachineVisible(boolean visible) {
        // Calls made while a slide animation runs are ignored, so a show or hide can be lost.
        // Showing makes the mask visible before the slide-in; hiding leaves it visible until the
        // slide-out's end handler hides it.
        if (!animating) {
            if (visible) {
                subTopMaskLayout.setVisibility(View.VISIBLE);
                subTopMaskLayout.startAnimation(getAnimationRightIn());
                StatisticsUtil.onEvent(this, "TimeMachineVideoShow");
            } else {
                // Clearing the arrow animation here is what ends the left/right arrow loop.
                maskRightImage.clearAnimation();
                subTopMaskLayout.startAnimation(getAnimationTopOut());
                timeMachineVideoView.stopPlayback();
            }
        }
    }

    /**
     * 刷新图片数据
     */
    public void refleshPhotoDatasWithBuketId(final String bucketId) {

        // Loads one bucket's photos off the main thread. Any number of these tasks can run, and
        // each result is applied when it arrives, replacing photoDatas.
        new AsyncTask<Void, Void, List<PhotoSourceBean>>() {
            @Override
            public List<PhotoSourceBean> doInBackground(Void... params) {
                List<PhotoSourceBean> photoSourceBeen = loadPhotos(bucketId);
                return photoSourceBeen;
            }

            @Override
            public void onPostExecute(List<PhotoSourceBean> photoSourceBeen) {
                super.onPostExecute(photoSourceBeen);
                // The first completed photo load also hides the loading overlay that
                // loadInitialData showed.
                loadingLayout.setVisibility(View.GONE);

                // recentPhotos is copied before addTemplateItems runs, so the template items
                // appear in the grid but not in the recent album's count or cover.
                if (RECENT_IMG.equals(bucketId)) {
                    recentPhotos.clear();
                    recentPhotos.addAll(photoSourceBeen);
                    addTemplateItems(photoSourceBeen);
                }

                // Passing albumDatas back applies an album list that arrived before the photos;
                // see applyAlbumDatas.
                photoDatas = photoSourceBeen;
                applyAlbumDatas(albumDatas);
                setupPhotoGrid(photoSourceBeen);
                refreshEmptyState();
            }
        }.execute();
    }

    /**
     * Only in type 35, puts the three template items at the head of the list in drawable order,
     * each with an empty path and type 4. They go before any camera entry or ad row already in the
     * list. The size is read once before the loop, so a non-empty list gets them inserted at 0, 1
     * and 2, and an empty list gets them appended, giving the same order.
     */
    public final void addTemplateItems(List<PhotoSourceBean> photoSourceBeen) {
        int size = photoSourceBeen.size();
        if (isModeType35()) {
            PhotoSourceBean photoSourceBean = new PhotoSourceBean();
            photoSourceBean.setDate(0);
            for (int i = 0; i < modelImageIds.length; i++) {
                PhotoSourceBean imageSourceBean = new PhotoSourceBean();
                imageSourceBean.setPath("");
                imageSourceBean.setResouceId(modelImageIds[i]);
                imageSourceBean.setType(4);
                if (size > 0) {
                    photoSourceBeen.add(i, imageSourceBean);
                } else {
                    photoSourceBeen.add(imageSourceBean);
                }
            }
        }
    }

    //在照片中插入广告
    public final List<PhotoSourceBean> insertAdItems(List<PhotoSourceBean> photoSourceBeen) {
        //插入广告
        List<PhotoSourceBean> arrayList = new ArrayList<>();

        // Lists of up to nine entries get a single ad row at the end. Longer lists get an ad after
        // every ninth entry; for example, 20 entries become 22, with ads after the 9th and 18th
        // entries, and exactly 18 entries end with an ad after the 18th.
        if (photoSourceBeen.size() <= 9) {
            arrayList.addAll(photoSourceBeen);
            PhotoSourceBean photoSourceBeanAd = PhotoSourceBean.obtainAdItem();
            arrayList.add(photoSourceBeanAd);
        } else {
            for (int i = 0; i < photoSourceBeen.size(); i++) {
                arrayList.add(photoSourceBeen.get(i));
                if ((i + 1) % 9 == 0) {
                    PhotoSourceBean photoSourceBeanAd = PhotoSourceBean.obtainAdItem();
                    arrayList.add(photoSourceBeanAd);
                }
            }
        }
        // The given list is also rewritten in place with the same entries, and the new list is
        // returned, so callers get either object with matching content.
        photoSourceBeen.clear();
        photoSourceBeen.addAll(arrayList);

        return arrayList;
    }

    /**
     * Runs on background threads. Fetches the recent view or one bucket, adds a leading camera
     * entry, then interleaves ad rows unless ads are hidden, so the camera entry always stays
     * first. The album-mode flag is passed to both fetches.
     */
    public final List<PhotoSourceBean> loadPhotos(String buketId) {
        List<PhotoSourceBean> photoSourceBeen;
        if (RECENT_IMG.equals(buketId)) {
            photoSourceBeen = PhotoSourceBean.getRecentPhotosOrVideoes(this, isAlbumMode());// 获取最近图片或视频
        } else {
            photoSourceBeen = PhotoSourceBean.fetchPhotoWithBucketId(this, buketId,
                    isAlbumMode());// 根据单个文件夹获取图片或视频
        }

        //如果有数据，在首位添加拍照入口
        if (!isSpecialAlbumMode() && (photoSourceBeen != null && photoSourceBeen.size() > 0 ||
                isModeType35())) {
            // Camera entry with an empty path and type 5. It is inserted outside the special album
            // modes when the fetch returned entries; onPhotoClick relies on it being at position 0
            // in those modes.
            PhotoSourceBean photoSourceBean = new PhotoSourceBean();
            photoSourceBean.setAd(false);
            photoSourceBean.setPath("");
            photoSourceBean.setType(5);
            photoSourceBean.setResouceId(R.drawable.gallery_camera_default);
            photoSourceBeen.add(0, photoSourceBean);
        }

        // Ads are inserted after the camera entry, so its position 0 is kept and it counts toward
        // the first group of nine.
        if (!UpdateUtils.shouldHideAd()) {
            return insertAdItems(photoSourceBeen);
        }
        return photoSourceBeen;
    }

    /**
     * 重新设置图片数据
     */
    public final void setupPhotoGrid(final List<PhotoSourceBean> datas) {
        // The first call creates the adapter, layout manager, spacing decoration and listeners;
        // later calls only swap the data and layout manager, so the decoration is not added twice.
        if (photoAdapter == null) {
            photoAdapter = new PhotoAdapter(this, datas,
                    albumOrEditType, new PhotoAdapter.OnProcessListener() {
                @Override
                public void onProcessFinish(boolean success) {
                    // Processing has ended either way; on failure a fail layout is shown unless
                    // the screen is finishing, and the face-swap loading is always hidden.
                    loadingLayout.setVisibility(View.GONE);
                    if (faceswapFailLayout != null && !success && !isFinishing()) {
                        faceswapFailLayout.setVisibility(View.VISIBLE);
                    }
                    hideFaceswapLoadingLayout();
                }

                @Override
                public void onProcessStart() {
                    //换脸
                    if (albumOrEditType == 40) {
                        // In mode 40 processing shows the face-swap loading; otherwise a VIP user
                        // sees the plain loading overlay, while anyone else gets the time-machine
                        // overlay with its video and arrows.
                        showFaceswapLoading();
                    } else {
                        //VIP显示加载层
                        if (VipUtil.isVip()) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        } else {
                            startTimeMachineAnimation();
                            setTimeMachineVisible(true);
                        }
                    }
                }
            });
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager
                    .VERTICAL, false);
            // Ad rows span all three columns and every other entry takes one. The lookup reads the
            // datas list passed to this call.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {

                    return datas.get(i).isAd() ? 3 : 1;
                }
            });
            galleryRecycler.setLayoutManager(layoutManager);
            // 6dp spacing; see SpacingDecoration.
            galleryRecycler.addItemDecoration(new SpacingDecoration(ScreenUtil.dp2px(6F)));
            galleryRecycler.setAdapter(photoAdapter);
            photoAdapter.setOnPhotoItemListener(new PhotoAdapter.OnPhotoItemListener() {
                @Override
                public void onCheckChanged(PhotoSourceBean photoSourceBean) {
                    // Relies on the adapter having already flipped the bean's check state before
                    // this call.
                    if (photoSourceBean.isCheck()) {
                        selectedPhotos.add(photoSourceBean);
                    } else {
                        selectedPhotos.remove(photoSourceBean);
                    }

                    selectedCount = selectedPhotos.size();
                    selectCountText.setText(selectedCount + " " + CameraApp.getApplication()
                            .getText(R.string.album_selected));
                    // From here on sharePhotos and selectedPhotos are the same list, so sharing
                    // uses exactly the selected photos.
                    sharePhotos = selectedPhotos;
                }

                @Override
                public void onPhotoClick(PhotoSourceBean photoSourceBean) {
                    Intent intent = new Intent(GalleryActivity.this, BigPhotoActivity.class);
                    // The big-photo viewer gets its list through a static holder rather than the
                    // Intent. Outside the special modes the entry at position 0 is dropped and the
                    // index shifted down by one; for example, a tap on grid position 4 opens
                    // viewer index 3. Ad rows stay in the list, so indices past an ad are still
                    // counted with it.
                    int index = photoDatas.indexOf(photoSourceBean);
                    PhotoDataHolder.bigPhotoList = new ArrayList<>();
                    if (!isSpecialAlbumMode() && photoDatas.size() > 1) {
                        ArrayList<PhotoSourceBean> tempDatas = new ArrayList<>();
                        tempDatas.addAll(photoDatas);
                        tempDatas.remove(0);
                        intent.putExtra("index", index - 1);
                        PhotoDataHolder.bigPhotoList.addAll(tempDatas);
                        tempDatas.clear();
                    } else {
                        intent.putExtra("index", index);
                        PhotoDataHolder.bigPhotoList.addAll(photoDatas);
                    }
                    startActivity(intent);
                }
            });

            // Only collage and pick modes get the selection callback that onCollagePhotoSelected
            // handles.
            if (isCollageMode() || isPickMode()) {
                photoAdapter.setOnCollagePhotoSelectedListener(this);
            }
        } else {
            // A new layout manager and span lookup are needed because the old lookup is bound to
            // the previous list; reusing it would size cells by the wrong list's ad flags once the
            // lists differ.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager
                    .VERTICAL, false);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    AppLog.d("CAMERA_APP_AD", "position= " + i + ", datas.get(position)" +
                            ".isAd()= " + datas.get(i).isAd());
                    return datas.get(i).isAd() ? 3 : 1;
                }
            });
            galleryRecycler.setLayoutManager(layoutManager);
            photoAdapter.setData(datas);
        }

        galleryRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * 切换选择模式
     */
    public final void setSelectMode(boolean isSelectMode) {
        // Toggles the select and normal toolbars and always resets the count and both selection
        // lists, whether entering or leaving.
        selectLayout.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        unselectLayout.setVisibility(isSelectMode ? View.GONE : View.VISIBLE);
        selectedCount = 0;
        selectCountText.setText(selectedCount + " " + CameraApp.getApplication().getText(R.string
                .album_selected));
        selectedPhotos.clear();
        sharePhotos.clear();
        // Only leaving select mode is passed to the adapter; entering is done by the caller
        // beforehand.
        if (!isSelectMode) {
            photoAdapter.setSelectMode(false);
        }
    }

    /**
     * Ignored while a slide animation runs. The album list is shown or hidden by the animations'
     * end handlers, not here, while the toggle label switches right away.
     */
    public final void toggleAlbumList(boolean isShow) {
        if (!animating) {
            if (isShow) {
                allAlbumRecycler.startAnimation(getAnimationRightIn());
            } else {
                allAlbumRecycler.startAnimation(getAnimationTopOut());
            }
            selectGalleryText.setText(isShow ? "照片" : "相册");
        }
    }

    /**
     * Used both for the album list and for the time-machine mask.
     */
    public Animation getAnimationRightIn() {
        if (topInAnimation == null) {
            topInAnimation = AnimationUtils.loadAnimation(this, R.anim.top_in);
        }
        // The animation is cached, so it is reset and its listener replaced on each call. The end
        // handler shows the album list unless the time-machine mask, which covers the album
        // toggle, ran the animation.
        topInAnimation.reset();
        topInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                if (subTopMaskLayout.getVisibility() != View.VISIBLE) {
                    allAlbumRecycler.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return topInAnimation;
    }

    /**
     * Cached like the slide-in animation and shared by the album list and the mask. Its end
     * handler hides whichever of the two is visible, so one hide can close both.
     */
    public final Animation getAnimationTopOut() {
        if (topOutAnimation == null) {
            topOutAnimation = AnimationUtils.loadAnimation(this, R.anim.top_out);
        }
        topOutAnimation.reset();
        topOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the flag first lets the next toggle start as soon as this one ends.
                animating = false;
                if (allAlbumRecycler.getVisibility() == View.VISIBLE) {
                    allAlbumRecycler.setVisibility(View.GONE);
                }
                if (subTopMaskLayout.getVisibility() == View.VISIBLE) {
                    subTopMaskLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return topOutAnimation;
    }

    @Override
    public void delete() {
        //删除照片时显示加载框
        if (progressDialog == null) {
            // The dialog is created once and reused for later deletes.
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();

        new AsyncTask<Void, Void, ArrayList<Object>>() {

            @Override
            public ArrayList<Object> doInBackground(Void... params) {

                ArrayList<Object> recentPhotos = new ArrayList<>();
                // Deletes on the background thread only beans still marked checked, then reloads
                // into the same three-part result as reloadGalleryData.
                for (PhotoSourceBean bean : selectedPhotos) {
                    if (bean.isCheck()) {
                        bean.delete(GalleryActivity.this);
                    }
                }
                //删除完后重新加载数据
                recentPhotos.add(loadPhotos(currentBucketId));
                // The album list is refetched because deleting can change album counts and covers.
                recentPhotos.add(MediaSourceBean.getAllGallFolderDatas
                        (GalleryActivity.this, isAlbumMode()));
                if (!RECENT_IMG.equals(currentBucketId)) {
                    recentPhotos.add(loadPhotos(RECENT_IMG));
                }
                return recentPhotos;
            }

            @Override
            public void onPostExecute(ArrayList<Object> objects) {
                super.onPostExecute(objects);
                // Leaving select mode clears selectedPhotos, whose beans may have just been
                // deleted.
                setSelectMode(false);

                ArrayList<PhotoSourceBean> photoSourceBeen = (ArrayList<PhotoSourceBean>) objects
                        .get(0);
                photoDatas = photoSourceBeen;

                int size = objects.size();
                // 不在最近相册时，使用单独加载的最近照片
                if (size == 3) {
                    photoSourceBeen = (ArrayList<PhotoSourceBean>) objects.get(2);
                }

                // Inside onPostExecute this name is the activity's field, since the list with the
                // same name was local to doInBackground.
                recentPhotos.clear();
                recentPhotos.addAll(photoSourceBeen);

                applyAlbumDatas((ArrayList<AlbumData>) objects
                        .get(1));

                setupPhotoGrid(photoDatas);
                refreshEmptyState();

                // The dialog is only dismissed here, after the reload has been applied to the
                // grid.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }.execute();
    }

    /**
     * Empty means no entries at all; camera entries, template items and ad rows count as entries.
     * When empty, both lists are hidden and the no-photo layout shown.
     */
    public final void refreshEmptyState() {
        if (photoDatas != null && photoDatas.size() > 0) {
            noPhotoLayout.setVisibility(View.GONE);
        } else {
            galleryRecycler.setVisibility(View.GONE);
            allAlbumRecycler.setVisibility(View.GONE);
            noPhotoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode; otherwise it follows handleBackAction's order of
        // overlays.
        if (selectLayout.getVisibility() == View.VISIBLE) {
            setSelectMode(false);// 切换到非批量模式
        } else {
            handleBackAction();
        }
    }

    /**
     * Closes the topmost open layer in this order: album list, time-machine overlay, face-swap
     * fail layout; only when none is visible does it finish the screen.
     */
    public final void handleBackAction() {
        if (allAlbumRecycler != null && allAlbumRecycler.getVisibility() == View.VISIBLE) {
            toggleAlbumList(false);
        } else if (subTopMaskLayout != null && subTopMaskLayout.getVisibility() == View.VISIBLE) {
            setTimeMachineVisible(false);
        } else if (faceswapFailLayout != null && faceswapFailLayout.getVisibility() == View
                .VISIBLE) {
            faceswapFailLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the guide video only while its overlay is still showing, undoing the pause from
        // onStop.
        if (timeMachineVideoView != null && subTopMaskLayout.getVisibility() == View.VISIBLE) {
            timeMachineVideoView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timeMachineVideoView != null) {
            timeMachineVideoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate and empties the photo lists.
        VipUtil.removeSubscribeListener(this);

        if (collagePhotos != null) {
            collagePhotos.clear();
        }

        if (recentPhotos != null) {
            recentPhotos.clear();
        }

        if (photoDatas != null) {
            photoDatas.clear();
        }

        // The video view is nulled after stopping, which the null checks in onResume and onStop
        // expect.
        if (timeMachineVideoView != null) {
            timeMachineVideoView.stopPlayback();
            timeMachineVideoView = null;
        }

        if (adLayout != null) {
            adLayout.removeAllViews();
        }

        ActivityStackManager.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards results from child screens. A 20001 request ending with 11001 passes its data
     * straight up to this screen's caller. Results for REQUSET_HOME_CODE either open a next screen
     * with the returned photo or return it to the caller with 11002, and this screen finishes in
     * every branch that matches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 20001 && resultCode == 11001) {
            setResult(11001, data);
            finish();
        } else if (requestCode == REQUSET_HOME_CODE && resultCode == RESULT_HOME_FORE_CODE) {
            // A missing Intent ends this screen without opening the cutout screen.
            if (data == null) {
                finish();
                return;
            }
            PhotoSourceBean photoSourceBean = EditResultHelper.getPhotoSourceBean(data);
            CutoutActivity.startCutoutActivity(this, true, true, photoSourceBean);
            finish();
        } else if (requestCode == REQUSET_HOME_CODE && resultCode ==
                RESULT_HOME_BACKGROUND_CODE) {
            // The returned bean is passed to this screen's caller under "res_bean".
            PhotoSourceBean photoSourceBean = EditResultHelper.getPhotoSourceBean(data);
            Intent intent = new Intent();
            intent.putExtra("res_bean", photoSourceBean);
            setResult(11002, intent);
            finish();
        } else if (requestCode == REQUSET_HOME_CODE && resultCode ==
                RESULT_HOME_CHANGE_HAIR_CODE) {
            if (data == null) {
                finish();
                return;
            }
            PhotoSourceBean photoSourceBean = EditResultHelper.getPhotoSourceBean(data);
            // Hair selection is read from static fields on the main fragment rather than from the
            // result Intent.
            ChangeHairCompoundActivity.startChangeHairCompoundActivity(this, photoSourceBean,
                    NewMainFragment.hairSelectedBean, NewMainFragment.hairStoreList);
            finish();
        }
    }

    /**
     * EventBus delivers this on the main thread, so the reload task is started from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refleshDataEvent(GalleryRefleshEvent cameraEvent) {
        AppLog.d("ONE_TAP_CUTOUT", "received: GalleryRefleshEvent: refleshDatas");
        reloadGalleryData();
    }

    /**
     * Any nonzero mode counts, so all the specific modes below are also album mode.
     */
    public final boolean isAlbumMode() {
        return albumOrEditType != 0;
    }

    public final boolean isModeType36() {
        return albumOrEditType == 36;
    }

    public final boolean isModeType40() {
        return albumOrEditType == 40;
    }

    public final boolean isCollageMode() {
        return albumOrEditType == 30;
    }

    public final boolean isPickMode() {
        return albumOrEditType == 31;
    }

    public final boolean isModeType6() {
        return albumOrEditType == 6;
    }

    public final boolean isModeType35() {
        return albumOrEditType == 35;
    }

    public final boolean isModeType27Or28() {
        return albumOrEditType == 27 || albumOrEditType == 28;
    }

    /**
     * In Java && binds tighter than ||, so the config switch gates only mode 36; every other
     * listed mode is special regardless of the switch.
     */
    public final boolean isSpecialAlbumMode() {
        return isCollageMode() || isPickMode() || isModeType6() || isModeType5() ||
                isModeType27Or28() || isModeType22() || isModeType25() ||
                AppConfig.getInstance().isSwitchOpen() && isModeType36()
                || isModeType40() || isModeType35();
    }

    public final boolean isModeType22() {
        return albumOrEditType == 22;
    }

    public final boolean isModeType25() {
        return albumOrEditType == 25;
    }

    public final boolean isModeType5() {
        return albumOrEditType == 5;
    }

    /**
     * Gives each grid cell half the spacing on both sides, so two neighbours are separated by the
     * full value, plus full spacing below. With a spacing of 6px, cells get 3px left and right,
     * 6px below, and the first three positions also 6px above.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        public int space;

        public SpacingDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int itemPosition = parent.getChildLayoutPosition(view);

            outRect.left = space / 2;
            outRect.right = space / 2;
            outRect.bottom = space;
            // Positions 0 to 2 form the first row of the three-column grid, so only they get top
            // spacing; later rows are spaced by the bottom spacing of the row above. An ad row
            // among the first three positions also gets it.
            if (itemPosition < 3) {
                outRect.top = space;
            }
        }
    }
}
