package com.miritix.camera.android.shoot.common;

/**
 * State of a recording: not started, recording, paused between segments, finished.
 */
public enum RecordStatus {
    UNSTART, RECORDING, STOP, END
}
