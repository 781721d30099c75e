/*
 * Runs the camera shooting screen. It wires the preview widget, the bottom bar, the record button
 * and the beauty, filter, sticker and art-filter panels together, and turns capture results into
 * navigation. A photo request goes from onRecordButton to takePhoto, through a MyHandler countdown
 * when delayMode is non-zero, and onPictureTaken routes the saved bitmap by fragmentType. Video
 * segments build up in videoPaths and recordedTotal until finishRecording posts a merge that runs
 * on a background thread. Live clips are polled until their duration is readable, and only then
 * does LiveActivity open. Most handlers read shared state such as currentMode, previewType,
 * delayMode and fragmentType, and resumeCamera and scheduleCameraRestore start and stop the camera
 * as the pager page is selected or left.
 */
package com.miritix.camera.android.shoot.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.miritix.camera.android.TimeMachine.TimeMachineActivity;
import com.miritix.camera.android.analytics.EntryReporter;
import com.miritix.camera.android.analytics.EventReporter;
import com.miritix.camera.android.analytics.EventTracker;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.artfilter.ArtFilterActivity;
import com.miritix.camera.android.artfilter.adapter.ArtFilterAdapter;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.PhotoEditActivity;
import com.miritix.camera.android.edit.base.EditIntentHelper;
import com.miritix.camera.android.edit.base.StickerType;
import com.miritix.camera.android.edit.beauty.Utils;
import com.miritix.camera.android.faceSwap.FaceSwapActivity;
import com.miritix.camera.android.filter.camera.PictureTakenListener;
import com.miritix.camera.android.filter.camera.VideoRecordingListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.image.decode.ImageDecoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.livewallpaper.WallpaperActivity;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.shoot.LiveActivity;
import com.miritix.camera.android.shoot.PreviewActivity;
import com.miritix.camera.android.shoot.common.CameraMode;
import com.miritix.camera.android.shoot.common.FaceDetectStateListener;
import com.miritix.camera.android.shoot.common.RecordStatus;
import com.miritix.camera.android.shoot.common.StorageConfig;
import com.miritix.camera.android.shoot.utils.AnimUtils;
import com.miritix.camera.android.shoot.utils.CameraUiUtils;
import com.miritix.camera.android.shoot.utils.RecordPermissionHelper;
import com.miritix.camera.android.shoot.utils.SpUtils;
import com.miritix.camera.android.shoot.utils.VideoMergeUtil;
import com.miritix.camera.android.shoot.widget.ArStickerControlView;
import com.miritix.camera.android.shoot.widget.ArtfilterControlView;
import com.miritix.camera.android.shoot.widget.BeautyControlView;
import com.miritix.camera.android.shoot.widget.CameraButtomView;
import com.miritix.camera.android.shoot.widget.CameraSettingView;
import com.miritix.camera.android.shoot.widget.CustomPreview;
import com.miritix.camera.android.shoot.widget.FilterControlView;
import com.miritix.camera.android.shoot.widget.RecordBtn;
import com.miritix.camera.android.stasm.LandmarkUtil;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.ui.AcromTextView;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.DensityUtil;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.vip.util.VipUtil;
import com.miritix.camera.faceunity.utils.StorageUtils;
import com.miritix.stasm.ImageBufferUtil;
import com.miritix.stasm.StasmSDKHelper;
import com.google.gson.Gson;
import com.xym.beauty.camera.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Camera control fragment that receives picture, click, face-tracking and panel-animation
 * callbacks. fragmentType picks the entry behaviour. 100 and 101 are the only types that allow
 * pager swiping in updateRecordViews. 39 opens the art-filter panel on resume. 40 and 35 are the
 * face modes. Several other types hand the photo to another screen or back to the caller.
 */
