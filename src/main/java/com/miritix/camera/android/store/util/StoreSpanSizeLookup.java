package com.miritix.camera.android.store.util;

import android.support.v7.widget.GridLayoutManager;

/**
 * Lets the header at position 0 take the whole row of the grid; items take one span each.
 */
public class StoreSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final GridLayoutManager manager;

    public StoreSpanSizeLookup(GridLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        return position == 0 ? manager.getSpanCount() : 1;
    }
}
