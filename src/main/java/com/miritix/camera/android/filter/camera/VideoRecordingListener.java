package com.miritix.camera.android.filter.camera;

/**
 * Events of the camera preview: recording progress and end, pause and resume, taps, and filter
 * resets.
 */
public interface VideoRecordingListener {

    /** Milliseconds recorded in the current segment; called about every 100 ms while recording. */
    void onRecordProgress(Long diffTimeStamp);

    void onPause();

    void onResume();

    /** The segment file (null when the recorder failed) and its length in milliseconds. */
    void onRecordComplete(String path, Long diffTimeStamp);

    /** A tap on the preview; true when it was used. */
    boolean onPreviewClick();

    /** true: an art filter was applied, so other filters go; false: the art filter was removed. */
    void onResetFilter(boolean isDouble);
}