public class ControlFragment extends BaseFragment implements PictureTakenListener, View.OnClickListener,
        FaceDetectStateListener, Utils.OnAnimStartListener {

    // 控件部分
    public ImageView homeIv;
    public TextView homePageTv;
    public ImageView titlePhotoIv;
    public TextView titleTv;
    public LinearLayout galleryLayout;
    public ImageView galleryIv;
    public TextView galleryTv;
    public LinearLayout switchLayout;
    public ImageView switchCameraIv;
    public TextView switchTv;
    public ImageView settingIv;
    public ImageView previewSettingIv;
    public ImageView settingRecordIv;
    public RecordBtn recordBtn;
    public CameraSettingView settingView;
    public BeautyControlView beautyControl;
    public FilterControlView filterControl;
    public ArtfilterControlView artFilterControl;
    public ArStickerControlView stickerControl;
    public ImageView beautyIv;
    public ImageView filterIv;
    public ImageView pasterIv;
    public CustomPreview customPreview;
    public ImageView artFilterIv;
    public LinearLayout recordTimeLayout;
    public CameraButtomView buttomView;
    public TextView recordTimeTv;
    public View recordIndicator;
    public RelativeLayout recordLayout;
    public ImageView touchIv;
    public ImageView gridIv;
    public TextView touchTv;
    public TextView gridTv;
    public View clickView;
    public AcromTextView liveRecordTv;
    public Animation rightArrowAnim;
    public Animation leftArrowAnim;
    public ImageView delayedIv;
    public TextView delayedTv;
    public ImageView lightIv;
    public TextView lightTv;
    public TextView delayTimeTv;
    public ImageView loadingIv;
    public ImageView artIconIv;
    public ImageView artfilterAlbumIv;
    public View faceswapTipLayout;
    public TextView faceswapTipTextView;
    public View loadingLayout;
    public ImageView loadingImg;
    public AnimationDrawable animationDrawable;
    public View subTopMaskLayout;
    public View faceswapDetectFailLayout;//人脸识别失败layout
    public ImageView maskRightIv;
    public VideoView timeMachineVideoView;
    public View sub50Bg;
    public View sub70Bg;
    public View sub90Bg;
    /**
     * When true, a tap on the preview starts a capture or a recording through onPreviewClicked.
     * Stored under "take_photo_touch" and restored in restorePreferences.
     */
    public boolean touchEnabled = false;
    /**
     * Passed to customPreview.takePicture and stored under "preview_hdr". toggleLight flips it
     * even on the front camera, where only the analytics event is sent.
     */
    public boolean lightOn = false;
    /**
     * Set true by the NEEDPICTURE message 300 ms after a capture request and set false in
     * onPictureTaken. The preview reads it through isShooting.
     */
    public boolean shooting = false;
    /**
     * Written on the merge thread in combineAndPreviewVideo. It holds either the single recorded
     * segment or the merged file in SAVE_DIR.
     */
    public String combinedVideoPath;
    /**
     * Every view in this list is rotated together by the orientation listener, so a new top-bar
     * icon must be added here in initView to follow device rotation.
     */
    public List<View> iconViews;
    public Animation topInAnim;
    public Animation topOutAnim;
    /**
     * Loaded lazily the first time setLoading runs, then reused for every loading spinner.
     */
    public Animation rotateAnim;
    public CameraMode currentMode = CameraMode.PHOTO; // 用于区分不同拍摄模式(PHOTO,VIDEO,LIVE)
    /**
     * Starts as LIVE, so the first mode change counts as leaving live mode. onModeChanged compares
     * it with currentMode to decide whether the camera must restart when the ratio is reapplied.
     */
    public CameraMode previousMode = CameraMode.LIVE;

    /**
     * Handler for countdown ticks, live-clip polling, video merging and delayed record start. It
     * holds the fragment only weakly, so queued delayed messages do not keep a destroyed fragment
     * reachable. Messages that arrive after the fragment is collected are ignored.
     */
    @SuppressLint("HandlerLeak")
    public static class MyHandler extends Handler {
        /**
         * Marks the fragment as shooting. It is queued 300 ms ahead of each photo capture.
         */
        public static final int NEEDPICTURE = 5;
        /**
         * Drives the one-second countdown ticks that end in a photo capture.
         */
        public static final int START_RECORD = 1;
        /**
         * Carries a finished live clip path in msg.obj and re-posts itself until the clip's
         * duration can be read.
         */
        public static final int START_RECORD_LIVE = 3;
        /**
         * Triggers combineAndPreviewVideo after the final video segment is done.
         */
        public static final int VIDEO_COMPOUND = 2;
        /**
         * Starts or stops video recording after the delayed permission check on pre-M devices.
         */
        public static final int VIDEO_RECORD = 6;
        public WeakReference<ControlFragment> fragmentRef;

        public MyHandler(ControlFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ControlFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case START_RECORD:
                        // The value is decremented before it is checked, and startCountdown seeds
                        // it with delayMode + 1. For delayMode 3 the value starts at 4, the screen
                        // shows 3, 2 and 1 at one-second steps, and the fourth message reaches 0
                        // and captures.
                        fragment.countdownValue--;
                        if (fragment.countdownValue > 0) {
                            fragment.delayTimeTv.setText("" + fragment.countdownValue);
                            AnimUtils.startViewAnim(fragment.delayTimeTv, fragment.activity, R.anim.anim_text_scale,
                                    View.VISIBLE, null);
                            // Clears the panel animation guard on every tick, so panels can still
                            // open while the countdown runs.
                            fragment.artFilterAnimating = false;
                            fragment.handler.sendEmptyMessageDelayed(START_RECORD, 1000L);
                        } else {
                            // NEEDPICTURE is queued before takePicture, so shooting turns true 300
                            // ms after the request whatever the capture timing.
                            fragment.handler.sendEmptyMessageDelayed(NEEDPICTURE, 300L);
                            fragment.delayTimeTv.setVisibility(View.GONE);
                            // Re-enables the pager swipe that takePhoto disabled before the
                            // countdown started.
                            fragment.setViewPagerScroll(true);
                            fragment.customPreview.takePicture(fragment, fragment.lightOn);
                        }
                        break;
                    case VIDEO_COMPOUND:
                        fragment.combineAndPreviewVideo();
                        break;
                    case START_RECORD_LIVE:
                        String videoPath = (String) msg.obj;
                        // The retriever reads the clip's duration metadata. A positive duration is
                        // taken as the sign that the file can be handed on.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        if (videoPath != null) {
                            try {
                                retriever.setDataSource(videoPath);
                                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                // Integer.parseInt throws on non-numeric metadata. The catch below
                                // then resets the UI the same way as a failed load.
                                if (duration != null && Integer.parseInt(duration) > 0) {
                                    // On success the retry counter is reset so the next live clip
                                    // gets the full retry budget.
                                    fragment.liveRetryCount = 0;
                                    fragment.liveRecording = false;
                                    fragment.updateLiveRecordUi();
                                    fragment.reportLiveFinish();
                                    // Clips shorter than 200 are not opened in LiveActivity, but
                                    // the record button is still reset below.
                                    if (Integer.parseInt(duration) >= 200) {
                                        Intent intent = new Intent(fragment.activity, LiveActivity.class);
                                        intent.putExtra("previewPath", videoPath);
                                        fragment.startActivity(intent);
                                    }
                                    fragment.resetRecordButton();
                                } else {
                                    // 视频时长尚未就绪时重试，最多 8 次
                                    if (fragment.liveRetryCount < 8) {
                                        Message retryMsg = fragment.handler.obtainMessage(START_RECORD_LIVE);
                                        retryMsg.obj = videoPath;
                                        fragment.handler.sendMessageDelayed(retryMsg, 300L);
                                        fragment.liveRetryCount++;
                                    } else {
                                        // After giving up, the counter is reset and the live UI
                                        // and record button go back to their idle state without
                                        // opening a preview.
                                        fragment.liveRetryCount = 0;
                                        fragment.updateLiveRecordUi();
                                        fragment.resetRecordButton();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                fragment.updateLiveRecordUi();
                                fragment.resetRecordButton();
                            }
                        } else {
                            fragment.updateLiveRecordUi();
                            fragment.resetRecordButton();
                        }
                        // The retriever is released on every path, including the null-path branch
                        // where no data source was set.
                        try {
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case NEEDPICTURE:
                        // Lets isShooting report true once the capture request is under way.
                        fragment.shooting = true;
                        break;
                    case VIDEO_RECORD:
                        // Runs the same toggle the record button uses, only 500 ms after the
                        // permission check passed.
                        fragment.toggleVideoRecord();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * One handler is shared by countdowns, live polling, merging, loading-state updates and the
     * page-exit restore. Each removeCallbacksAndMessages(null) call in this class cancels all of
     * them at once, including a pending restore runnable.
     */
    public Handler handler = new MyHandler(this);

    /**
     * The last snapped orientation. It is compared with currentOrientation so icons rotate only on
     * a real change.
     */
    public int lastOrientation = 0;
    /**
     * Snapped to 0, 90, 180 or 270 and passed to PreviewActivity as "photo_orientation".
     */
    public int currentOrientation = 0;
    public OrientationEventListener orientationListener;
    public List<String> videoPaths = new ArrayList<>();//视频路径集合
    public Long recordedTotal = 0L;  //camera缓存已经录制的片段总长,不包含刚生成的片段
    /**
     * Length of the newest video segment. It is updated only in VIDEO mode by onRecordComplete.
     */
    public Long lastRecordLength;
    /**
     * Cleared when a live clip has been accepted by the START_RECORD_LIVE handler.
     */
    public boolean liveRecording;
    public boolean gridOn;
    public boolean ratioChanged = false;//用于判断预览比例是否更改
    public int countdownValue;//计时秒数
    /**
     * Counts START_RECORD_LIVE retries for the current clip and is reset to 0 on success or after
     * the eighth retry.
     */
    public int liveRetryCount = 0;
    /**
     * 0 is the 9:16 crop, 1 is 3:4 and 2 is 1:1, as applyCropMode maps them. switchPreviewRatio
     * cycles it and stores it under "camera_preview_type".
     */
    public int previewType;
    /**
     * Countdown length in seconds: 0, 3 or 6. The delay setting button cycles it and stores it
     * under "take_photo_delayed".
     */
    public int delayMode;
    public HomeActivity homeActivity;
    /**
     * Defaults to 100. scheduleCameraRestore sets it back to 100 when the page is left.
     */
    public int fragmentType = 100;
    /**
     * Holds the type that was active when the page was last left. The delayed restore reads it
     * because fragmentType is already 100 by then.
     */
    public int lastFragmentType;
    /**
     * Set when a preview tap starts a capture and cleared in onPictureTaken. A second preview tap
     * while it is set cancels the countdown.
     */
    public boolean pendingClose = false;
    /**
     * True while the face tip animation runs. onTrackingStatus does not change the tip text during
     * that time.
     */
    public boolean faceDetecting;
    /**
     * Latest face-tracking result. The tip animation reads it when it ends to decide whether to
     * show the failure text.
     */
    public boolean faceDetected;
    /**
     * While true, toggleTimeMachinePanel does nothing. The top-in and top-out animation listeners
     * clear it.
     */
    public boolean animating;
    public int pendingType = -2;//-1为滤镜，其它为贴纸
    public String pendingName;
    public boolean pendingArtFilter = false;//用于记录是否有挂起的操作
    /**
     * Set by resumeCamera once the fragment is attached, so initData does not resume the camera a
     * second time.
     */
    public boolean initialized;
    /**
     * Set through onAnimStart when a panel animation begins, and it blocks opening another panel.
     * hideOverlays and countdown ticks clear it.
     */
    public boolean artFilterAnimating = false;
    /**
     * Time of the last accepted record-button press, used for the 800 ms debounce in onClick.
     */
    public long lastCaptureTime;
    /**
     * Created in initData. reportLiveFinish and reportVideoFinish serialise their maps with it, so
     * both depend on initData having run.
     */
    public Gson gson;
    /**
     * Kept after a face-mode capture so refreshArtFilterData can open TimeMachineActivity once the
     * subscription flow returns.
     */
    public PhotoSourceBean timeMachinePhoto;
    /**
     * Cached result of the record-permission check on pre-M devices. Once true, the check is
     * skipped.
     */
    public boolean permissionGranted = false;

    /**
     * Types 40 and 35 share the 3:4 crop, the forced camera id on resume, the flash-as-setting
     * button and face detection after capture.
     */
    public boolean isFaceSwapOrOldMode() {
        return fragmentType == 40 || fragmentType == 35;
    }

    /**
     * Callback for item clicks inside the beauty and sticker panels. The sticker panel uses it to
     * drop the art filter.
     */
    public interface OuterItemClickListener {
        void onItemClick();
    }

    /**
     * Must run after initView, because every call below touches views found there. The camera is
     * resumed here only when this fragment is already the visible page; otherwise onPageSelected
     * does it later.
     */
    @Override
    public void initData() {
        gson = new Gson();
        // Listeners are attached before restorePreferences so the bottom-bar mode change it
        // triggers reaches a fully wired fragment.
        setupListeners();
        restorePreferences();
        applyBeautyLevels();
        initOrientationListener();
        stickerControl.checkInitDatasState(false);
        if (!initialized && isCurrentPage()) {
            resumeCamera();
        }
    }

    @Override
    public void initView() {
        // Filled as the top icons are found. The orientation listener rotates these views as a
        // group.
        iconViews = new ArrayList<>();
        titleTv = (TextView) rootView.findViewById(R.id.tv_camera_control_title);
        homePageTv = (TextView) rootView.findViewById(R.id.home_page_1);
        homeIv = (ImageView) rootView.findViewById(R.id.home_page);
        iconViews.add(homeIv);
        settingRecordIv = (ImageView) rootView.findViewById(R.id.camera_setting_record_iv);
        iconViews.add(settingRecordIv);
        previewSettingIv = (ImageView) rootView.findViewById(R.id.preview_setting);
        iconViews.add(previewSettingIv);
        settingIv = (ImageView) rootView.findViewById(R.id.camera_setting_iv);
        iconViews.add(settingIv);
        titlePhotoIv = (ImageView) rootView.findViewById(R.id.title_photo_iv);
        iconViews.add(titlePhotoIv);
        switchIv = (ImageView) rootView.findViewById(R.id.camera_switch_iv);
        iconViews.add(switchIv);
        recordTimeLayout = (LinearLayout) rootView.findViewById(R.id.record_time_layout);
        settingView = (CameraSettingView) rootView.findViewById(R.id.setting_more_recycler);
        beautyControl = (BeautyControlView) rootView.findViewById(R.id.beauty_control_layout);
        // The beauty panel receives an item-click callback with an empty body.
        beautyControl.setOuterArStickerItemClickListener(new OuterItemClickListener() {
            @Override
            public void onItemClick() {

            }
        });
        filterControl = (FilterControlView) rootView.findViewById(R.id.filter_control_layout);
        stickerControl = (ArStickerControlView) rootView.findViewById(R.id.paster_control_layout);
        artFilterControl = (ArtfilterControlView) rootView.findViewById(R.id.arfilter_control_layout);
        buttomView = (CameraButtomView) rootView.findViewById(R.id.camera_buttom_view);
        buttomView.setControlFraghment(this);
        recordIndicator = rootView.findViewById(R.id.record_indicator);
        recordTimeTv = (TextView) rootView.findViewById(R.id.record_time);
        recordBtn = (RecordBtn) rootView.findViewById(R.id.record_btn);
        beautyIv = (ImageView) rootView.findViewById(R.id.camera_beauty_iv);
        iconViews.add(beautyIv);
        filterIv = (ImageView) rootView.findViewById(R.id.camera_filter_iv);
        iconViews.add(filterIv);
        pasterIv = (ImageView) rootView.findViewById(R.id.camera_paster_iv);
        iconViews.add(pasterIv);
        artFilterIv = (ImageView) rootView.findViewById(R.id.camera_arfilter_iv);
        iconViews.add(artFilterIv);
        artIconIv = (ImageView) rootView.findViewById(R.id.camera_art_icon);
        iconViews.add(artIconIv);
        artfilterAlbumIv = (ImageView) rootView.findViewById(R.id.artfilter_album);
        iconViews.add(artfilterAlbumIv);
        customPreview = (CustomPreview) rootView.findViewById(R.id.custom_preview);
        customPreview.setFaceDetectStateListener(this);
        rootView.findViewById(R.id.touch_view).setOnClickListener(this);
        recordLayout = (RelativeLayout) rootView.findViewById(R.id.record_layout);
        touchIv = (ImageView) rootView.findViewById(R.id.setting_touch_iv);
        gridIv = (ImageView) rootView.findViewById(R.id.setting_grid_iv);
        touchTv = (TextView) rootView.findViewById(R.id.setting_touch_tv);
        gridTv = (TextView) rootView.findViewById(R.id.setting_grid_tv);
        clickView = rootView.findViewById(R.id.click_view);
        liveRecordTv = (AcromTextView) rootView.findViewById(R.id.live_record_tv);
        delayedIv = (ImageView) rootView.findViewById(R.id.setting_time_delayed_iv);
        delayedTv = (TextView) rootView.findViewById(R.id.setting_time_delayed_tv);
        lightIv = (ImageView) rootView.findViewById(R.id.setting_light_iv);
        lightTv = (TextView) rootView.findViewById(R.id.setting_light_tv);
        delayTimeTv = (TextView) rootView.findViewById(R.id.delay_time_tv);
        loadingIv = (ImageView) rootView.findViewById(R.id.loading_iv);
        faceswapTipLayout = rootView.findViewById(R.id.faceswap_tip_layout);
        faceswapTipTextView = (TextView) rootView.findViewById(R.id.faceswap_tip_textview);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadingImg = (ImageView) rootView.findViewById(R.id.loading_img);
        faceswapDetectFailLayout = rootView.findViewById(R.id.faceswap_detect_fail_layout);
        rootView.findViewById(R.id.faceswap_detect_fail_retake).setOnClickListener(this);
        subTopMaskLayout = rootView.findViewById(R.id.sub_top_mask_layout);
        maskRightIv = (ImageView) rootView.findViewById(R.id.timemachine_sub_mask_right_iv);
        rootView.findViewById(R.id.timemachine_sub_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.timemachine_sub_cancel).setOnClickListener(this);
        timeMachineVideoView = (VideoView) rootView.findViewById(R.id.timemachinevideoview);
        sub50Bg = rootView.findViewById(R.id.timemachine_sub_50_select_bg);
        sub70Bg = rootView.findViewById(R.id.timemachine_sub_70_select_bg);
        sub90Bg = rootView.findViewById(R.id.timemachine_sub_90_select_bg);
        rootView.findViewById(R.id.timemachine_sub_90_select_layout).setOnClickListener(this);
        rootView.findViewById(R.id.timemachine_sub_70_select_layout).setOnClickListener(this);
        rootView.findViewById(R.id.timemachine_sub_50_select_layout).setOnClickListener(this);
        rootView.findViewById(R.id.get_result_layout).setOnClickListener(this);
        subTopMaskLayout.setOnClickListener(this);
        faceswapDetectFailLayout.setOnClickListener(this);
        loadingLayout.setOnClickListener(this);
        // The preview and the sticker panel both need the host activity before any camera or
        // resource work starts.
        customPreview.setActivity(getHomeActivityBase());
        stickerControl.setActivity(getHomeActivityBase());
        // Beauty and sticker changes are pushed straight to the preview's renderer rather than
        // through this fragment.
        beautyControl.setOnFUControlListener(customPreview.getFURenderer());
        stickerControl.setOnFUControlListener(customPreview.getFURenderer());
        // Picking an AR sticker removes any art filter from the preview.
        stickerControl.setOuterArStickerItemClickListener(new OuterItemClickListener() {
            @Override
            public void onItemClick() {
                if (customPreview != null) {
                    customPreview.removeArtFilter();
                }
            }
        });
        // The filter and art-filter panels apply their choices directly to the preview view.
        filterControl.setCameraView(customPreview);
        artFilterControl.setCameraView(customPreview);
        homeIv.setOnClickListener(this);
        homePageTv.setOnClickListener(this);
        settingRecordIv.setOnClickListener(this);
        previewSettingIv.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        titlePhotoIv.setOnClickListener(this);
        switchIv.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        beautyIv.setOnClickListener(this);
        filterIv.setOnClickListener(this);
        pasterIv.setOnClickListener(this);
        artFilterIv.setOnClickListener(this);
        delayedIv.setOnClickListener(this);
        touchIv.setOnClickListener(this);
        gridIv.setOnClickListener(this);
        lightIv.setOnClickListener(this);
        galleryLayout = (LinearLayout) rootView.findViewById(R.id.ly_camera_gallery);
        galleryIv = (ImageView) rootView.findViewById(R.id.iv_camera_gallery);
        galleryTv = (TextView) rootView.findViewById(R.id.tv_camera_gallery);
        switchLayout = (LinearLayout) rootView.findViewById(R.id.ly_camera_switch);
        switchCameraIv = (ImageView) rootView.findViewById(R.id.iv_camera_switch);
        switchTv = (TextView) rootView.findViewById(R.id.tv_camera_switch);
        galleryLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
    }

    /**
     * Top-bar camera switch icon. Both it and the bottom switch layout lead to the same switch
     * case in onClick.
     */
    public ImageView switchIv;

    /**
     * 更新View
     */
    public final void updateRecordViews() {
        try {
            buttomView.setArtCameraMode(fragmentType == 39,
                    isFaceSwapOrOldMode(), currentMode == CameraMode.PHOTO);
            // The listed types and the final else both call setPreviewMode(true). Only the face
            // modes get a different bottom layout.
            if (fragmentType == 0 || fragmentType == 5
                    || fragmentType == 39 || fragmentType == 100 || fragmentType == 101) {
                buttomView.setPreviewMode(true);
            } else if (isFaceSwapOrOldMode()) {
                buttomView.setPreviewMode_forFaceSwapAndOld();
            } else {
                buttomView.setPreviewMode(true);
            }
            titlePhotoIv.setVisibility(View.GONE);
            if (currentMode == CameraMode.LIVE) {
                titlePhotoIv.setVisibility(View.GONE);
            }
            // Swiping to other pages is allowed only for types 100 and 101.
            setViewPagerScroll(fragmentType == 100 || fragmentType == 101);
            applyCropMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupListeners() {
        customPreview.setVideoRecordingListener(new VideoRecordingListener() {
            // diffTimeStamp is the elapsed length of the current segment. Adding recordedTotal
            // gives the whole clip, so 4000 already recorded plus a diff of 1500 displays 5500.
            @Override
            public void onRecordProgress(Long diffTimeStamp) {
                final Long videoRecordLength = recordedTotal + diffTimeStamp;
                // The view updates are posted to the UI thread before any view is touched.
                getHomeActivityBase().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A negative total is skipped, so the button and timer keep their last
                        // value.
                        if (videoRecordLength >= 0L) {
                            recordBtn.setSecond(videoRecordLength);
                            recordTimeTv.setText(CameraUiUtils.formatTime(videoRecordLength));
                        }
                    }
                });
            }

            @Override
            public void onPause() {
                CameraApp.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (artFilterControl != null) {
                            artFilterControl.clearArtFilter();
                        }
                    }
                });
            }

            @Override
            public void onResume() {
                CameraApp.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (artFilterControl != null) {
                            artFilterControl.onResumeFilter();
                        }
                    }
                });
            }

            @Override
            public void onRecordComplete(final String path, Long diffTimeStamp) {
                if (currentMode == CameraMode.VIDEO) {
                    recordedTotal = recordedTotal + diffTimeStamp;
                    lastRecordLength = diffTimeStamp;
                }
                getHomeActivityBase().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishRecording(path);
                    }
                });
            }

            @Override
            public boolean onPreviewClick() {
                // The return value tells the preview whether the tap was used to close a panel or
                // the settings view.
                return onPreviewClicked();
            }

            @Override
            public void onResetFilter(final boolean isDouble) {
                CameraApp.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A double reset clears the sticker and, if the filter panel is
                        // initialised, the filter. A single reset only clears the art-filter
                        // selection.
                        if (isDouble) {
                            if (stickerControl != null) {
                                stickerControl.clearPaster();
                            }
                            if (filterControl != null && filterControl.hasInit()) {
                                filterControl.reset(false);
                            }
                        } else {
                            if (artFilterControl != null) {
                                artFilterControl.resetSelectPositionState();
                            }
                        }
                    }
                });
            }
        });
        buttomView.setOnItemClickListener(new CameraButtomView.OnItemClickListener() {
            @Override
            public void onDeleteClick() {
                EventReporter.onEvent(getHomeActivityBase(), "DeleteCli");
                // Drops the newest segment and rewinds the timer. It fully resets when nothing is
                // left.
                deleteLastVideoSegment();
            }

            @Override
            public void onGalleryClick() {
                GalleryActivity.startGalleryForResultActivity(getHomeActivityBase(), fragmentType, 10002);
            }

            @Override
            public void onSuccess() {
                // The status is set to END first, so finishRecording(null) takes the merge branch.
                // The null path adds no segment.
                recordBtn.setRecordStatus(RecordStatus.END);
                buttomView.recordingView();
                EventReporter.onEventValue(getHomeActivityBase(), "FinishCli", String.valueOf(recordedTotal));
                finishRecording(null);
            }

            @Override
            public void onArtFilterClick() {
                showArtFilterPanel(false);
                EventReporter.onEvent(getContext(), "PhotoArtFilCli");
            }

            @Override
            public void onModeChanged(CameraMode selectMode, int id) {
                recordBtn.setRecordType(selectMode);
                recordBtn.setRecordStatus(RecordStatus.UNSTART);
                // previousMode is recorded before currentMode is replaced, because the ratio
                // branch below compares the two.
                previousMode = currentMode;
                currentMode = selectMode;
                customPreview.setCameraMode(selectMode);
                settingView.setVisibility(View.GONE);
                artfilterAlbumIv.setVisibility(currentMode == CameraMode.PHOTO ? View.VISIBLE : View.GONE);
                // For the live mode, a tip appears, starts fading after 2 s over 1 s, and is
                // hidden when the fade ends.
                if (id == R.id.take_live_mode) {
                    // 切换到直播模式时，出现提示动画
                    liveRecordTv.setVisibility(View.VISIBLE);
                    liveRecordTv.setAlpha(1f);
                    liveRecordTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            liveRecordTv.animate().setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    liveRecordTv.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                            }).alpha(0f).setDuration(1000);
                        }
                    }, 2000);
                    setRecordingUi(true);
                    recordBtn.setSecond(0L);
                    titlePhotoIv.setVisibility(View.GONE);
                    // Live mode always uses its own crop and restarts the camera with it, whatever
                    // previewType holds.
                    customPreview.setCropMode(CustomPreview.CropMode.LIVE);
                    customPreview.asyncSwitchCamera(true);
                } else {
                    liveRecordTv.setVisibility(View.GONE);
                    setRecordingUi(false);
                    // stepBackPreviewType moves back one ratio and switchPreviewRatio moves
                    // forward one, so the ratio is unchanged but the crop and icons are reapplied.
                    // With previewType 1 it goes back to 0 and forward to 1 again.
                    stepBackPreviewType();
                    // The camera is restarted only when the change involves live mode, whose crop
                    // differs from the photo and video crops.
                    if (previousMode != CameraMode.LIVE && currentMode != CameraMode.LIVE) {
                        switchPreviewRatio(false);
                    } else {
                        switchPreviewRatio(true);
                    }
                    // In video mode, any ratio except 9:16 gets a dark timer so it stays readable
                    // on the lighter layout.
                    if (id == R.id.take_video_mode && previewType != 0) {
                        recordTimeTv.setTextColor(getResources().getColor(R.color.icon_black));
                    }
                }
                // Live mode skips updateRecordViews because it set its own crop and icons above.
                if (currentMode != CameraMode.LIVE) {
                    updateRecordViews();
                }
            }
        });
        recordBtn.setOnRecordListener(new RecordBtn.OnRecordListener() {
            @Override
            public void onRecordFinish() {
                // videoRecord is called to both start and stop recording. Here it stops at the
                // button's limit, and the status moves to END so onRecordComplete merges the
                // segments.
                customPreview.videoRecord();
                setRecordState(RecordStatus.END);
            }

            @Override
            public void onRecordTimeout() {
                customPreview.videoRecord();
                setRecordState(RecordStatus.END);
            }

            @Override
            public void onLiveRecordStart() {
                // Any open panel is closed before the VIP gate or the live recording starts.
                hideOverlays();
                int vipMaterial = 0;
                // 检查是否有VIP资源
                if (filterControl != null && filterControl.isUseVipResource()) vipMaterial++;
                if (stickerControl != null && stickerControl.isUseVipResource()) vipMaterial++;
                // Two VIP items open subscription page 8 with the extra flag, and one opens page
                // 8. A non-VIP user with an art filter gets page 20. Recording starts only when
                // none of these gates applies.
                if (vipMaterial == 2) {
                    SubscribeActivity.startActivity(activity, 8, true);
                } else if (vipMaterial != 0) {
                    SubscribeActivity.startActivity(activity, 8);
                } else if (!VipUtil.isVip() && artFilterControl != null && artFilterControl.hasSelectArtFilter()) {
                    SubscribeActivity.startActivity(activity, 20);
                } else {
                    if (artFilterControl != null && artFilterControl.hasSelectArtFilter()) {
                        // The chosen art-filter name is handed to LiveActivity through a static
                        // field, and it is cleared to null when none is selected.
                        LiveActivity.artFilterName =
                                ArtFilterAdapter.FILTER_NAMES[artFilterControl.getSelectArtFilterPosition()];
                    } else {
                        LiveActivity.artFilterName = null;
                    }
                    EventReporter.onEvent(getHomeActivityBase(), "LiveCli");
                    // The live cap of 3800 uses the same units the button receives through
                    // setSecond. Video mode uses 60 * 1000 instead.
                    recordBtn.setMax(3800);
                    recordBtn.reSetVideoMode();
                    recordBtn.addCircleAnim();
                    customPreview.videoRecord();
                    setViewPagerScroll(false);
                    setRecordState(RecordStatus.RECORDING);
                    // Swaps the record layout into its live-recording state. updateLiveRecordUi
                    // reverses this when the clip is handled.
                    AnimUtils.switchLiveLayout(true, recordLayout);
                }
            }
        });
        artFilterControl.setOnButtomClickListener(new ArtfilterControlView.OnButtomClickListener() {
            @Override
            public void onAlbumClick() {
                // Opens the gallery with type 36, the same type onPictureTaken routes to
                // ArtFilterActivity.
                GalleryActivity.startGalleryForResultActivity(getHomeActivityBase(), 36, 10002);
            }

            @Override
            public void onCloseClick() {
                hideOverlays();
            }
        });
    }

    public final void initOrientationListener() {
        orientationListener = new OrientationEventListener(getHomeActivityBase(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Unknown readings, for example a phone lying flat, leave the last orientation as
                // it is.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                if (isCurrentPage()) {
                    // Readings within 15° of 0 snap to 0. Bands of ±15° around 90, 180 and 270
                    // snap to those values. Readings between bands, such as 120, keep the previous
                    // value, which avoids flicker near band edges.
                    if (orientation <= 345 && orientation >= 15) {
                        if (orientation > 75 && orientation < 105) {
                            currentOrientation = 90;
                        } else if (orientation > 165 && orientation < 195) {
                            currentOrientation = 180;
                        } else if (orientation > 255 && orientation < 285) {
                            currentOrientation = 270;
                        }
                    } else {
                        currentOrientation = 0;
                    }
                    if (lastOrientation != currentOrientation) {
                        AnimUtils.rotateViews(iconViews, lastOrientation, currentOrientation);
                    }
                    // Updated after every reading, so the next rotation animates from the angle
                    // that is actually shown.
                    lastOrientation = currentOrientation;
                }
            }
        };
        // The listener is enabled only when the device can report orientation. Otherwise icons
        // stay at their initial angle.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * Refreshes the top icons, the filter panel ratio and the bottom bar after previewType
     * changes. Live mode keeps its own button selected.
     */
    public final void updatePreviewModeUi() {
        updateHeaderIcons();
        filterControl.changePreviewMode(previewType);
        if (currentMode == CameraMode.LIVE) {
            buttomView.changeMode(previewType, R.id.take_live_mode);
        } else {
            buttomView.changeMode(previewType, -1);
        }
    }

    /**
     * Any open panel is closed first. PHOTO takes a picture. VIDEO on pre-M devices checks the
     * record permission once and caches it; the first successful check starts recording after 500
     * ms through VIDEO_RECORD. LIVE does nothing here, because the record button's own listener
     * starts it.
     */
    public final void onRecordButton() {
        hideOverlays();
        if (currentMode == CameraMode.PHOTO) {
            takePhoto();
        } else if (currentMode == CameraMode.VIDEO) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && currentMode == CameraMode.VIDEO) {
                if (!permissionGranted) {
                    permissionGranted = RecordPermissionHelper.getInstance().hasRecordPermission(getContext());
                    if (!permissionGranted) {
                        Toast.makeText(getContext(), getResources().getString(R.string.camera_permission_failed),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        handler.sendEmptyMessageDelayed(MyHandler.VIDEO_RECORD, 500L);
                    }
                } else {
                    toggleVideoRecord();
                }
            } else {
                toggleVideoRecord();
            }
        }
    }

    /**
     * Face modes show a loading overlay that hideLoading removes after face detection. clickView
     * becomes clickable to absorb taps until onPictureTaken makes it unclickable again.
     */
    public final void takePhoto() {
        if (isFaceSwapOrOldMode()) {
            showTakePhotoLoading();
        }
        clickView.setClickable(true);
        // With no delay the capture is immediate. Otherwise pager swiping is locked until the
        // countdown's last tick unlocks it.
        if (delayMode == 0) {
            handler.sendEmptyMessageDelayed(MyHandler.NEEDPICTURE, 300L);
            customPreview.takePicture(this, lightOn);
        } else {
            setViewPagerScroll(false);
            startCountdown();
        }
    }

    @Override
    public void onDestroy() {
        // The camera is destroyed and every queued handler message is dropped, so no countdown or
        // merge step runs after destruction. orientationListener must already exist, because
        // initData creates it.
        super.onDestroy();
        if (customPreview != null) {
            customPreview.destroy();
        }
        orientationListener.disable();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only live mode has a live layout to undo. It returns to the normal layout with a 5 dp ring.
     */
    public final void updateLiveRecordUi() {
        if (currentMode == CameraMode.LIVE) {
            AnimUtils.switchLiveLayout(false, recordLayout);
            recordBtn.setScal();
            recordBtn.setringWidth(DensityUtil.dip2px(activity, 5.0F));
        }
    }

    public final void toggleLight() {
        // The stored flag flips in every case. On the front camera only the event is reported, and
        // the flash icon and text are left alone.
        lightOn = !lightOn;
        SpUtils.putValue(activity, "preview_hdr", Boolean.valueOf(lightOn));
        if (customPreview == null || customPreview.isFrontCamera()) {
            EventReporter.onEvent(getHomeActivityBase(), "PhotoLightCli");
        } else {
            setFlashLight(lightOn);
        }
    }

    /**
     * Toggles recording. When recording has just started, the cap is set to 60 * 1000 and the UI
     * switches to RECORDING. When it has just stopped, the status stays RECORDING until
     * onRecordComplete runs finishRecording, which turns it into STOP.
     */
    public final void switchVideoRecording() {
        customPreview.videoRecord();
        setViewPagerScroll(false);
        if (customPreview.isRecording()) {
            recordBtn.setMax(60 * 1000);
            setRecordState(RecordStatus.RECORDING);
        }
    }

    public final void toggleVideoRecord() {
        // Below the cap it starts or pauses a segment, reporting "ContinueCli" when earlier
        // segments exist. At the cap it ends the clip and finishRecording(null) starts the merge.
        if (recordBtn.getSecond() < recordBtn.getMax()) {
            if (videoPaths != null && videoPaths.size() > 0) {
                EventReporter.onEvent(getHomeActivityBase(), "ContinueCli");
            } else {
                EventReporter.onEvent(getHomeActivityBase(), "VideoCli");
            }
            switchVideoRecording();
        } else {
            recordBtn.setRecordStatus(RecordStatus.END);
            buttomView.recordingView();
            finishRecording((String) null);
        }
    }

    /**
     * Face modes take priority and always get 3:4, then live mode, then previewType. A previewType
     * outside 0 to 2 leaves the crop unchanged.
     */
    public void applyCropMode() {
        if (isFaceSwapOrOldMode()) {
            customPreview.setCropMode(CustomPreview.CropMode.RATTO_3_4);
        } else if (currentMode == CameraMode.LIVE) {
            customPreview.setCropMode(CustomPreview.CropMode.LIVE);
        } else if (previewType == 1) {
            customPreview.setCropMode(CustomPreview.CropMode.RATTO_3_4);
        } else if (previewType == 2) {
            customPreview.setCropMode(CustomPreview.CropMode.RATIO_1_1);
        } else if (previewType == 0) {
            customPreview.setCropMode(CustomPreview.CropMode.RATTO_9_16);
        }
    }

    @Override
    public boolean isShooting() {
        return shooting;
    }

    public final void applyBeautyLevels() {
        // Stored levels are scaled by 0.2, so the defaults 3, 2 and 2 become 0.6, 0.4 and 0.4, and
        // a stored 5 gives 1.0.
        float skinLevel = SpUtils.getInt(activity, "beauty_face_skin", 3) * 0.2f;
        float enlargeLevel = SpUtils.getInt(activity, "beauty_face_enlarge", 2) * 0.2f;
        float faceLevel = SpUtils.getInt(activity, "beauty_face_lift", 2) * 0.2f;
        if (beautyControl != null) {
            beautyControl.initSettingValue();
            // Type 40 forces full skin smoothing, whatever is stored.
            if (fragmentType == 40) skinLevel = 1.0f;
            beautyControl.onChangeFaceBeautyLevel(getResources().getString(R.string.beauty_skin), skinLevel);
            beautyControl.onChangeFaceBeautyLevel(getResources().getString(R.string.beauty_enlarge), enlargeLevel);
            beautyControl.onChangeFaceBeautyLevel(getResources().getString(R.string.beauty_facelift), faceLevel);
        }
    }

    /**
     * A filter resource update always refreshes the filter list. A sticker update refreshes the
     * list only when the activity is not in front or this is not the current page, so a list on
     * screen is not reloaded under the user.
     */
    public void changeResource(int type) {
        if (type == StickerType.FILTER.getValue()) {
            if (filterControl != null) {
                filterControl.updateResource();
            }
        } else if (type == StickerType.AR_STICKER.getValue()) {
            if (stickerControl != null) {
                if (!getHomeActivity().isFront || !isCurrentPage()) {
                    stickerControl.updateResource();
                }
            }
        }
    }

    @Override
    public void onPictureTaken(Bitmap pic) {
        // Both flags are cleared at once. The torch and the click blocker are reset on the UI
        // thread because the view changes are posted there.
        shooting = false;
        pendingClose = false;
        if (getHomeActivityBase() != null) {
            getHomeActivityBase().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    customPreview.asyncTakePhotoTorchOFF();
                    clickView.setClickable(false);
                }
            });
        }
        String fileName = "Shutter_" + StorageUtils.getTimeString() + "_a.jpg";
        // When saving fails and path is null, no branch runs and the user stays on the camera.
        String path = StorageUtils.saveBitmap(pic, StorageConfig.SAVE_DIR, fileName);
        if (path != null) {
            // Types 1 and 3 open the photo editor (3 with an extra mode), 32 the wallpaper screen
            // and 36 the art-filter screen, and each then finishes the host activity.
            if (fragmentType == 1) {
                PhotoSourceBean bean = new PhotoSourceBean();
                bean.setDegree(0);
                bean.setDate(System.currentTimeMillis());
                bean.setUri(Uri.fromFile(new File(path)));
                bean.setPath(path);
                PhotoEditActivity.startPhotoEditActivity(getHomeActivityBase(), bean);
                getHomeActivityBase().finish();
            } else if (fragmentType == 3) {
                PhotoSourceBean bean = new PhotoSourceBean();
                bean.setDegree(0);
                bean.setDate(System.currentTimeMillis());
                bean.setUri(Uri.fromFile(new File(path)));
                bean.setPath(path);
                PhotoEditActivity.startPhotoEditActivity(getHomeActivityBase(), bean, 3);
                getHomeActivityBase().finish();
            } else if (fragmentType == 32) {
                PhotoSourceBean bean = new PhotoSourceBean();
                bean.setDegree(0);
                bean.setDate(System.currentTimeMillis());
                bean.setUri(Uri.fromFile(new File(path)));
                bean.setPath(path);
                WallpaperActivity.startWallPaperActivity(getHomeActivityBase(), bean, 2);
                getHomeActivityBase().finish();
            } else if (fragmentType == 36) {
                PhotoSourceBean bean = new PhotoSourceBean();
                bean.setDegree(0);
                bean.setDate(System.currentTimeMillis());
                bean.setUri(Uri.fromFile(new File(path)));
                bean.setPath(path);
                ArtFilterActivity.startArtFilterActivity(getHomeActivityBase(), bean, 2);
                EntryReporter.report(getHomeActivityBase(), "ArtFilterEnt", "home_camera");
                getHomeActivityBase().finish();
            } else if (fragmentType == 40) {
                PhotoSourceBean bean = new PhotoSourceBean();
                bean.setDegree(0);
                bean.setDate(System.currentTimeMillis());
                bean.setUri(Uri.fromFile(new File(path)));
                bean.setPath(path);
                detectFace(bean);
                EntryReporter.report(getHomeActivityBase(), "ArtFilterEnt", "home_camera");
            } else if (fragmentType == 35) {
                timeMachinePhoto = new PhotoSourceBean();
                timeMachinePhoto.setDegree(0);
                timeMachinePhoto.setDate(System.currentTimeMillis());
                timeMachinePhoto.setUri(Uri.fromFile(new File(path)));
                timeMachinePhoto.setPath(path);
                detectFace(timeMachinePhoto);
                EntryReporter.report(getHomeActivityBase(), "ArtFilterEnt", "home_camera");
            } else if (fragmentType == 38) {
                PhotoSourceBean bean = new PhotoSourceBean();
                bean.setDegree(0);
                bean.setDate(System.currentTimeMillis());
                bean.setUri(Uri.fromFile(new File(path)));
                bean.setPath(path);
                Intent intent = new Intent();
                intent.putExtra("res_bean", bean);
                getHomeActivityBase().setResult(30003, intent);
                getHomeActivityBase().finish();
            } else if (fragmentType == 37) {
                PhotoSourceBean bean = new PhotoSourceBean();
                bean.setDegree(0);
                bean.setDate(System.currentTimeMillis());
                bean.setUri(Uri.fromFile(new File(path)));
                bean.setPath(path);
                Intent intent = new Intent();
                intent.putExtra("res_bean", bean);
                getHomeActivityBase().setResult(30002, intent);
                getHomeActivityBase().finish();
            } else if (fragmentType == 50) {
                PhotoSourceBean bean = new PhotoSourceBean();
                bean.setDegree(0);
                bean.setDate(System.currentTimeMillis());
                bean.setUri(Uri.fromFile(new File(path)));
                bean.setPath(path);
                Intent intent = new Intent();
                intent.putExtra("res_bean", bean);
                getHomeActivityBase().setResult(30004, intent);
                getHomeActivityBase().finish();
            } else if (fragmentType == 51) {
                PhotoSourceBean bean = new PhotoSourceBean();
                bean.setDegree(0);
                bean.setDate(System.currentTimeMillis());
                bean.setUri(Uri.fromFile(new File(path)));
                bean.setPath(path);
                Intent intent = new Intent();
                intent.putExtra("res_bean", bean);
                getHomeActivityBase().setResult(30005, intent);
                getHomeActivityBase().finish();
            } else {
                // Any other type opens PreviewActivity with the snapped orientation, the ratio and
                // the selected art-filter name, and the host activity stays open.
                Intent intent = new Intent(getHomeActivityBase(), PreviewActivity.class);
                intent.putExtra("previewPath", path);
                intent.putExtra("photo_orientation", currentOrientation);
                intent.putExtra("previewType", 0);
                intent.putExtra("preview_image_type", previewType);
                if (artFilterControl != null && artFilterControl.hasSelectArtFilter()) {
                    intent.putExtra("use_artfilter_name",
                            ArtFilterAdapter.FILTER_NAMES[artFilterControl.getSelectArtFilterPosition()]);
                }
                getHomeActivityBase().startActivity(intent);
            }
        }
    }

    @Override
    public void onAnimStart() {
        // Called when a panel open animation starts. The flag blocks a second panel until
        // hideOverlays clears it.
        artFilterAnimating = true;
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        resumeCamera();
        EventTracker.logEvent("shooting_page_show", new Pair[0]);
    }

    public void resumeCamera() {
        // Leaves initialized false when the fragment is detached, so initData or onPageSelected
        // can try again later.
        if (getHomeActivity() == null || !isAdded()) {
            return;
        } else {
            initialized = true;
        }
        homeActivity = ((HomeActivity) getHomeActivityBase());
        // Keeps the screen on while the camera page is shown. onStart sets it again after a stop.
        homeActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applyBeautyLevels();
        updateRecordViews();
        if (customPreview != null) {
            customPreview.setPageSelected(true);
            if (customPreview.mSensorControler != null) {
                customPreview.mSensorControler.start();
            }
            // Face modes call setCameraId(true) before onResume. scheduleCameraRestore calls
            // setCameraId(false) when the page is left.
            if (isFaceSwapOrOldMode()) customPreview.setCameraId(true);
            customPreview.onResume();
            // Re-applies a filter or sticker that was requested while the page was hidden.
            restoreFromPending();
            // Type 39 forces PHOTO mode and opens the art-filter panel with its animation. Face
            // modes force PHOTO and show the face tip. Other types get the normal settings icons.
            if (fragmentType == 39) {
                showArtFilterPanel(true);
                currentMode = CameraMode.PHOTO;
                buttomView.setCameraMode(currentMode, false);
                recordBtn.setRecordType(currentMode);
                buttomView.changeMode(previewType, R.id.take_photo_mode);
            } else if (isFaceSwapOrOldMode()) {
                currentMode = CameraMode.PHOTO;
                buttomView.setCameraMode(currentMode, false);
                recordBtn.setRecordType(currentMode);
                buttomView.changeMode(previewType, R.id.take_photo_mode);
                showFaceTipLayout();
                EventReporter.onEventValue(getContext(), "FaceCamEnt", fragmentType == 40 ? "faceswap" : "changeold");
            } else {
                setSettingIcons(false);
            }
            faceswapTipLayout.setVisibility(isFaceSwapOrOldMode() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the button to UNSTART at zero and restores the bottom bar after a live clip has been
     * handled or dropped.
     */
    public final void resetRecordButton() {
        recordBtn.setSecond(0L);
        recordBtn.setRecordStatus(RecordStatus.UNSTART);
        buttomView.restoreView(fragmentType == 39);
        setRecordingUi(true);
    }

    /**
     * Each back press removes one layer: the detect-failure view, then the time-machine panel,
     * then an active recording is paused, then the newest segment is deleted. Only when none
     * applies does it go to pager page 0.
     */
    public void handleBackPressed() {
        if (!isVisible()) {
            return;
        }
        if (faceswapDetectFailLayout != null && faceswapDetectFailLayout.getVisibility() == View.VISIBLE) {
            faceswapDetectFailLayout.setVisibility(View.GONE);
            return;
        }
        if (subTopMaskLayout != null && subTopMaskLayout.getVisibility() == View.VISIBLE) {
            toggleTimeMachinePanel(false);
            return;
        }
        if (currentMode == CameraMode.VIDEO) {
            if (recordBtn.getmRecordStatus() == RecordStatus.RECORDING) {
                // 如果是录制视频模式，当前正处于录制状态，则暂停录制
                switchVideoRecording();
                return;
            } else if (recordedTotal.longValue() != 0L) {
                // 如果是录制视频模式，并且当前已有录制完成，则删除最后一段
                deleteLastVideoSegment();
                return;
            }
        }
        ((HomeActivity) getHomeActivityBase()).mVpMain.setCurrentItem(0);
        EventTracker.logEvent("close_click", new Pair[0]);
    }

    @Override
    public void onClick(View v) {
        // Cases that return keep the settings popup open. Cases that break fall through to hide it
        // at the end.
        switch (v.getId()) {
            case R.id.camera_arfilter_iv:
                showArtFilterPanel(false);
                EventReporter.onEvent(getContext(), "PhotoArtFilCli");
                break;
            case R.id.camera_beauty_iv:
                // A beauty panel request is ignored while another panel animation is still
                // running.
                if (!artFilterAnimating) {
                    recordTimeLayout.setVisibility(View.GONE);
                    AnimUtils.switchRecordLayout(true, recordLayout, activity);
                    AnimUtils.startViewAnim(beautyControl, activity, R.anim.anim_gallery_show, View.VISIBLE, this);
                    AnimUtils.startViewAnim(buttomView, activity, R.anim.fast_faded_out, View.GONE, this);
                }
                break;
            case R.id.camera_filter_iv:
                showFilterPanel();
                EventReporter.onEvent(getContext(), "PhotoArtFilCli");
                break;
            case R.id.camera_paster_iv:
                showStickerPanel();
                break;
            case R.id.camera_setting_iv:
                showFlashOffTip();
                if (currentMode == CameraMode.PHOTO) {
                    EventReporter.onEvent(getHomeActivityBase(), "PhotoMoreCli");
                } else if (currentMode == CameraMode.VIDEO) {
                    EventReporter.onEvent(getHomeActivityBase(), "MoreCli");
                }
                settingView.setVisibility(View.VISIBLE);
                return;
            case R.id.camera_setting_record_iv:
                showFlashOffTip();
                if (currentMode == CameraMode.PHOTO) {
                    EventReporter.onEvent(getHomeActivityBase(), "PhotoMoreCli");
                } else if (currentMode == CameraMode.VIDEO) {
                    EventReporter.onEvent(getHomeActivityBase(), "MoreCli");
                }
                settingView.setVisibility(View.VISIBLE);
                return;
            case R.id.camera_switch_iv:
            case R.id.ly_camera_switch:
                boolean frontCamera = customPreview.isFrontCamera();
                // Face modes use settingIv as the flash button, so switching away from the rear
                // camera shows the flash-off icon.
                if (isFaceSwapOrOldMode() && !frontCamera) {
                    CameraUiUtils.setTintImage(R.mipmap.flashlight_off_icon, R.color.white, settingIv, activity);
                }
                customPreview.asyncSwitchCamera(false);
                break;
            case R.id.faceswap_detect_fail_retake:
                faceswapDetectFailLayout.setVisibility(View.GONE);
                break;
            case R.id.get_result_layout:
                SubscribeActivity.startActivity(getHomeActivityBase(), 22);
                break;
            case R.id.home_page:
            case R.id.home_page_1:
                HomeActivity mHomeActivity = (HomeActivity) getHomeActivityBase();
                // The reported value defaults to "Edit" and is replaced only for entry types 100,
                // 0, 3 and 5.
                String value = "Edit";
                if (currentMode == CameraMode.PHOTO) {
                    if (fragmentType == 100) {
                        value = "主页";
                    } else if (fragmentType == 0) {
                        value = "Gallery";
                    } else if (fragmentType == 3) {
                        value = "beauty";
                    } else if (fragmentType == 5) {
                        value = "Effects";
                    }
                    EventReporter.onEventValue(getHomeActivityBase(), "PhotoShootCloseCli", value);
                } else if (currentMode == CameraMode.VIDEO) {
                    // A visible delete button means unfinished segments exist, which is reported
                    // as a separate close event.
                    if (buttomView.videoRecordDeleteOneIv.getVisibility() == View.VISIBLE) {
                        EventReporter.onEvent(getHomeActivityBase(), "UnfinishPageCloseCli");
                    } else {
                        if (fragmentType == 100) {
                            value = "主页";
                        } else if (fragmentType == 0) {
                            value = "Gallery";
                        } else if (fragmentType == 3) {
                            value = "beauty";
                        } else if (fragmentType == 5) {
                            value = "Effects";
                        }
                        EventReporter.onEventValue(getHomeActivityBase(), "ShootCloseCli", value);
                    }
                } else {
                    EventReporter.onEvent(getHomeActivityBase(), "LiveCloseCli");
                }
                if (mHomeActivity != null) {
                    // Screens opened from elsewhere reset the sticker selection and finish the
                    // activity. Home, art-filter and face entries return to pager page 0 instead.
                    if (fragmentType != 100 && fragmentType != 101 && fragmentType != 102 && fragmentType != 39
                            && !isFaceSwapOrOldMode()) {
                        // 如果从其他页面进入，关闭按钮关闭其他页面
                        if (stickerControl != null) {
                            stickerControl.SELECT_POSITION = -1;
                            stickerControl.SELECT_VIEWPAGER = 1;
                            stickerControl.PASTER_NAME = "";
                        }
                        mHomeActivity.finish();
                    } else {
                        mHomeActivity.mVpMain.setCurrentItem(0);
                    }
                }
                hideOverlays();
                break;
            case R.id.ly_camera_gallery:
            case R.id.title_photo_iv:
                EventTracker.logEvent("photo_album_click", new Pair[0]);
                startActivity(new Intent(getHomeActivityBase(), GalleryActivity.class));
                break;
            case R.id.preview_setting:
                switchPreviewRatio(true);
                if (currentMode == CameraMode.PHOTO) {
                    EventReporter.onEvent(getHomeActivityBase(), "PhotoProportionCli");
                } else if (currentMode == CameraMode.VIDEO) {
                    EventReporter.onEvent(getHomeActivityBase(), "ProportionCli");
                }
                break;
            case R.id.record_btn:
                EventTracker.logEvent("take_pictures_click", new Pair[0]);
                // 防手抖
                if (System.currentTimeMillis() - lastCaptureTime >= 800L) {
                    // Presses less than 800 ms after the last accepted one are ignored.
                    lastCaptureTime = System.currentTimeMillis();
                    onRecordButton();
                }
                break;
            case R.id.setting_grid_iv:
                // gridOn takes the state switchGridlines returns, and that state is stored.
                gridOn = customPreview.switchGridlines();
                SpUtils.putBoolean(activity, "preview_grid_line", gridOn);
                CameraUiUtils.setTintImage(R.mipmap.camera_grid_icon,
                        gridOn ? R.color.icon_selector_tint : R.color.icon_white, gridIv, activity);
                gridTv.setTextColor(getResources().getColor(gridOn ? R.color.main_color : R.color.colorWhite));
                if (currentMode == CameraMode.PHOTO) {
                    EventReporter.onEvent(getHomeActivityBase(), "PhotoGridCli");
                } else if (currentMode == CameraMode.VIDEO) {
                    EventReporter.onEvent(getHomeActivityBase(), "GridCli");
                }
                return;
            case R.id.setting_light_iv:
                toggleLight();
                return;
            case R.id.setting_time_delayed_iv:
                // The delay cycles 0 → 3 → 6 → 0. Any unexpected stored value moves to 3.
                if (delayMode == 3) {
                    SpUtils.putInt("take_photo_delayed", 6);
                    delayMode = 6;
                    if (currentMode == CameraMode.PHOTO) {
                        EventReporter.onEvent(getHomeActivityBase(), "PhotoTimeCli");
                    } else if (currentMode == CameraMode.VIDEO) {
                        EventReporter.onEvent(getHomeActivityBase(), "TimeCli");
                    }
                } else if (delayMode == 6) {
                    SpUtils.putInt("take_photo_delayed", 0);
                    delayMode = 0;
                    if (currentMode == CameraMode.PHOTO) {
                        EventReporter.onEvent(getHomeActivityBase(), "PhotoTimeCli");
                    } else if (currentMode == CameraMode.VIDEO) {
                        EventReporter.onEvent(getHomeActivityBase(), "TimeCli");
                    }
                } else {
                    SpUtils.putInt("take_photo_delayed", 3);
                    delayMode = 3;
                    if (currentMode == CameraMode.PHOTO) {
                        EventReporter.onEvent(getHomeActivityBase(), "PhotoTimeCli");
                    } else if (currentMode == CameraMode.VIDEO) {
                        EventReporter.onEvent(getHomeActivityBase(), "TimeCli");
                    }
                }
                updateDelayIcon();
                return;
            case R.id.setting_touch_iv:
                touchEnabled = !touchEnabled;
                SpUtils.putBoolean(activity, "take_photo_touch", touchEnabled);
                CameraUiUtils.setTintImage(R.mipmap.camera_touch_icon,
                        touchEnabled ? R.color.icon_selector_tint : R.color.icon_white, touchIv, activity);
                touchTv.setTextColor(getResources().getColor(touchEnabled ? R.color.main_color : R.color.colorWhite));
                if (currentMode == CameraMode.PHOTO) {
                    EventReporter.onEvent(getHomeActivityBase(), "PhotoTouchCli");
                } else if (currentMode == CameraMode.VIDEO) {
                    EventReporter.onEventValue(getHomeActivityBase(), "TouchCli", touchEnabled ? "ON" : "OFF");
                }
                return;
            case R.id.timemachine_sub_50_select_layout:
                selectTimeMachineOption(0);
                break;
            case R.id.timemachine_sub_70_select_layout:
                selectTimeMachineOption(1);
                break;
            case R.id.timemachine_sub_90_select_layout:
                selectTimeMachineOption(2);
                break;
            case R.id.timemachine_sub_cancel:
                toggleTimeMachinePanel(false);
                break;
            case R.id.timemachine_sub_confirm:
                SubscribeActivity.startActivity(getHomeActivityBase(), 22);
                break;
            case R.id.touch_view:
                hideOverlays();
                return; // DO NOT change settings visibility
            default:
                break;
        }
        // Any click that did not return hides the settings popup.
        settingView.setVisibility(View.GONE);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the time-machine guide video that onStop paused, if it is still shown.
        if (timeMachineVideoView != null && timeMachineVideoView.getVisibility() == View.VISIBLE) {
            timeMachineVideoView.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the visible page restarts the camera. updateRecordViews runs only when nothing has
        // been recorded, so a paused video keeps its bar.
        if (isCurrentPage()) {
            getHomeActivityBase().hideBottomUIMenu();
            if (homeActivity != null) {
                homeActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (customPreview != null) {
                if (customPreview.mSensorControler != null) {
                    customPreview.mSensorControler.start();
                }
                customPreview.setPageSelected(true);
                customPreview.onResume();
                if (recordBtn.getSecond() == 0L) {
                    updateRecordViews();
                }
                restoreFromPending();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // An active recording is stopped before the camera pauses, so its segment is finished.
        if (recordBtn.getmRecordStatus() == RecordStatus.RECORDING) {
            switchVideoRecording();
        }
        if (timeMachineVideoView != null) {
            timeMachineVideoView.pause();
        }
        if (isCurrentPage()) {
            if (customPreview != null) {
                if (customPreview.mSensorControler != null) {
                    customPreview.mSensorControler.stop();
                }
                customPreview.onPause();
            }
        }
    }

    public final boolean onPreviewClicked() {
        // 会依次消除各层控制面板
        boolean flag = hideSettingView();
        // Both hide calls always run, because their results are stored before being combined. A
        // tap that closed a panel returns true without capturing.
        boolean flag1 = hideOverlays();
        if (flag1) {
            return flag || flag1;
        } else if (currentMode == CameraMode.PHOTO) {
            // A second tap during a touch-started countdown cancels it.
            // removeCallbacksAndMessages(null) also drops any other queued handler work.
            if (pendingClose) {
                pendingClose = false;
                //再点一次则取消倒计时
                delayTimeTv.setText("");
                handler.removeCallbacksAndMessages(null);
                return flag || flag1;
            } else if (touchEnabled) {
                // A VIP-gated filter, sticker or art filter opens a subscription page and the tap
                // counts as handled without capturing.
                if (checkVipForPhoto()) {
                    return true;
                }
                // Set before capture so a second tap can cancel a countdown. onPictureTaken clears
                // it.
                pendingClose = true;
                onRecordButton();
            }
        } else if (currentMode == CameraMode.VIDEO) {
            if (touchEnabled) {
                if (checkVipForPhoto()) {
                    return true;
                }
                onRecordButton();
            }
        }
        // A touch-started capture with nothing hidden returns false.
        return flag || flag1;
    }

    /**
     * Closes only the first visible panel, in the order beauty, filter, art filter, sticker, and
     * returns whether one was closed. The timer comes back only in STOP status, which is a paused
     * video.
     */
    public final boolean hideOverlays() {
        if (beautyControl.getVisibility() == View.VISIBLE) {
            AnimUtils.switchRecordLayout(false, recordLayout, activity);
            AnimUtils.startViewAnim(buttomView, activity, R.anim.anim_gallery_show, View.VISIBLE, null);
            AnimUtils.startViewAnim(beautyControl, activity, R.anim.fast_faded_out, View.GONE, null);
            if (recordBtn.getmRecordStatus() == RecordStatus.STOP) {
                recordTimeLayout.setVisibility(View.VISIBLE);
            }
            artFilterAnimating = false;
            return true;
        }
        if (filterControl.getVisibility() == View.VISIBLE) {
            AnimUtils.switchRecordLayout(false, recordLayout, activity);
            AnimUtils.startViewAnim(buttomView, activity, R.anim.anim_gallery_show, View.VISIBLE, null);
            AnimUtils.startViewAnim(filterControl, activity, R.anim.fast_faded_out, View.GONE, null);
            if (recordBtn.getmRecordStatus() == RecordStatus.STOP) {
                recordTimeLayout.setVisibility(View.VISIBLE);
            }
            artFilterAnimating = false;
            return true;
        }
        if (artFilterControl.getVisibility() == View.VISIBLE) {
            AnimUtils.switchRecordLayout(false, recordLayout, activity);
            AnimUtils.startViewAnim(buttomView, activity, R.anim.anim_gallery_show, View.VISIBLE, null);
            AnimUtils.startViewAnim(artFilterControl, activity, R.anim.fast_faded_out, View.GONE, null);
            if (recordBtn.getmRecordStatus() == RecordStatus.STOP) {
                recordTimeLayout.setVisibility(View.VISIBLE);
            }
            artFilterAnimating = false;
            return true;
        }
        if (stickerControl.getVisibility() == View.VISIBLE) {
            AnimUtils.switchRecordLayout(false, recordLayout, activity);
            AnimUtils.startViewAnim(buttomView, activity, R.anim.anim_gallery_show, View.VISIBLE, null);
            AnimUtils.startViewAnim(stickerControl, activity, R.anim.fast_faded_out, View.GONE, null);
            if (recordBtn.getmRecordStatus() == RecordStatus.STOP) {
                recordTimeLayout.setVisibility(View.VISIBLE);
            }
            artFilterAnimating = false;
            return true;
        }
        artFilterAnimating = false;
        return false;
    }

    /**
     * Two VIP items open page 16 with the flag. The sticker alone opens 8, the filter alone 10,
     * and a non-VIP art filter 20. True means the caller must not capture.
     */
    public final boolean checkVipForPhoto() {
        int vipMaterial = 0;
        // 检查是否有VIP资源
        if (filterControl != null && filterControl.isUseVipResource()) vipMaterial++;
        if (stickerControl != null && stickerControl.isUseVipResource()) vipMaterial++;
        if (vipMaterial == 2) {
            SubscribeActivity.startActivity(activity, 16, true);
            return true;
        } else if (vipMaterial != 0) {
            if (stickerControl != null && stickerControl.isUseVipResource()) {
                SubscribeActivity.startActivity(activity, 8);
            } else if (filterControl != null && filterControl.isUseVipResource()) {
                SubscribeActivity.startActivity(activity, 10);
            }
            return true;
        } else if (!VipUtil.isVip() && artFilterControl != null && artFilterControl.hasSelectArtFilter()) {
            SubscribeActivity.startActivity(activity, 20);
            return true;
        }
        return false;
    }

    public final boolean hideSettingView() {
        if (settingView.getVisibility() == View.VISIBLE) {
            settingView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public final void startCountdown() {
        //首次触发会先减1，因此从delayMode + 1开始
        countdownValue = delayMode + 1;
        // Clears earlier ticks so two countdowns never run side by side. The first tick is sent at
        // once.
        handler.removeCallbacksAndMessages(null);
        Message msg = handler.obtainMessage(MyHandler.START_RECORD);
        handler.sendMessage(msg);
    }

    public final void deleteLastVideoSegment() {
        // The path is dropped only when one exists. The total comes from the button's own record
        // of stop times, and a total of 0 triggers a full reset, which also deletes the temp
        // directory.
        if (videoPaths.size() > 0) {
            videoPaths.remove(videoPaths.size() - 1);
        }
        recordedTotal = recordBtn.deleteStopTime();
        recordTimeTv.setText(CameraUiUtils.formatTime(recordedTotal));
        if (recordedTotal.longValue() == 0L) {
            resetVideoRecord();
        }
    }

    public final void setFlashLight(boolean on) {
        // Face modes show the flash state on settingIv. Other modes update the flash item inside
        // the settings popup.
        if (isFaceSwapOrOldMode()) {
            if (on) {
                CameraUiUtils.setTintImage(R.mipmap.flashlight_on_icon, R.color.white, settingIv, activity);
            } else {
                CameraUiUtils.setTintImage(R.mipmap.flashlight_off_icon, R.color.white, settingIv, activity);
            }
        } else {
            if (on) {
                CameraUiUtils.setTintImage(R.mipmap.flashlight_on_icon, R.color.icon_selector_tint, lightIv, activity);
                lightTv.setTextColor(getResources().getColor(R.color.main_color));
                lightTv.setText(getResources().getString(R.string.setting_light_on));
            } else {
                lightIv.setImageResource(R.mipmap.flashlight_off_icon);
                lightTv.setTextColor(getResources().getColor(R.color.colorWhite));
                lightTv.setText(getResources().getString(R.string.setting_light_off));
            }
        }
        if (currentMode == CameraMode.PHOTO) {
            EventReporter.onEvent(getHomeActivityBase(), "PhotoLightCli");
        } else if (currentMode == CameraMode.VIDEO) {
            EventReporter.onEventValue(getHomeActivityBase(), "LightCli", on ? "ON" : "OFF");
        }
    }

    public final void setBackIcon(boolean arrow) {
        // true gives white icons and false black ones. otherIn picks the home icon instead of the
        // back arrow.
        if (arrow) {
            if (getHomeActivity() != null && getHomeActivity().otherIn()) {
                CameraUiUtils.setTintImage(R.mipmap.home_icon, R.color.white, homeIv, activity);
            } else {
                CameraUiUtils.setTintImage(R.mipmap.icon_gall_back_1, R.color.white, homeIv, activity);
            }
        } else {
            if (getHomeActivity() != null && getHomeActivity().otherIn()) {
                CameraUiUtils.setTintImage(R.mipmap.home_icon, R.color.icon_black, homeIv, activity);
            } else {
                CameraUiUtils.setTintImage(R.mipmap.icon_gall_back_1, R.color.icon_black, homeIv, activity);
            }
        }
    }

    public void setFragmentType(int type) {
        this.fragmentType = type;
    }

    public final void showFlashOffTip() {
        // Only the front camera forces the flash item to show off.
        if (customPreview == null || !customPreview.isFrontCamera()) {
            return;
        }
        lightIv.setImageResource(R.mipmap.flashlight_off_icon);
        lightTv.setTextColor(getResources().getColor(R.color.colorWhite));
        lightTv.setText(getResources().getString(R.string.setting_light_off));
    }

    public final void finishRecording(String path) {
        // The status is read before the new path is stored, and only VIDEO segments are kept.
        // RECORDING means a pause, and the button moves to STOP.
        RecordStatus status = recordBtn.getmRecordStatus();
        if (currentMode == CameraMode.VIDEO && path != null) {
            videoPaths.add(path);
        }
        if (status == RecordStatus.RECORDING) {
            EventReporter.onEvent(getHomeActivityBase(), "VideoUnfinishEnt");
            recordBtn.setRecordStatus(RecordStatus.STOP);
            buttomView.stopView(fragmentType == 39);
            settingRecordIv.setVisibility(View.VISIBLE);
        } else if (status == RecordStatus.END) {
            if (currentMode == CameraMode.LIVE) {
                handler.removeCallbacksAndMessages(null);
                Message msg = handler.obtainMessage(MyHandler.START_RECORD_LIVE);
                msg.obj = path;
                handler.sendMessageDelayed(msg, 600L);
            } else if (currentMode == CameraMode.VIDEO) {
                //拼接片段
                setLoading(true);
                handler.removeCallbacksAndMessages(null);
                Message msg = handler.obtainMessage(MyHandler.VIDEO_COMPOUND);
                handler.sendMessageDelayed(msg, 1000L);
            }
            setViewPagerScroll(true);
        }
    }

    public void setLoading(boolean visiblity) {
        // Turning the spinner off also schedules, 500 ms later, the STOP status, the button's
        // deleteOne and the paused-bar layout.
        if (rotateAnim == null) {
            rotateAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_animation);
        }
        if (visiblity) {
            loadingIv.setVisibility(View.VISIBLE);
            loadingIv.startAnimation(rotateAnim);
        } else {
            loadingIv.clearAnimation();
            loadingIv.setVisibility(View.GONE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordBtn.setRecordStatus(RecordStatus.STOP);
                    recordBtn.deleteOne();
                    buttomView.stopView(fragmentType == 39);
                    homePageTv.setVisibility(View.VISIBLE);
                    settingRecordIv.setVisibility(View.GONE);
                }
            }, 500L);
        }
    }

    /**
     * The left and right arrow animations start each other when they end, so the arrow moves back
     * and forth until toggleTimeMachinePanel(false) clears it.
     */
    public final void startArrowLeftAnimation() {
        maskRightIv.clearAnimation();
        if (leftArrowAnim == null) {
            leftArrowAnim = AnimationUtils.loadAnimation(getHomeActivityBase(), R.anim.arrow_left_ani);
        }
        maskRightIv.startAnimation(leftArrowAnim);
        leftArrowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startArrowRightAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public final void startArrowRightAnimation() {
        maskRightIv.clearAnimation();
        if (rightArrowAnim == null) {
            rightArrowAnim = AnimationUtils.loadAnimation(getHomeActivityBase(), R.anim.arrow_right_ani);
        }
        maskRightIv.startAnimation(rightArrowAnim);
        rightArrowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startArrowLeftAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * true tints the top icons black and hides the ratio, settings and album icons. false only
     * shows those three again, with no tint change.
     */
    public final void setRecordingUi(boolean on) {
        if (on) {
            CameraUiUtils.setTintImage(R.mipmap.camera_photo_icon, R.color.icon_black, titlePhotoIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.preview_1_1_icon, R.color.icon_black, previewSettingIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_beauty_black_icon, R.color.icon_black, beautyIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_filter_black_icon, R.color.icon_black, filterIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_paster_black_icon, R.color.icon_black, pasterIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_switch_black_icon, R.color.icon_black, switchIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_art_effect_icon, R.color.icon_black, artIconIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_art_effect_icon, R.color.icon_black, artFilterIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_photo_icon, R.color.icon_black, artfilterAlbumIv, activity);
            setBackIcon(false);
            CameraUiUtils.setTintImage(R.mipmap.setting_icon, R.color.icon_black, settingIv, activity);
            recordBtn.setCricleColor(Color.BLACK);
        }
        previewSettingIv.setVisibility(on ? View.GONE : View.VISIBLE);
        settingIv.setVisibility(on ? View.GONE : View.VISIBLE);
        titlePhotoIv.setVisibility(on ? View.GONE : View.VISIBLE);
    }

    /**
     * The pending flag is cleared even when the entry type is not 5, 101 or 102, so the request is
     * dropped for other types. pendingType -1 opens the filter panel and any other value the
     * sticker panel.
     */
    public final void restoreFromPending() {
        //恢复在预览中接受操作
        if (pendingArtFilter) {
            pendingArtFilter = false;
            if (fragmentType == 5 || fragmentType == 101 || fragmentType == 102) {
                if (pendingType == -1) {
                    showFilterPanel();
                    filterControl.setApplyData(pendingName);
                } else {
                    stickerControl.setApplyData(-10, pendingName);
                    showStickerPanel();
                }
            }
        }
    }

    /**
     * Skipped while another panel animation runs. The filter data is checked before the panel
     * slides in.
     */
    public final void showFilterPanel() {
        if (!artFilterAnimating) {
            recordTimeLayout.setVisibility(View.GONE);
            filterControl.checkInitDatasState();
            AnimUtils.switchRecordLayout(true, recordLayout, activity);
            AnimUtils.startViewAnim(filterControl, activity, R.anim.anim_gallery_show, View.VISIBLE, this);
            AnimUtils.startViewAnim(buttomView, activity, R.anim.fast_faded_out, View.GONE, this);
        }
    }

    /**
     * Skipped while another panel animation runs. The sticker panel selection is reset before it
     * opens.
     */
    public void showStickerPanel() {
        if (!artFilterAnimating) {
            recordTimeLayout.setVisibility(View.GONE);
            stickerControl.setNormalSelect();
            AnimUtils.switchRecordLayout(true, recordLayout, activity);
            AnimUtils.startViewAnim(stickerControl, activity, R.anim.anim_gallery_show, View.VISIBLE, this);
            AnimUtils.startViewAnim(buttomView, activity, R.anim.fast_faded_out, View.GONE, this);
        }

    }

    public void updateStickerResource() {
        if (stickerControl != null) {
            stickerControl.updateResource();
        }
    }

    /**
     * Face modes only get the flash-style header and return. The others are tinted per ratio:
     * white icons on 9:16, black on 1:1, and mixed on 3:4, depending on buttomView.isReSetMagrin.
     */
    public final void updateHeaderIcons() {
        if (isFaceSwapOrOldMode()) {
            setSettingIcons(true);
            return;
        } else {
            setSettingIcons(false);
        }
        if (previewType == 1) {
            // ratioChanged is false after restorePreferences, so the ratio event is logged only
            // when the user changes it.
            if (ratioChanged) {
                EventTracker.logEvent("photo_frame_ratio_click", new Pair<String, String>("photo_frame_ratio_type", "4:3"));
            }
            if (buttomView.isReSetMagrin()) {
                CameraUiUtils.setTintImage(R.mipmap.camera_beauty_black_icon, R.color.icon_white, beautyIv, activity);
                CameraUiUtils.setTintImage(R.mipmap.camera_filter_black_icon, R.color.icon_white, filterIv, activity);
                CameraUiUtils.setTintImage(R.mipmap.camera_paster_black_icon, R.color.icon_white, pasterIv, activity);
                CameraUiUtils.setTintImage(R.mipmap.camera_art_effect_icon, R.color.icon_white, artFilterIv, activity);
                CameraUiUtils.setTintImage(R.mipmap.camera_art_effect_icon, R.color.icon_white, artIconIv, activity);
                CameraUiUtils.setTintImage(R.mipmap.camera_photo_icon, R.color.icon_white, artfilterAlbumIv, activity);
            } else {
                CameraUiUtils.setTintImage(R.mipmap.camera_beauty_black_icon, R.color.icon_black, beautyIv, activity);
                CameraUiUtils.setTintImage(R.mipmap.camera_filter_black_icon, R.color.icon_black, filterIv, activity);
                CameraUiUtils.setTintImage(R.mipmap.camera_paster_black_icon, R.color.icon_black, pasterIv, activity);
                CameraUiUtils.setTintImage(R.mipmap.camera_art_effect_icon, R.color.icon_black, artFilterIv, activity);
                CameraUiUtils.setTintImage(R.mipmap.camera_art_effect_icon, R.color.icon_black, artIconIv, activity);
                CameraUiUtils.setTintImage(R.mipmap.camera_photo_icon, R.color.icon_black, artfilterAlbumIv, activity);
            }
            CameraUiUtils.setTintImage(R.mipmap.preview_3_4_icon, R.color.icon_white, previewSettingIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_photo_icon, R.color.icon_white, titlePhotoIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_switch_black_icon, R.color.icon_white, switchIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_switch_black_icon, R.color.icon_black, switchCameraIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.ic_camera_callery, R.color.icon_black, galleryIv, activity);
            galleryTv.setTextColor(Color.BLACK);
            switchTv.setTextColor(Color.BLACK);
            setBackIcon(true);
            CameraUiUtils.setTintImage(R.mipmap.setting_icon, R.color.icon_white, settingIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.setting_icon, R.color.icon_white, settingRecordIv, activity);
            recordBtn.setCricleColor(Color.BLACK);
            titleTv.setTextColor(Color.WHITE);
        } else if (previewType == 2) {
            if (ratioChanged) {
                EventTracker.logEvent("photo_frame_ratio_click", new Pair<String, String>("photo_frame_ratio_type", "1:1"));
            }
            CameraUiUtils.setTintImage(R.mipmap.camera_photo_icon, R.color.icon_black, titlePhotoIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.preview_1_1_icon, R.color.icon_black, previewSettingIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_beauty_black_icon, R.color.icon_black, beautyIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_filter_black_icon, R.color.icon_black, filterIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_paster_black_icon, R.color.icon_black, pasterIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_art_effect_icon, R.color.icon_black, artFilterIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_switch_black_icon, R.color.icon_black, switchIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_switch_black_icon, R.color.icon_black, switchCameraIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.ic_camera_callery, R.color.icon_black, galleryIv, activity);
            galleryTv.setTextColor(Color.BLACK);
            switchTv.setTextColor(Color.BLACK);
            CameraUiUtils.setTintImage(R.mipmap.camera_art_effect_icon, R.color.icon_black, artIconIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_photo_icon, R.color.icon_black, artfilterAlbumIv, activity);
            setBackIcon(false);
            CameraUiUtils.setTintImage(R.mipmap.setting_icon, R.color.icon_black, settingIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.setting_icon, R.color.icon_black, settingRecordIv, activity);
            recordBtn.setCricleColor(Color.BLACK);
            titleTv.setTextColor(Color.BLACK);
        } else if (previewType == 0) {
            if (ratioChanged) {
                EventTracker.logEvent("photo_frame_ratio_click", new Pair<String, String>("photo_frame_ratio_type", "16:9"));
            }
            CameraUiUtils.setTintImage(R.mipmap.preview_9_16_icon, R.color.icon_white, previewSettingIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_beauty_black_icon, R.color.icon_white, beautyIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_filter_black_icon, R.color.icon_white, filterIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_paster_black_icon, R.color.icon_white, pasterIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_art_effect_icon, R.color.icon_white, artFilterIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_photo_icon, R.color.icon_white, titlePhotoIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_switch_black_icon, R.color.icon_white, switchIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_switch_black_icon, R.color.icon_white, switchCameraIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.ic_camera_callery, R.color.icon_white, galleryIv, activity);
            galleryTv.setTextColor(Color.WHITE);
            switchTv.setTextColor(Color.WHITE);
            CameraUiUtils.setTintImage(R.mipmap.camera_art_effect_icon, R.color.icon_white, artIconIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.camera_photo_icon, R.color.icon_white, artfilterAlbumIv, activity);
            setBackIcon(true);
            CameraUiUtils.setTintImage(R.mipmap.setting_icon, R.color.icon_white, settingIv, activity);
            CameraUiUtils.setTintImage(R.mipmap.setting_icon, R.color.icon_white, settingRecordIv, activity);
            recordBtn.setCricleColor(Color.WHITE);
            titleTv.setTextColor(Color.WHITE);
        }
    }

    public final void setSettingIcons(boolean faceswap) {
        // Face modes turn settingIv into a flash toggle by replacing its listener. The non-face
        // branch puts this fragment back as the listener.
        if (faceswap) {
            // 换脸/变老模式下设置按钮作为闪光灯开关
            CameraUiUtils.setTintImage(R.mipmap.flashlight_off_icon, R.color.white, settingIv, activity);
            settingIv.setImageResource(R.mipmap.flashlight_off_icon);
            homeIv.setImageResource(R.mipmap.home_icon);
            titlePhotoIv.setVisibility(View.GONE);
            previewSettingIv.setVisibility(View.GONE);
            settingIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleLight();
                }
            });
        } else {
            settingIv.setImageResource(R.mipmap.setting_icon);
            homeIv.setImageResource(R.mipmap.icon_gall_back_1);
            titlePhotoIv.setVisibility(View.GONE);
            previewSettingIv.setVisibility(View.VISIBLE);
            settingIv.setOnClickListener(this);
        }
    }

    /**
     * Cycles 9:16 → 3:4 → 1:1 → 9:16, applies the crop, stores the new value and refreshes the UI.
     * The camera restarts only when reset is true.
     */
    public final void switchPreviewRatio(boolean reset) {
        if (previewType == 0) {//如果比例为9:16
            customPreview.setCropMode(CustomPreview.CropMode.RATTO_3_4);
            SpUtils.putInt("camera_preview_type", 1);
            previewType = 1;
            recordTimeTv.setTextColor(Color.BLACK);
        } else if (previewType == 1) {
            customPreview.setCropMode(CustomPreview.CropMode.RATIO_1_1);
            SpUtils.putInt("camera_preview_type", 2);
            previewType = 2;
            recordTimeTv.setTextColor(Color.BLACK);
        } else if (previewType == 2) {
            customPreview.setCropMode(CustomPreview.CropMode.RATTO_9_16);
            SpUtils.putInt("camera_preview_type", 0);
            previewType = 0;
            recordTimeTv.setTextColor(Color.WHITE);
        }
        ratioChanged = true;
        updatePreviewModeUi();
        if (reset) {
            customPreview.asyncSwitchCamera(true);
        }
    }

    // 回退一个预览比例，随后 switchPreviewRatio 会再前进一步
    public final void stepBackPreviewType() {
        // Inverse of the cycle in switchPreviewRatio: 0 becomes 2, 1 becomes 0, and 2 becomes 1.
        if (previewType == 0) {
            previewType = 2;
        } else if (previewType == 1) {
            previewType = 0;
        } else if (previewType == 2) {
            previewType = 1;
        }
    }

    public final void restorePreferences() {
        touchEnabled = SpUtils.getBoolean(activity, "take_photo_touch");
        previewType = SpUtils.getInt(activity, "camera_preview_type", 0);
        delayMode = SpUtils.getInt(activity, "take_photo_delayed", 0);
        lightOn = SpUtils.getBoolean(activity, "preview_hdr");
        boolean gridLine = SpUtils.getBoolean(activity, "preview_grid_line");
        // Cleared so the updatePreviewModeUi call below does not log a ratio event for restored
        // settings.
        ratioChanged = false;
        updatePreviewModeUi();
        updateDelayIcon();
        CameraUiUtils.setTintImage(R.mipmap.camera_touch_icon,
                touchEnabled ? R.color.icon_selector_tint : R.color.icon_white, touchIv, activity);
        touchTv.setTextColor(getResources().getColor(touchEnabled ? R.color.main_color : R.color.colorWhite));
        CameraUiUtils.setTintImage(R.mipmap.camera_grid_icon,
                gridLine ? R.color.icon_selector_tint : R.color.icon_white, gridIv, activity);
        gridTv.setTextColor(getResources().getColor(gridLine ? R.color.main_color : R.color.colorWhite));
        // Applies the stored ratio straight to the preview. The grid is toggled only when stored
        // as on, and otherwise gridOn keeps its current value.
        customPreview.setCropMode(previewType);
        if (gridLine) {
            gridOn = customPreview.switchGridlines();
        }
    }

    public final void updateDelayIcon() {
        // 3 and 6 get their highlighted icons. Any other value shows the plain delay icon.
        if (delayMode == 3) {
            CameraUiUtils.setTintImage(R.mipmap.take_photo_delayed_3, R.color.main_color, delayedIv,
                    CameraApp.getApplication());
            delayedTv.setTextColor(getResources().getColor(R.color.main_color));
        } else if (delayMode == 6) {
            CameraUiUtils.setTintImage(R.mipmap.take_photo_delayed_6, R.color.main_color, delayedIv,
                    CameraApp.getApplication());
            delayedTv.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            delayedTv.setTextColor(getResources().getColor(R.color.colorWhite));
            delayedIv.setImageResource(R.mipmap.take_photo_delayed_icon);
        }
    }

    /**
     * Drops every segment path, zeroes the total, restores the idle bar and deletes the temp
     * directory's files.
     */
    public final void resetVideoRecord() {
        if (videoPaths != null && videoPaths.size() > 0) {
            videoPaths.clear();
        }
        recordBtn.reSetVideoMode();
        recordedTotal = 0L;
        buttomView.restoreView(fragmentType == 39);
        recordTimeLayout.setVisibility(View.GONE);
        previewSettingIv.setVisibility(View.VISIBLE);
        settingIv.setVisibility(View.VISIBLE);
        titlePhotoIv.setVisibility(View.VISIBLE);
        recordBtn.setRecordStatus(RecordStatus.UNSTART);
        settingRecordIv.setVisibility(View.GONE);
        setViewPagerScroll(true);
        FileUtil.deleteFiles(StorageConfig.TEMP_DIR);
    }

    public final void setViewPagerScroll(boolean flag) {
        // Enabling scroll passes this fragment to enableScroll, while disabling takes no argument.
        if (flag) {
            enableScroll(this);
        } else {
            unEnableScroll();
        }
    }

    @Override
    public void onPageUnselected() {
        super.onPageUnselected();
        scheduleCameraRestore();
    }

    /**
     * The camera is paused and released at once, while the UI reset is posted 500 ms later. Any
     * removeCallbacksAndMessages(null) call in that window cancels the reset.
     */
    public void scheduleCameraRestore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() != null) {
                        // Live mode keeps its crop and dark icons. Video mode discards unfinished
                        // segments.
                        if (currentMode == CameraMode.LIVE) {
                            setRecordingUi(true);
                            customPreview.setCropMode(CustomPreview.CropMode.LIVE);
                            titlePhotoIv.setVisibility(View.GONE);
                        } else if (currentMode == CameraMode.VIDEO) {
                            resetVideoRecord();
                            titlePhotoIv.setVisibility(View.VISIBLE);
                        }
                        settingView.setVisibility(View.GONE);
                        stickerControl.clearPaster();
                        // An uninitialised filter panel cannot reset, so plain filters are set on
                        // the preview directly.
                        if (filterControl.hasInit()) {
                            filterControl.reset(true);
                        } else {
                            customPreview.setFilter(new GPUImageFilter(), new GPUImageFilter(), -1);
                        }
                        // After an art-filter or face-mode visit, PHOTO mode and the stored ratio
                        // are restored.
                        if (buttomView != null && (lastFragmentType == 39 || lastFragmentType == 40 || lastFragmentType == 35)) {
                            currentMode = CameraMode.PHOTO;
                            buttomView.setCameraMode(currentMode, false);
                            previewType = SpUtils.getInt(activity, "camera_preview_type", 0);
                            buttomView.changeMode(previewType, R.id.take_photo_mode);
                        }
                        hideOverlays();
                        ((HomeActivity) getHomeActivityBase()).setCameraType(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500L);
        if (customPreview != null) {
            customPreview.setPageSelected(false);
            if (customPreview.mSensorControler != null) {
                customPreview.mSensorControler.stop();
            }
            customPreview.onPause();
            if (isFaceSwapOrOldMode()) customPreview.setCameraId(false);
            customPreview.asyncReleaseCamera();
        }
        //设置退出记录
        lastFragmentType = fragmentType;
        // This must stay after the setCameraId check above, because that check reads fragmentType.
        // Only lastFragmentType keeps the old value; the restore runnable posted above runs 500 ms
        // later and sees 100 here, so it reads lastFragmentType.
        fragmentType = 100;
    }

    /**
     * Re-applies the stored beauty levels after the base refresh.
     */
    @Override
    public void refresh() {
        super.refresh();
        applyBeautyLevels();
    }

    /**
     * A visible time-machine panel is closed and the screen opens with the kept photo.
     */
    public void refreshArtFilterData() {
        if (artFilterControl != null) {
            artFilterControl.notifyAdapterDatasState();
        }
        if (subTopMaskLayout.getVisibility() == View.VISIBLE) {
            toggleTimeMachinePanel(false);
            if (timeMachinePhoto != null) {
                TimeMachineActivity.startTimeMachineActivity(getHomeActivityBase(), timeMachinePhoto);
            }
        }
    }

    /**
     * Stored until restoreFromPending runs on the next resume.
     */
    public void setPendingArtFilter(int type, String name) {
        pendingType = type;
        pendingName = name;
        pendingArtFilter = true;
    }

    @Override
    public void onTrackingStatus(final boolean isSuccess) {
        // The result is always stored. The tip text changes only when the face tip animation is
        // not running.
        faceDetected = isSuccess;
        Log.d("onTrackingStatus", "isSuccess : " + isSuccess);
        if (faceDetecting) return;
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    faceswapTipTextView.setVisibility(View.GONE);
                } else {
                    faceswapTipTextView.setVisibility(View.VISIBLE);
                    faceswapTipTextView.setText(R.string.camera_face_detect_fail);
                }
            }
        });
    }

    /**
     * Decodes the photo and finds landmarks in the background, then picks the next screen on the
     * main thread.
     */
    public final void detectFace(final PhotoSourceBean photo) {
        new AsyncTask<Void, Void, float[]>() {
            @Override
            public float[] doInBackground(Void... values) {
                float[] landmarks = null;
                Bitmap bitmap = ImageDecoder.decode(photo);
                if (bitmap != null) {
                    byte[] mImageBuffer = ImageBufferUtil.getImageBuffer(bitmap);
                    landmarks = StasmSDKHelper.findLandmarks(bitmap.getWidth(), bitmap.getHeight(), mImageBuffer);
                }
                return landmarks;
            }

            @Override
            public void onPostExecute(float[] landmarks) {
                super.onPostExecute(landmarks);
                // count is landmarks.length / 166, so an array of 166 floats gives 1 and anything
                // shorter gives 0.
                int count = landmarks == null ? 0 : (landmarks.length / 166);
                if (count > 0) {
                    EventReporter.onEventValue(getContext(), "FaceDetectSucc", fragmentType == 40 ? "faceswap" : "changeold");
                    if (fragmentType == 40) {
                        // For type 40, 162 floats starting at index 4 are copied and converted
                        // before the face-swap screen opens.
                        float[] landmarkPoints = new float[162];
                        System.arraycopy(landmarks, 4, landmarkPoints, 0, 162);
                        LandmarkUtil.convert(landmarkPoints);
                        FaceSwapActivity.startFaceSwapActivity(activity, photo, landmarkPoints);
                    } else {
                        // VIP users go straight to the time machine. Others see the guide video
                        // and the subscription panel.
                        if (VipUtil.isVip()) {
                            TimeMachineActivity.startTimeMachineActivity(activity, photo);
                        } else {
                            playTimeMachineGuide();
                            toggleTimeMachinePanel(true);
                        }
                    }
                } else {
                    EventReporter.onEventValue(getContext(), "FaceDetectFail", fragmentType == 40 ? "faceswap" : "changeold");
                    faceswapDetectFailLayout.setVisibility(View.VISIBLE);
                }
                // The loading overlay from takePhoto is removed 300 ms after the result, whichever
                // branch ran.
                CameraApp.postDelayedRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 300L);
            }
        }.execute(new Void[0]);
    }

    public final void showFaceTipLayout() {
        // Shows the locate-face tip for 2 s, fades it over 1 s, then shows the failure text if the
        // last tracking result was negative.
        faceDetecting = true;
        faceswapDetectFailLayout.setVisibility(View.GONE);
        faceswapTipTextView.setVisibility(View.VISIBLE);
        faceswapTipTextView.setText(R.string.face_location_tip_text);
        faceswapTipTextView.setAlpha(1);
        faceswapTipTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                faceswapTipTextView.animate().setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!faceDetected) {
                            faceswapTipTextView.setText(R.string.camera_face_detect_fail);
                            faceswapTipTextView.setVisibility(View.VISIBLE);
                        } else {
                            faceswapTipTextView.setVisibility(View.GONE);
                        }
                        faceswapTipTextView.setAlpha(1);
                        faceDetecting = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).alpha(0).setDuration(1000);
            }
        }, 2000);
    }

    public int getFragmentType() {
        return fragmentType;
    }

    public final HomeActivity getHomeActivity() {
        if (getHomeActivityBase() != null) {
            return (HomeActivity) getHomeActivityBase();
        }
        return null;
    }

    /**
     * The listener is set again on every call. Its end callback clears animating.
     */
    public Animation getTopInAnimation() {
        if (topInAnim == null) {
            topInAnim = AnimationUtils.loadAnimation(getHomeActivityBase(), R.anim.top_in);
        }
        topInAnim.reset();
        topInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return topInAnim;
    }

    /**
     * When the animation ends it also hides the panel, because toggleTimeMachinePanel(false) only
     * starts the animation.
     */
    public final Animation getTopOutAnimation() {
        if (topOutAnim == null) {
            topOutAnim = AnimationUtils.loadAnimation(getHomeActivityBase(), R.anim.top_out);
        }
        topOutAnim.reset();
        topOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                if (subTopMaskLayout.getVisibility() == View.VISIBLE) {
                    subTopMaskLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return topOutAnim;
    }

    /**
     * Ignored while animating is true. Hiding stops the arrows and the video right away, and the
     * panel disappears when the animation ends.
     */
    public final void toggleTimeMachinePanel(boolean show) {
        if (!animating) {
            if (show) {
                timeMachineVideoView.setVisibility(View.VISIBLE);
                subTopMaskLayout.setVisibility(View.VISIBLE);
                subTopMaskLayout.startAnimation(getTopInAnimation());
                EventReporter.onEvent(getHomeActivityBase(), "TimeMachineVideoShow");
            } else {
                maskRightIv.clearAnimation();
                subTopMaskLayout.startAnimation(getTopOutAnimation());
                timeMachineVideoView.stopPlayback();
                timeMachineVideoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Index 0, 1 and 2 highlight the first, second and third options. Any other index highlights
     * the third. The guide video then restarts.
     */
    public final void selectTimeMachineOption(int index) {
        if (index == 0) {
            sub50Bg.setVisibility(View.VISIBLE);
            sub70Bg.setVisibility(View.GONE);
            sub90Bg.setVisibility(View.GONE);
        } else if (index == 1) {
            sub70Bg.setVisibility(View.VISIBLE);
            sub50Bg.setVisibility(View.GONE);
            sub90Bg.setVisibility(View.GONE);
        } else {
            sub90Bg.setVisibility(View.VISIBLE);
            sub70Bg.setVisibility(View.GONE);
            sub50Bg.setVisibility(View.GONE);
        }
        timeMachineVideoView.stopPlayback();
        playTimeMachineVideo();
    }

    public final void playTimeMachineGuide() {
        playTimeMachineVideo();
        startArrowLeftAnimation();
    }

    public final void playTimeMachineVideo() {
        // Plays the bundled guide video through an android.resource URI built from the package
        // name and raw resource id.
        String uri = "android.resource://" + getHomeActivityBase().getPackageName() + "/" + R.raw.time_machine_guide;
        timeMachineVideoView.setVideoURI(Uri.parse(uri));
        timeMachineVideoView.start();
    }

    public void hideLoading() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the animated drawable from loading_animation. hideLoading stops it.
     */
    public final void showTakePhotoLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImg.setImageResource(R.drawable.loading_animation);
        animationDrawable = (AnimationDrawable) loadingImg.getDrawable();
        animationDrawable.start();
    }

    /**
     * Reports camera side, sticker name, stored beauty levels and filter parameters both as a map
     * and as its Gson JSON.
     */
    public final void reportLiveFinish() {
        Map<String, Object> pFileMap = new HashMap<String, Object>();
        pFileMap.put("LiveCameraCli", (customPreview.isFrontCamera() ? "Front" : "Rear"));
        pFileMap.put("ShootStickersUsed", stickerControl.PASTER_NAME);
        pFileMap.put("SkinUse", SpUtils.getInt(activity, "beauty_face_skin", 3));
        pFileMap.put("EnlargeUse", SpUtils.getInt(activity, "beauty_face_enlarge", 2));
        pFileMap.put("FaceliftUse", SpUtils.getInt(activity, "beauty_face_lift", 2));
        pFileMap.put("ShootFilterUsed", filterControl.getFilterParams());
        String pFileText = gson.toJson(pFileMap);
        EventReporter.onEventMap(getHomeActivityBase(), "LiveFinishEnt", "LiveFinishEnt", pFileMap, pFileText);
    }

    /**
     * Uses the same ratio labels as the header: 0 is 16:9, 1 is 3:4, and anything else 1:1.
     */
    public final void reportVideoFinish() {
        Map<String, Object> pFileMap = new HashMap<String, Object>();
        pFileMap.put("ProportionCli", (previewType == 0 ? "PREVIEW_16_9" :
                (previewType == 1 ? "PREVIEW_3_4" : "PREVIEW_1_1")));
        pFileMap.put("LightCli", (lightOn ? "ON" : "OFF"));
        pFileMap.put("GridCli", (gridOn ? "ON" : "OFF"));
        pFileMap.put("TimeCli", delayMode);
        pFileMap.put("TouchCli", (!touchEnabled ? "OFF" : "ON"));
        pFileMap.put("CameraCli", (customPreview.isFrontCamera() ? "Front" : "Rear"));
        pFileMap.put("ShootStickersUsed", stickerControl.PASTER_NAME);
        pFileMap.put("SkinUse", SpUtils.getInt(activity, "beauty_face_skin", 3));
        pFileMap.put("EnlargeUse", SpUtils.getInt(activity, "beauty_face_enlarge", 2));
        pFileMap.put("FaceliftUse", SpUtils.getInt(activity, "beauty_face_lift", 2));
        pFileMap.put("ShootFilterUsed", filterControl.getFilterParams());
        String pFileText = gson.toJson(pFileMap);
        EventReporter.onEventMap(getHomeActivityBase(), "VideoFinishEnt", "VideoFinishEnt", pFileMap, pFileText);
    }

    public final void combineAndPreviewVideo() {
        // Merging runs on a plain thread. The loading view is switched back on the UI thread once
        // the preview activity has been started, or when the merge fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //组合片段并跳转预览
                try {
                    StorageUtils.createDir(StorageConfig.SAVE_DIR);
                    combinedVideoPath = StorageConfig.SAVE_DIR + "combinevideo.mp4";
                    // A single segment is used as is. Several are merged into one fixed SAVE_DIR
                    // file that each merge writes to again.
                    if (videoPaths.size() == 1) {
                        combinedVideoPath = videoPaths.get(0);
                    } else {
                        VideoMergeUtil.merge(videoPaths, combinedVideoPath);
                    }
                    if (combinedVideoPath != null) {
                        reportVideoFinish();
                        Intent previewIntent = new Intent(getHomeActivityBase(), PreviewActivity.class);
                        previewIntent.putExtra("previewPath", combinedVideoPath);
                        previewIntent.putExtra("previewType", 1);
                        if (artFilterControl != null && artFilterControl.hasSelectArtFilter()) {
                            previewIntent.putExtra("use_artfilter_name",
                                    ArtFilterAdapter.FILTER_NAMES[artFilterControl.getSelectArtFilterPosition()]);
                        }
                        // The preview is opened for result 245. onActivityResult resets recording
                        // only when the result asks to save the video.
                        startActivityForResult(previewIntent, 245);
                        setViewPagerScroll(false);
                        getHomeActivityBase().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoading(false);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    getHomeActivityBase().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoading(false);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A "save_video" result clears all segments. Any other result keeps them for further
        // recording.
        if (requestCode == 245 && data != null) {
            if (data.getBooleanExtra("save_video", false)) {
                resetVideoRecord();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_camera_control;
    }

    /**
     * RECORDING hides navigation and settings and shows the timer except in live mode. END brings
     * them back, with the album icon staying hidden in live mode.
     */
    public final void setRecordState(RecordStatus status) {
        recordBtn.setRecordStatus(status);
        if (status == RecordStatus.RECORDING) {
            homeIv.setVisibility(View.GONE);
            homePageTv.setVisibility(View.GONE);
            previewSettingIv.setVisibility(View.GONE);
            settingIv.setVisibility(View.GONE);
            titlePhotoIv.setVisibility(View.GONE);
            if (currentMode != CameraMode.LIVE) {
                recordTimeLayout.setVisibility(View.VISIBLE);
            }
            buttomView.recordingView();
            settingRecordIv.setVisibility(View.GONE);
        } else if (status == RecordStatus.END) {
            homeIv.setVisibility(View.VISIBLE);
            homePageTv.setVisibility(View.VISIBLE);
            if (currentMode != CameraMode.LIVE) {
                previewSettingIv.setVisibility(View.VISIBLE);
                settingIv.setVisibility(View.VISIBLE);
                titlePhotoIv.setVisibility(View.VISIBLE);
            } else {
                titlePhotoIv.setVisibility(View.GONE);
            }

            recordTimeLayout.setVisibility(View.GONE);
            settingRecordIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResourceDownloaded(String keyStr, boolean isdownloadSuccess, boolean isUpdate) {
        super.onResourceDownloaded(keyStr, isdownloadSuccess, isUpdate);
        if (stickerControl != null) {
            stickerControl.refleshDatas(keyStr, isdownloadSuccess, isUpdate);
        }
    }

    /**
     * Skipped while another panel animation runs. In type 39 photo mode the panel opens with the
     * art-filter entry flag set.
     */
    public final void showArtFilterPanel(boolean needAnimate) {
        if (!artFilterAnimating) {
            recordTimeLayout.setVisibility(View.GONE);
            if (fragmentType == 39 && currentMode == CameraMode.PHOTO) {
                artFilterControl.setNormalSelect(needAnimate, true);
            } else {
                artFilterControl.setNormalSelect(needAnimate, false);
            }
            AnimUtils.switchRecordLayout(true, recordLayout, activity);
            AnimUtils.startViewAnim(artFilterControl, activity, R.anim.anim_gallery_show, View.VISIBLE, this);
            AnimUtils.startViewAnim(buttomView, activity, R.anim.fast_faded_out, View.GONE, this);
        }
    }

    /**
     * Request 10001 selects a named filter. 10005 also stores the sticker as pending, so
     * restoreFromPending reopens the sticker panel on resume.
     */
    public void handleStickerResult(int requestCode, Intent data) {
        if (requestCode == 10001) {
            if (filterControl != null) {
                String selectName = EditIntentHelper.getName(data);
                StoreTypeBean filterTitle = EditIntentHelper.getStoreTypeBean(data);
                if (!TextUtils.isEmpty(selectName)) {
                    filterControl.selectFilter(selectName, filterTitle);
                }
            }
        } else if (requestCode == 10005) {
            if (stickerControl != null) {
                String selectPaster = EditIntentHelper.getName(data);
                int selectType = EditIntentHelper.getType(data);
                setPendingArtFilter(selectType, selectPaster);
                if (!TextUtils.isEmpty(selectPaster)) {
                    stickerControl.setApplyDownLoadPaster(selectType, selectPaster);
                }
            }
        }
    }
}
