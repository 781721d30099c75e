package com.miritix.camera.android.edit.beauty;

/**
 * Holder of the callback told when a view animation starts.
 */
public class Utils {

    /**
     * Told when a view animation starts.
     */
    public interface OnAnimStartListener {
        void onAnimStart();
    }
}
