/*
 * Runs resource package downloads through FileDownloader and tracks who listens to them.
 * addCallback registers a callback by url and starts a download for that url only when none is
 * running and the package folder is missing. The private Listener reports progress and unzips on
 * the download thread. On completion, pause or error it calls finished, which clears the url from
 * running, notifies every StateListener and then the url's live callbacks once, and forgets those
 * callbacks. The collections are unsynchronized, and blockComplete, the only step off the main
 * thread, touches none of them.
 */
package com.miritix.camera.android.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.filter.FilterInstallChecker;
import com.miritix.camera.android.edit.base.StickerType;
import com.miritix.camera.android.store.util.StateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads resource packages with FileDownloader: the zip goes to files/resource/&lt;package&gt;.zip
 * and is unzipped to files/resource/&lt;package&gt;/. Callbacks are kept per url and hear progress,
 * completion and errors on the main thread.
 */
public class DownloadManager {
    /**
     * Created on the first getInstance call, which also sets up FileDownloader with the
     * application.
     */
    private static DownloadManager instance;

    /**
     * Callbacks per url. A url's entry is removed when its download finishes, so a later
     * addCallback starts a fresh list.
     */
    private final Map<String, List<DownloadCallback>> callbacks = new HashMap<>();
    /**
     * Urls with a download in flight; this stops repeated addCallback calls for one url from
     * starting a second task.
     */
    private final Set<String> running = new HashSet<>();
    private final List<StateListener> stateListeners = new ArrayList<>();

    private DownloadManager() {
        FileDownloader.setup(CameraApp.getApplication());
    }

    /**
     * synchronized so that two threads cannot both build an instance and set up FileDownloader
     * twice.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Registers the callback for the url, and starts the download when none runs for that url
     * and the package is not installed yet.
     */
    public void addCallback(StickerType type, String url, String packageName, DownloadCallback callback) {
        List<DownloadCallback> list = callbacks.get(url);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(url, list);
        }
        // The same callback added twice is kept once, so it hears each event only once.
        if (!list.contains(callback)) {
            list.add(callback);
        }
        // Even when no download starts, for example because the package is installed, the callback
        // stays registered. It is never called until a later download of that url finishes or
        // removeCallback drops it.
        if (!running.contains(url) && !FilterInstallChecker.isInstalled(packageName)) {
            running.add(url);
            // The zip sits beside its future folder: package "abc" downloads to
            // files/resource/abc.zip and unzips to files/resource/abc/.
            File zip = new File(CameraApp.getApplication().getFilesDir(), "resource/" + packageName + ".zip");
            zip.getParentFile().mkdirs();
            FileDownloader.getImpl().create(url)
                    .setPath(zip.getAbsolutePath())
                    .setListener(new Listener(url, packageName))
                    .start();
        }
    }

    /**
     * Hears the end of every download: its package, and as hasInstall whether it was installed.
     */
    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * Searches every url's list, so the caller need not know which url the callback was registered
     * for.
     */
    public void removeCallback(DownloadCallback callback) {
        for (List<DownloadCallback> list : callbacks.values()) {
            list.remove(callback);
        }
    }

    /**
     * The live callbacks of the url; those whose activity is finishing are dropped.
     */
    private List<DownloadCallback> callbacksOf(String url) {
        List<DownloadCallback> live = new ArrayList<>();
        List<DownloadCallback> list = callbacks.get(url);
        if (list != null) {
            // Loops over a copy so that callbacks of finishing screens can be removed from the
            // real list during the loop.
            for (DownloadCallback callback : new ArrayList<>(list)) {
                if (callback instanceof ActivityDownloadCallback && !((ActivityDownloadCallback) callback).isActive()) {
                    list.remove(callback);
                } else {
                    live.add(callback);
                }
            }
        }
        return live;
    }

    private void finished(String url, String packageName, BaseDownloadTask task, Throwable e) {
        // Cleared first, so a callback that reacts to an error by calling addCallback again for
        // this url can start a new download.
        running.remove(url);
        // Each listener gets the package, false, and true only when there is no error. A copy is
        // looped so a listener may remove itself.
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.StateChange(packageName, false, e == null);
        }
        List<DownloadCallback> list = callbacksOf(url);
        // Removed before the loop, so a callback that registers again for this url lands in a new
        // list and is not called twice here.
        callbacks.remove(url);
        for (DownloadCallback callback : list) {
            if (e == null) {
                callback.onCompleted(task);
            } else {
                callback.onError(task, e);
            }
        }
    }

    /**
     * Unzips into the package folder next to the zip, then deletes the zip.
     */
    private void unzip(File zip, String packageName) throws IOException {
        // Each entry name is resolved under the package folder and keeps its subfolders.
        File target = new File(zip.getParentFile(), packageName);
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies each entry in 8 KB blocks until the stream ends.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        // Reached only after every entry is written; an IOException above skips it and leaves the
        // zip in place.
        zip.delete();
    }

    /**
     * FileDownloader calls these on the main thread, except blockComplete, which runs on its
     * download thread and does the unzipping.
     */
    private class Listener extends FileDownloadListener {
        private final String url;
        private final String packageName;

        Listener(String url, String packageName) {
            this.url = url;
            this.packageName = packageName;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Long math avoids overflowing soFarBytes*100 past about 21 MB, and the cap at 99
            // means progress never reports 100. For example, 5,000 of 10,000 bytes gives 50, and
            // an unknown total gives 0.
            int percent = totalBytes > 0 ? (int) Math.min(99L, soFarBytes * 100L / totalBytes) : 0;
            // callbacksOf also prunes callbacks of finishing screens on every progress tick.
            for (DownloadCallback callback : callbacksOf(url)) {
                callback.onProgress(task, percent);
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) throws Throwable {
            // Runs before completed, so callbacks told onCompleted find the package folder already
            // filled.
            unzip(new File(task.getTargetFilePath()), packageName);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            finished(url, packageName, task, null);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A pause is reported as an error and ends the download for all its callbacks; the url
            // leaves running, so a later addCallback can start it again.
            finished(url, packageName, task, new IOException("Download paused"));
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            finished(url, packageName, task, e);
        }

        /**
         * The same file is already being fetched by an earlier task, whose listener reports it.
         */
        @Override
        protected void warn(BaseDownloadTask task) {
        }
    }
}
