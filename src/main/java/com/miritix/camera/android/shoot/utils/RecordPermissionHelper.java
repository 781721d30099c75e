/*
 * Answers whether sound may be recorded, through one shared instance: newer releases ask the
 * permission check; older ones open, start and then release a mono 16-bit microphone recorder.
 */
package com.miritix.camera.android.shoot.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether the app may record sound. From Android 6 the granted permission says it; before,
 * the microphone is tried once.
 */
public class RecordPermissionHelper {

    private static final RecordPermissionHelper INSTANCE = new RecordPermissionHelper();

    public static RecordPermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean hasRecordPermission(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;
        }
        int rate = 44100;
        // The smallest buffer the platform allows for 44100 Hz mono 16-bit; an error code here
        // makes the constructor throw, which the catch turns into false.
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            // A denied microphone may not throw but leaves the recorder not recording, so the
            // state decides.
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // Runs after either return, so each call frees the microphone; record stays null when
            // the constructor threw.
            if (record != null) {
                record.release();
            }
        }
    }
}
