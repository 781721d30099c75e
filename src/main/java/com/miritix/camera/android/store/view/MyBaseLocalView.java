package com.miritix.camera.android.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xym.beauty.camera.R;

/**
 * Bottom bar of the local resource screen: "select all" and "delete" (ids str_local_select_all,
 * str_local_delete). The delete button looks enabled only while something is selected.
 */
public class MyBaseLocalView extends LinearLayout {
    private final TextView deleteButton;

    public MyBaseLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.str_view_local_bar, this, true);
        deleteButton = findViewById(R.id.str_local_delete);
        resetDeleteBtnBg(false);
    }

    public void resetDeleteBtnBg(boolean hasSelection) {
        deleteButton.setEnabled(hasSelection);
        deleteButton.setBackgroundResource(hasSelection ? R.color.str_delete_on : R.color.str_delete_off);
    }
}
