package com.miritix.camera.android.store.util;

/**
 * Hears a list row dragged from one position to another.
 */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
