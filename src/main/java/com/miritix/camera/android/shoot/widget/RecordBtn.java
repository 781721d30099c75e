package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.miritix.camera.android.shoot.common.CameraMode;
import com.miritix.camera.android.shoot.common.RecordStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The record button: a drawn ring. For video it holds the recorded time against a maximum, shown
 * as an arc with a mark at the end of each segment, and the stop times of the segments. It calls
 * onRecordTimeout when the time reaches the maximum while recording. In LIVE mode a tap starts
 * the clip (onLiveRecordStart) from UNSTART, and a tap while it records ends it (onRecordFinish).
 */
public class RecordBtn extends View {

    /** Events of the record button. */
    public interface OnRecordListener {
        void onRecordFinish();

        void onRecordTimeout();

        void onLiveRecordStart();
    }

    private static final int PROGRESS_COLOR = 0xFFFF4D6A;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final List<Long> stopTimes = new ArrayList<>();
    private OnRecordListener listener;
    private RecordStatus recordStatus = RecordStatus.UNSTART;
    private CameraMode recordType = CameraMode.PHOTO;
    private long second;
    private int max = 60 * 1000;
    private int ringWidth;
    private int circleColor = Color.WHITE;

    public RecordBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    /** Sets the recorded time; reaching the maximum while recording calls onRecordTimeout. */
    public void setSecond(long second) {
        this.second = second;
        invalidate();
        if (recordStatus == RecordStatus.RECORDING && second >= max && listener != null) {
            listener.onRecordTimeout();
        }
    }

    public long getSecond() {
        return second;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /** Sets the state; entering STOP keeps the recorded time as a segment's stop time. */
    public void setRecordStatus(RecordStatus status) {
        recordStatus = status;
        if (status == RecordStatus.STOP) {
            stopTimes.add(second);
        }
        invalidate();
    }

    public RecordStatus getmRecordStatus() {
        return recordStatus;
    }

    public void setRecordType(CameraMode mode) {
        recordType = mode;
        invalidate();
    }

    /** Clears the time and the segments. */
    public void reSetVideoMode() {
        stopTimes.clear();
        second = 0;
        invalidate();
    }

    /** Grows the button while a live clip records. */
    public void addCircleAnim() {
        animate().scaleX(1.2f).scaleY(1.2f).setDuration(300);
    }

    /** Brings the button back to its size. */
    public void setScal() {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
    }

    public void setringWidth(int width) {
        ringWidth = width;
        invalidate();
    }

    /** Drops the last segment and returns the time left, which becomes the recorded time. */
    public long deleteStopTime() {
        if (!stopTimes.isEmpty()) {
            stopTimes.remove(stopTimes.size() - 1);
        }
        second = stopTimes.isEmpty() ? 0L : stopTimes.get(stopTimes.size() - 1);
        invalidate();
        return second;
    }

    /** Drops the last stop time when it repeats the one before (STOP set again at the same time). */
    public void deleteOne() {
        int n = stopTimes.size();
        if (n >= 2 && stopTimes.get(n - 1).equals(stopTimes.get(n - 2))) {
            stopTimes.remove(n - 1);
        }
    }

    public void setCricleColor(int color) {
        circleColor = color;
        invalidate();
    }

    @Override
    public boolean performClick() {
        if (recordType == CameraMode.LIVE && listener != null) {
            if (recordStatus == RecordStatus.RECORDING) {
                listener.onRecordFinish();
            } else if (recordStatus == RecordStatus.UNSTART) {
                listener.onLiveRecordStart();
            }
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringWidth / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        if (recordType == CameraMode.PHOTO) {
            paint.setColor(circleColor);
            canvas.drawCircle(cx, cy, radius - ringWidth * 1.5f, paint);
            return;
        }
        paint.setColor(PROGRESS_COLOR);
        float inner = radius - ringWidth * 1.5f;
        if (recordStatus == RecordStatus.RECORDING) {
            float half = inner * 0.5f;
            arcRect.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawRoundRect(arcRect, half / 3, half / 3, paint);
        } else {
            canvas.drawCircle(cx, cy, inner, paint);
        }
        if (max > 0 && second > 0) {
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(arcRect, -90, 360f * Math.min(second, max) / max, false, paint);
            paint.setColor(Color.WHITE);
            for (long stop : stopTimes) {
                canvas.drawArc(arcRect, -90 + 360f * Math.min(stop, max) / max - 1, 2, false, paint);
            }
        }
    }
}
