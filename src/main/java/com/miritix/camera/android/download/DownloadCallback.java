package com.miritix.camera.android.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Hears about one resource download of DownloadManager, on the main thread.
 */
public interface DownloadCallback {

    /**
     * Progress in percent, 0 to 99.
     */
    void onProgress(BaseDownloadTask task, int progress);

    /**
     * The package is downloaded and unzipped.
     */
    void onCompleted(BaseDownloadTask task);

    void onError(BaseDownloadTask task, Throwable e);
}
