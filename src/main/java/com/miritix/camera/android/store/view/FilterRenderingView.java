/*
 * Draws the bitmap given to setTopImage on top of the normally drawn image, taking its left half
 * only; a null bitmap leaves the plain image.
 */
package com.miritix.camera.android.store.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView showing a filter's effect image with its original image (setTopImage) drawn over
 * the left half, for a before/after look.
 */
public class FilterRenderingView extends AppCompatImageView {
    /**
     * Kept as fields and reset in onDraw so that drawing allocates no new rectangles on each
     * frame.
     */
    private final Rect source = new Rect();
    private final Rect target = new Rect();
    private Bitmap topImage;

    public FilterRenderingView(Context context) {
        super(context);
    }

    public FilterRenderingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopImage(Bitmap topImage) {
        this.topImage = topImage;
        // Forces onDraw to run again so a new or cleared overlay appears at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (topImage != null) {
            // Each axis is stretched on its own: a 1000x800 bitmap on a 600x400 view maps 500x800
            // onto 300x400, scaling width by 0.6 and height by 0.5.
            source.set(0, 0, topImage.getWidth() / 2, topImage.getHeight());
            target.set(0, 0, getWidth() / 2, getHeight());
            canvas.drawBitmap(topImage, source, target, null);
        }
    }
}
