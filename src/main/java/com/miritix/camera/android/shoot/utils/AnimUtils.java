package com.miritix.camera.android.shoot.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.miritix.camera.android.edit.beauty.Utils;

import java.util.List;

/**
 * View animations of the camera page: panel show/hide, the record-layout moves, icon rotation.
 */
public class AnimUtils {

    private static final long DURATION = 200L;

    /**
     * Plays animRes on the view and sets its visibility. A view set to GONE still draws its
     * animation to the end. The listener, when given, is told the animation started.
     */
    public static void startViewAnim(View view, Context ctx, int animRes, int visibility,
                                     Utils.OnAnimStartListener listener) {
        Animation anim = AnimationUtils.loadAnimation(ctx, animRes);
        view.startAnimation(anim);
        view.setVisibility(visibility);
        if (listener != null) {
            listener.onAnimStart();
        }
    }

    /** Enlarges the record layout while a live clip records, and brings it back after. */
    public static void switchLiveLayout(boolean live, RelativeLayout recordLayout) {
        float scale = live ? 1.2f : 1f;
        recordLayout.animate().scaleX(scale).scaleY(scale).setDuration(DURATION);
    }

    /** Rotates each icon from -fromDeg to -toDeg the short way, so it stays upright. */
    public static void rotateViews(List<View> views, int fromDeg, int toDeg) {
        int from = -fromDeg;
        int to = -toDeg;
        if (to - from > 180) {
            from += 360;
        } else if (from - to > 180) {
            from -= 360;
        }
        for (View view : views) {
            view.setRotation(from);
            view.animate().rotation(to).setDuration(DURATION);
        }
    }

    /**
     * Shrinks the record layout while a panel is open under it (panelShown true), so more of the
     * preview shows, and restores it when the panel closes.
     */
    public static void switchRecordLayout(boolean panelShown, RelativeLayout recordLayout, Context ctx) {
        float scale = panelShown ? 0.8f : 1f;
        recordLayout.animate().scaleX(scale).scaleY(scale).setDuration(DURATION);
    }
}
