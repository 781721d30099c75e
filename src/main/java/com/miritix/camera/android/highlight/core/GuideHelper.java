/*
 * Shows the guide built by GuideBuilder as an Overlay added to the activity's decor view. goToStep
 * rebuilds the overlay's children for a step: one optional view for each highlight area, kept in
 * areaViews at the same index as its area, plus the step's own layout. The overlay's onLayout then
 * computes each area's hole and places its view beside it, onDraw dims everything outside the
 * holes, and touches and the back key are handled on the overlay. Steps advance through the
 * next-ids, through step listeners and layouts calling goToStep, and stepping past the last step
 * dismisses.
 */
package com.miritix.camera.android.highlight.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miritix.camera.android.highlight.listener.GuideStepListener;
import com.miritix.camera.android.highlight.model.GuideLayout;
import com.miritix.camera.android.highlight.model.GuideStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A shown guide: an overlay on the activity's decor view that dims the screen except the current
 * step's highlights, with the step's layouts on top. A tap on a highlight runs its click.
 */
public class GuideHelper {

    /**
     * ARGB black with alpha 0xB3, which is 179 of 255 or about 70 percent opaque.
     */
    private static final int DIM_COLOR = 0xB3000000;

    private final ViewGroup decorView;
    private final boolean cancelable;
    private final GuideStepListener stepListener;
    private final List<GuideStep> steps;
    private final Overlay overlay;
    /**
     * Index of the shown step; onLayout and onTouchEvent read the areas of this step.
     */
    private int current;

    GuideHelper(Activity activity, String tag, boolean cancelable, GuideStepListener stepListener,
                List<GuideStep> steps) {
        // Adding to the decor view puts the overlay above all of the activity's content.
        this.decorView = (ViewGroup) activity.getWindow().getDecorView();
        this.cancelable = cancelable;
        this.stepListener = stepListener;
        this.steps = steps;
        overlay = new Overlay(activity);
        overlay.setTag(tag);
    }

    void show() {
        decorView.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus is needed so the overlay's dispatchKeyEvent sees the back key; the overlay is made
        // focusable in touch mode for this.
        overlay.requestFocus();
        goToStep(0);
    }

    /**
     * Shows step n; past the last step the guide is dismissed.
     */
    public void goToStep(int step) {
        // An empty step list makes show dismiss at once.
        if (step >= steps.size()) {
            dismiss();
            return;
        }
        current = step;
        GuideStep guideStep = steps.get(step);
        overlay.removeAllViews();
        // Cleared together with the children so areaViews holds only this step's views.
        overlay.areaViews.clear();
        LayoutInflater inflater = LayoutInflater.from(overlay.getContext());
        for (GuideStep.Area area : guideStep.getHighlights()) {
            GuideLayout layout = area.getConfig().getLayout();
            View view = null;
            if (layout != null) {
                view = inflater.inflate(layout.getLayoutRes(), overlay, false);
                overlay.addView(view);
                layout.bind(view, this);
            }
            // A null entry is added for an area without a layout, keeping areaViews index-aligned
            // with the step's highlights for onLayout.
            overlay.areaViews.add(view);
        }
        if (guideStep.getLayoutRes() != 0) {
            View view = inflater.inflate(guideStep.getLayoutRes(), overlay, false);
            overlay.addView(view);
            for (int id : guideStep.getNextIds()) {
                // current is read at click time, so each listed view advances from whatever step
                // is shown then.
                view.findViewById(id).setOnClickListener(v -> goToStep(current + 1));
            }
            if (guideStep.getListener() != null) {
                guideStep.getListener().onViewReady(view, this);
            }
        }
        if (stepListener != null) {
            stepListener.onStep(step);
        }
        // The holes are recomputed in onLayout, which the child changes above trigger; invalidate
        // makes onDraw run with them.
        overlay.invalidate();
    }

    public void dismiss() {
        // Removing the overlay ends its drawing and touch handling; the GuideHelper keeps its
        // steps.
        decorView.removeView(overlay);
    }

    /**
     * The dim layer with clear holes; lays each highlight's layout above or below its hole,
     * centred on it.
     */
    private class Overlay extends FrameLayout {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final List<RectF> holes = new ArrayList<>();
        private final List<View> areaViews = new ArrayList<>();

        Overlay(Context context) {
            super(context);
            // A FrameLayout skips onDraw by default; this turns it on so the dim layer is drawn.
            setWillNotDraw(false);
            setFocusableInTouchMode(true);
            paint.setColor(DIM_COLOR);
            // With even-odd filling, every point inside exactly one hole lies in two rectangles
            // and stays clear; a point where two holes overlap lies in three and is dimmed again.
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Rebuilt on each layout because the highlighted areas' bounds can change between
            // passes.
            holes.clear();
            List<GuideStep.Area> areas = steps.get(current).getHighlights();
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < areas.size(); i++) {
                RectF hole = areas.get(i).getBounds(this);
                holes.add(hole);
                View view = areaViews.get(i);
                if (view != null) {
                    GuideLayout layout = areas.get(i).getConfig().getLayout();
                    // The offset is in dp: an offset of 8 at density 3 is 24 pixels between the
                    // hole and the view.
                    int offset = (int) (layout.getOffset() * density);
                    int width = view.getMeasuredWidth();
                    int height = view.getMeasuredHeight();
                    // The view is centred on the hole and clamped to the overlay. A 300 px view
                    // over a hole centred at x=100 on a 1080 px overlay would start at -50, so it
                    // starts at 0.
                    int viewLeft = Math.max(0, Math.min((int) hole.centerX() - width / 2, getWidth() - width));
                    // Only Gravity.TOP puts the view above the hole; any other gravity puts it
                    // below. The vertical position is not clamped.
                    int viewTop = layout.getGravity() == Gravity.TOP
                            ? (int) hole.top - offset - height
                            : (int) hole.bottom + offset;
                    view.layout(viewLeft, viewTop, viewLeft + width, viewTop + height);
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // The full-screen rectangle comes first; each hole added after it is cut out by the
            // even-odd rule.
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (RectF hole : holes) {
                path.addRect(hole, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        /**
         * Takes every touch, so nothing under the guide is reached.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the release of a touch is checked for highlight clicks; other touch actions are
            // consumed without effect.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                List<GuideStep.Area> areas = steps.get(current).getHighlights();
                for (int i = 0; i < holes.size(); i++) {
                    View.OnClickListener onClick = areas.get(i).getConfig().getOnClick();
                    // The first hole that contains the point and has a click wins; a containing
                    // hole without a click is passed over so a later one can still match.
                    if (holes.get(i).contains(event.getX(), event.getY()) && onClick != null) {
                        onClick.onClick(this);
                        break;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // The back key's down and up are both consumed so nothing else reacts to it, and the
            // guide closes on the up. A non-cancelable guide passes the key on.
            if (cancelable && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }
}
