package com.miritix.camera.android.main.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xym.beauty.camera.R;

/**
 * Even spacing around the hot list's items; the header, when there is one, keeps the full width.
 */
public class HomeItemDecoration extends RecyclerView.ItemDecoration {

    private final boolean hasHeader;

    public HomeItemDecoration(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasHeader && parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        int space = parent.getResources().getDimensionPixelSize(R.dimen.homeui_item_space);
        outRect.set(space, space, space, space);
    }
}
