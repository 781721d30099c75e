/*
 * Ties three level bars to the saved settings and the renderer: initSettingValue fills the bars
 * from SpUtils, and only a drag by the user saves the new level, sends it to the renderer and
 * tells the outer listener. Both the renderer and the outer listener must be set before the first
 * drag, because onProgressChanged calls them directly.
 */
package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.faceunity.FURenderer;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.miritix.camera.android.shoot.utils.SpUtils;
import com.xym.beauty.camera.R;

/**
 * Camera beauty panel: skin, enlarge (eyes) and face-lift levels, 0 to 5, each on a SeekBar.
 * A level goes to the renderer as level * 0.2 under the level's name; a level the user sets is
 * saved under beauty_face_skin, beauty_face_enlarge or beauty_face_lift.
 */
public class BeautyControlView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Maps a bar position to a renderer level; for example, position 3 gives 3 * 0.2 = 0.6.
     */
    private static final float STEP = 0.2f;

    private final SeekBar skinBar;
    private final SeekBar enlargeBar;
    private final SeekBar liftBar;
    private FURenderer renderer;
    private ControlFragment.OuterItemClickListener outerListener;

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.panels_bg);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.panels_beauty_control, this, true);
        skinBar = (SeekBar) findViewById(R.id.panels_beauty_skin);
        enlargeBar = (SeekBar) findViewById(R.id.panels_beauty_enlarge);
        liftBar = (SeekBar) findViewById(R.id.panels_beauty_lift);
        skinBar.setOnSeekBarChangeListener(this);
        enlargeBar.setOnSeekBarChangeListener(this);
        liftBar.setOnSeekBarChangeListener(this);
    }

    /** Told when the user changes a level. */
    public void setOuterArStickerItemClickListener(ControlFragment.OuterItemClickListener listener) {
        outerListener = listener;
    }

    public void setOnFUControlListener(FURenderer renderer) {
        this.renderer = renderer;
    }

    /** Sets the bars to the saved levels. */
    public void initSettingValue() {
        // Defaults 3, 2, 2 apply when nothing is saved. These calls are not from the user, so they
        // neither save nor reach the renderer.
        skinBar.setProgress(SpUtils.getInt(getContext(), "beauty_face_skin", 3));
        enlargeBar.setProgress(SpUtils.getInt(getContext(), "beauty_face_enlarge", 2));
        liftBar.setProgress(SpUtils.getInt(getContext(), "beauty_face_lift", 2));
    }

    /** Sends the level (0 to 1) to the renderer. */
    public void onChangeFaceBeautyLevel(String name, float level) {
        renderer.onBeautyLevelSelected(name, level);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skips changes made in code, such as those from initSettingValue, so restoring the bars
        // writes nothing back.
        if (!fromUser) {
            return;
        }
        int name;
        String key;
        // Any bar that is neither skin nor enlarge counts as lift.
        if (seekBar == skinBar) {
            name = R.string.beauty_skin;
            key = "beauty_face_skin";
        } else if (seekBar == enlargeBar) {
            name = R.string.beauty_enlarge;
            key = "beauty_face_enlarge";
        } else {
            name = R.string.beauty_facelift;
            key = "beauty_face_lift";
        }
        // Saves to "camera_settings" through the application, the same file initSettingValue reads
        // through the view's context.
        SpUtils.putInt(key, progress);
        // The renderer gets the level's name as the resource string text, along with the scaled
        // level.
        onChangeFaceBeautyLevel(getResources().getString(name), progress * STEP);
        outerListener.onItemClick();
    }

    /**
     * Empty: the level is applied on every change while dragging, not when the drag ends.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
