package com.miritix.camera.android.main.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One function button of the home screen: the icon of its android:src above the label of its
 * android:text.
 */
public class MainFuncItem extends LinearLayout {

    /** Sorted by attribute id, as obtainStyledAttributes needs. */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    public MainFuncItem(Context context) {
        this(context, null);
    }

    public MainFuncItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(a.getDrawable(0));
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        TextView label = new TextView(context);
        label.setText(a.getText(1));
        label.setGravity(Gravity.CENTER);
        addView(label, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        a.recycle();
    }
}
