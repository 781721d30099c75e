package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miritix.camera.android.artfilter.adapter.ArtFilterAdapter;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.xym.beauty.camera.R;

import java.util.Arrays;

/**
 * Camera art filter panel: the art filters of ArtFilterAdapter.FILTER_NAMES between an album
 * button and a close button. A chosen art filter is put on the preview by its position; tapping
 * it again takes it off.
 */
public class ArtfilterControlView extends LinearLayout {

    /**
     * Told of the panel's album and close buttons.
     */
    public interface OnButtomClickListener {
        void onAlbumClick();

        void onCloseClick();
    }

    private final RecyclerView list;
    private final PanelListAdapter adapter;
    private final View closeView;
    private CustomPreview cameraView;
    private OnButtomClickListener buttomClickListener;
    /** Position of the chosen art filter, -1 for none. */
    private int selectPosition = -1;

    public ArtfilterControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.panels_bg);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.panels_artfilter_control, this, true);
        list = (RecyclerView) findViewById(R.id.panels_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new PanelListAdapter(new PanelListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == selectPosition) {
                    resetSelectPositionState();
                } else {
                    selectPosition = position;
                    adapter.setSelected(position);
                    onResumeFilter();
                }
            }
        });
        adapter.setLabels(Arrays.asList(ArtFilterAdapter.FILTER_NAMES));
        list.setAdapter(adapter);
        findViewById(R.id.panels_art_album).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttomClickListener.onAlbumClick();
            }
        });
        closeView = findViewById(R.id.panels_art_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttomClickListener.onCloseClick();
            }
        });
    }

    public void setCameraView(CustomPreview cameraView) {
        this.cameraView = cameraView;
    }

    public void setOnButtomClickListener(OnButtomClickListener listener) {
        buttomClickListener = listener;
    }

    /** Takes the art filter off the preview for a while (recording paused); the choice stays. */
    public void clearArtFilter() {
        cameraView.removeArtFilter();
    }

    /** Puts the chosen art filter (if any) back on the preview. */
    public void onResumeFilter() {
        if (selectPosition >= 0) {
            cameraView.setFilter(new GPUImageFilter(), new GPUImageFilter(), selectPosition);
        }
    }

    /** Drops the choice and takes the art filter off the preview. */
    public void resetSelectPositionState() {
        selectPosition = -1;
        adapter.setSelected(-1);
        cameraView.removeArtFilter();
    }

    public boolean hasSelectArtFilter() {
        return selectPosition >= 0;
    }

    public int getSelectArtFilterPosition() {
        return selectPosition;
    }

    /** Redraws the rows (after the subscription state changed). */
    public void notifyAdapterDatasState() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the current choice when the panel opens, scrolled into view smoothly when needAnimate.
     * In the art camera (artCameraMode) the panel is the screen's own control, so it has no close
     * button.
     */
    public void setNormalSelect(boolean needAnimate, boolean artCameraMode) {
        closeView.setVisibility(artCameraMode ? GONE : VISIBLE);
        if (selectPosition >= 0) {
            if (needAnimate) {
                list.smoothScrollToPosition(selectPosition);
            } else {
                list.scrollToPosition(selectPosition);
            }
        }
    }
}
