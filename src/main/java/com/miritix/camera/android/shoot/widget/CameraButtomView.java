package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritix.camera.android.shoot.common.CameraMode;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.xym.beauty.camera.R;

/**
 * The bottom bar of the camera page: the photo / video / live tabs, and the gallery, art-filter,
 * delete-segment and finish buttons. Which of them show follows the recording state (idle,
 * recording, paused between segments) and the entry (art camera, face modes).
 */
public class CameraButtomView extends RelativeLayout implements View.OnClickListener {

    /** What the bar reports. */
    public interface OnItemClickListener {
        void onDeleteClick();

        void onGalleryClick();

        void onSuccess();

        void onArtFilterClick();

        void onModeChanged(CameraMode mode, int viewId);
    }

    private static final int IDLE = 0;
    private static final int RECORDING = 1;
    private static final int STOPPED = 2;

    public ImageView videoRecordDeleteOneIv;
    private final View modeTabs;
    private final TextView photoTab;
    private final TextView videoTab;
    private final TextView liveTab;
    private final ImageView galleryIv;
    private final ImageView artFilterIv;
    private final ImageView finishIv;
    private ControlFragment controlFragment;
    private OnItemClickListener listener;
    private CameraMode mode = CameraMode.PHOTO;
    private int state = IDLE;
    private int previewType;
    private boolean tabsShown = true;
    private boolean artMode;
    private boolean faceMode;
    private boolean photoMode = true;

    public CameraButtomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.camcore_buttom_view, this);
        modeTabs = findViewById(R.id.camcore_mode_tabs);
        photoTab = (TextView) findViewById(R.id.take_photo_mode);
        videoTab = (TextView) findViewById(R.id.take_video_mode);
        liveTab = (TextView) findViewById(R.id.take_live_mode);
        galleryIv = (ImageView) findViewById(R.id.camcore_gallery_iv);
        artFilterIv = (ImageView) findViewById(R.id.camcore_art_filter_iv);
        videoRecordDeleteOneIv = (ImageView) findViewById(R.id.camcore_delete_iv);
        finishIv = (ImageView) findViewById(R.id.camcore_finish_iv);
        photoTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        liveTab.setOnClickListener(this);
        galleryIv.setOnClickListener(this);
        artFilterIv.setOnClickListener(this);
        videoRecordDeleteOneIv.setOnClickListener(this);
        finishIv.setOnClickListener(this);
        refresh();
    }

    /** The camera page; a tab tap is ignored while it is taking a photo. */
    public void setControlFraghment(ControlFragment fragment) {
        controlFragment = fragment;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * artMode: the art camera entry (the art-filter button replaces the gallery one in photo
     * mode); faceMode: face swap or time machine (photo only: no tabs; the gallery button opens
     * the gallery in that mode).
     */
    public void setArtCameraMode(boolean artMode, boolean faceMode, boolean photoMode) {
        this.artMode = artMode;
        this.faceMode = faceMode;
        this.photoMode = photoMode;
        refresh();
    }

    /** Shows or hides the mode tabs of the normal camera. */
    public void setPreviewMode(boolean showTabs) {
        tabsShown = showTabs;
        refresh();
    }

    /** Face swap and time machine take photos only: no tabs. */
    public void setPreviewMode_forFaceSwapAndOld() {
        faceMode = true;
        refresh();
    }

    /** While a segment records, the bar shows nothing. */
    public void recordingView() {
        state = RECORDING;
        refresh();
    }

    /** Back to the idle bar: tabs and gallery (or art-filter) button. */
    public void restoreView(boolean artMode) {
        this.artMode = artMode;
        state = IDLE;
        refresh();
    }

    /** Paused between segments: the delete-segment and finish buttons. */
    public void stopView(boolean artMode) {
        this.artMode = artMode;
        state = STOPPED;
        refresh();
    }

    /**
     * Marks the tab viewId as chosen (-1 keeps the chosen one) without reporting it, and colours
     * the tabs for the preview ratio: light over the full 9:16 preview (previewType 0), dark
     * otherwise.
     */
    public void changeMode(int previewType, int viewId) {
        this.previewType = previewType;
        CameraMode chosen = modeOf(viewId);
        if (chosen != null) {
            mode = chosen;
        }
        colourTabs();
    }

    /** Marks the tab of the mode as chosen; with notify, reports onModeChanged as a tap would. */
    public void setCameraMode(CameraMode mode, boolean notify) {
        this.mode = mode;
        colourTabs();
        if (notify && listener != null) {
            listener.onModeChanged(mode, idOf(mode));
        }
    }

    /**
     * True when the 3:4 preview (screen width x 4/3 from the top) reaches into the record row
     * and this bar, so the icons there lie over the picture.
     */
    public boolean isReSetMagrin() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int bottomArea = getResources().getDimensionPixelSize(R.dimen.camcore_bottom_area_height);
        return dm.widthPixels * 4 / 3 > dm.heightPixels - bottomArea;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.camcore_delete_iv) {
            listener.onDeleteClick();
        } else if (id == R.id.camcore_gallery_iv) {
            listener.onGalleryClick();
        } else if (id == R.id.camcore_finish_iv) {
            listener.onSuccess();
        } else if (id == R.id.camcore_art_filter_iv) {
            listener.onArtFilterClick();
        } else {
            CameraMode tapped = modeOf(id);
            if (tapped != mode && (controlFragment == null || !controlFragment.isShooting())) {
                mode = tapped;
                colourTabs();
                listener.onModeChanged(tapped, id);
            }
        }
    }

    private void refresh() {
        boolean idle = state == IDLE;
        modeTabs.setVisibility(idle && tabsShown && !faceMode ? VISIBLE : INVISIBLE);
        galleryIv.setVisibility(idle && !artMode ? VISIBLE : GONE);
        artFilterIv.setVisibility(idle && artMode && photoMode ? VISIBLE : GONE);
        videoRecordDeleteOneIv.setVisibility(state == STOPPED ? VISIBLE : GONE);
        finishIv.setVisibility(state == STOPPED ? VISIBLE : GONE);
        colourTabs();
    }

    private void colourTabs() {
        int normal = ContextCompat.getColor(getContext(),
                previewType == 0 ? R.color.camcore_tab_light : R.color.camcore_tab_dark);
        int chosen = ContextCompat.getColor(getContext(), R.color.camcore_tab_selected);
        photoTab.setTextColor(mode == CameraMode.PHOTO ? chosen : normal);
        videoTab.setTextColor(mode == CameraMode.VIDEO ? chosen : normal);
        liveTab.setTextColor(mode == CameraMode.LIVE ? chosen : normal);
    }

    private static CameraMode modeOf(int viewId) {
        if (viewId == R.id.take_photo_mode) {
            return CameraMode.PHOTO;
        } else if (viewId == R.id.take_video_mode) {
            return CameraMode.VIDEO;
        } else if (viewId == R.id.take_live_mode) {
            return CameraMode.LIVE;
        }
        return null;
    }

    private static int idOf(CameraMode mode) {
        if (mode == CameraMode.VIDEO) {
            return R.id.take_video_mode;
        } else if (mode == CameraMode.LIVE) {
            return R.id.take_live_mode;
        }
        return R.id.take_photo_mode;
    }
}
