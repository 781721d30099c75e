/*
 * Checks DownloadManager's failure path. A failed download must reach only the callbacks that are
 * still registered and whose screen is still open, on the main thread. The same url must also be
 * usable again afterward. A local HttpServer answers every request with 404. Three callbacks are
 * added for one filter package: one is removed at once and one belongs to a finished activity.
 */
package com.miritix.camera.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.miritix.camera.android.database.filter.FilterInstallChecker;
import com.miritix.camera.android.edit.base.StickerType;
import com.miritix.camera.android.store.StoreScreensTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DownloadManager's error path, with a server of the test's own that answers 404.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * The package the filter download is registered under; it is checked afterward to still count
     * as not installed.
     */
    private static final String PKG = "com.filter.plugins.missing";

    /**
     * Each callback appends its name and event to heard; onError also records whether it ran on
     * the main looper, and the assertions expect true.
     */
    private static DownloadCallback callback(Activity activity, String name, List<String> heard) {
        return new ActivityDownloadCallback(activity) {
            @Override
            public void onProgress(BaseDownloadTask task, int progress) {
                heard.add(name + " progress");
            }

            @Override
            public void onCompleted(BaseDownloadTask task) {
                heard.add(name + " completed");
            }

            @Override
            public void onError(BaseDownloadTask task, Throwable e) {
                heard.add(name + " error " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
    }

    @Test
    public void failedDownloadTellsLiveCallbacksAndCanStartAgain() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.zip";
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
            // Finishing this activity is what must keep its callback from being told.
            closed.finish();
            List<String> heard = new ArrayList<>();
            DownloadManager manager = DownloadManager.getInstance();
            DownloadCallback removed = callback(screen, "removed", heard);
            manager.addCallback(StickerType.FILTER, url, PKG, callback(screen, "live", heard));
            manager.addCallback(StickerType.FILTER, url, PKG, callback(closed, "closed", heard));
            manager.addCallback(StickerType.FILTER, url, PKG, removed);
            // Removing it straight after adding means the expected list holds no entry for it.
            manager.removeCallback(removed);
            StoreScreensTest.await(() -> !heard.isEmpty());
            // Only the live screen's callback heard the error, once, and on the main thread.
            assertEquals(Arrays.asList("live error true"), heard);
            assertFalse(FilterInstallChecker.isInstalled(PKG));

            // A new callback after the failure starts another attempt at the same url, which fails
            // the same way.
            manager.addCallback(StickerType.FILTER, url, PKG, callback(screen, "again", heard));
            StoreScreensTest.await(() -> heard.size() > 1);
            assertEquals(Arrays.asList("live error true", "again error true"), heard);
        } finally {
            server.stop(0);
        }
    }
}
