/*
 * Robolectric tests of the young-face screen, using native graphics, a fake MediaStore provider
 * backed by GalleryActivityTest.ROWS, and a JPEG written per test. One test runs the full path:
 * home, then the gallery, then the young screen against a stub server, then confirm, cache, save
 * and share. Others check how the result cache reads versions, how unusable photos are refused,
 * and how a 503 from a local proxy turns into the retry state. The helpers open, tap and waitFor
 * advance the main looper, and each waits until the state under test shows.
 */
package com.miritix.camera.android.toyoung;

import static com.miritix.camera.android.gallery.GalleryActivityTest.ROWS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.miritix.camera.android.TestApp;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.gallery.GalleryActivityTest;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.main.ui.NewMainFragment;
import com.miritix.camera.android.util.ClickUtil;
import com.miritix.camera.android.util.PrefsUtil;
import com.miritix.camera.android.util.VersionUtil;
import com.sun.net.httpserver.HttpServer;
import com.xym.beauty.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Native mode gives bitmaps real pixels, which the landmark finder and the width check on the
 * saved file both depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YoungCompoundActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Taps are timed by a static map, but each test's clock starts again from zero.
        Field taps = ClickUtil.class.getDeclaredField("lastClickTimes");
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(null)).clear();
        // ROWS is static and shared, so it is emptied before the provider is set up to serve it.
        ROWS.clear();
        Robolectric.setupContentProvider(GalleryActivityTest.Media.class, MediaStore.AUTHORITY);
        // Granted so that saving the result into the media store is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void youngFaceFromHomeShowsSavesAndSharesResult() throws Exception {
        // May give null, which the finally block allows for.
        Process server = TestApp.startStubServer();
        try {
            ROWS.add(new Object[]{"images", 1L, photo("face.jpg", true).getPath(), 1, "b"});
            HomeActivity home = TestApp.launch();
            // instantiateItem returns the page fragment for position 0, whose young-face entry is
            // then tapped.
            NewMainFragment main = (NewMainFragment) home.mVpMain.getAdapter().instantiateItem(home.mVpMain, 0);
            main.oneTapYoungItem.performClick();
            // The gallery start is read only after the dialog that the tap opens has been closed.
            ShadowDialog.getLatestDialog().findViewById(R.id.homeui_close).performClick();
            Intent toGallery = shadowOf(home).getNextStartedActivity();
            // The gallery must get the mode extra 52. The default 0 means the extra was missing.
            assertEquals(52, toGallery.getIntExtra("type_album_or_edit", 0));

            ActivityController<GalleryActivity> galleryController = Robolectric.buildActivity(GalleryActivity.class, toGallery).setup();
            GalleryActivity gallery = galleryController.get();
            waitFor(() -> gallery.photoDatas != null);
            // Finds the gallery position whose path is that of the face photo. If no path matches,
            // index stays -1 and the wait below fails.
            int index = -1;
            for (int i = 0; i < gallery.photoDatas.size(); i++) {
                if (ROWS.get(0)[2].equals(gallery.photoDatas.get(i).getPath())) {
                    index = i;
                }
            }
            // Copied into a final local because the lambda below can't capture index, which the
            // loop reassigns.
            int position = index;
            waitFor(() -> gallery.galleryRecycler.findViewHolderForAdapterPosition(position) != null);
            gallery.galleryRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent toYoung = shadowOf(gallery).getNextStartedActivity();
            // The gallery is destroyed before the young screen opens.
            galleryController.destroy();

            YoungCompoundActivity young = open(toYoung);
            // Before confirm, the cover shows the loaded photo itself.
            assertSame(young.currentBitmap, ((BitmapDrawable) young.coverImage.getDrawable()).getBitmap());
            tap(young.confirmLayout);
            waitFor(() -> young.resultBitmap != null);
            assertSame(young.resultBitmap, ((BitmapDrawable) young.coverImage.getDrawable()).getBitmap());
            String cached = PrefsUtil.getString(young.imageKey, "");
            assertTrue(cached, cached.matches(VersionUtil.getVersion() + "@http://127\\.0\\.0\\.1:8765/young/\\d+\\.jpg"));

            // A second confirm on the same photo is served from the cache: the server would answer a new url.
            young.resultBitmap = null;
            tap(young.confirmLayout);
            waitFor(() -> young.resultBitmap != null);
            // An unchanged stored value shows that no new url was fetched.
            assertEquals(cached, PrefsUtil.getString(young.imageKey, ""));

            tap(young.saveText);
            waitFor(() -> "保存完成".equals(ShadowToast.getTextOfLatestToast()));
            // Saving adds one row to the provider. Its path decodes to an image as wide as the
            // result.
            assertEquals(2, ROWS.size());
            Bitmap saved = BitmapFactory.decodeFile((String) ROWS.get(1)[2]);
            assertEquals(young.resultBitmap.getWidth(), saved.getWidth());

            tap(young.shareText);
            // peek leaves the intent queued, so the next line still gets it. The send intent sits
            // inside a chooser's EXTRA_INTENT.
            waitFor(() -> shadowOf(young).peekNextStartedActivity() != null);
            Intent share = shadowOf(young).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
            ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // The first stream is the images content uri with id 3.
            assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 3), streams.get(0));
        } finally {
            if (server != null) {
                server.destroy();
            }
        }
    }

    @Test
    public void cacheKeepsVersionAtUrlAndDropsOlderVersions() {
        // Only constructed, with no lifecycle, which is enough for the two cache methods.
        YoungCompoundActivity young = Robolectric.buildActivity(YoungCompoundActivity.class).get();
        int version = Integer.parseInt(VersionUtil.getVersion());
        young.cacheResult("k", "http://h/a.jpg");
        // Stored as version, "@", url, and read back as the bare url.
        assertEquals(version + "@http://h/a.jpg", PrefsUtil.getString("k", ""));
        assertEquals("http://h/a.jpg", young.getCachedResult("k"));
        // A newer version is still accepted.
        PrefsUtil.putString("k", (version + 1) + "@http://h/b.jpg");
        assertEquals("http://h/b.jpg", young.getCachedResult("k"));
        // An older version reads as null.
        PrefsUtil.putString("k", (version - 1) + "@http://h/a.jpg");
        assertNull(young.getCachedResult("k"));
        // A value with a second "@" reads as null as well, as does a key that was never stored.
        PrefsUtil.putString("k", version + "@http://u@h/a.jpg");
        assertNull(young.getCachedResult("k"));
        assertNull(young.getCachedResult("none"));
    }

    @Test
    public void photoWithoutFaceOrUnreadableClosesWithToast() throws Exception {
        // The plain photo is uniform grey, so no face is found and the screen finishes with the
        // face-detection failure toast.
        YoungCompoundActivity plain = open(intentFor(photo("plain.jpg", false)));
        assertTrue(plain.isFinishing());
        assertEquals("人脸识别失败，请重新选择照片！", ShadowToast.getTextOfLatestToast());

        File broken = new File(app.getFilesDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        // Bytes that don't decode as an image end with the load-failed toast instead.
        YoungCompoundActivity unreadable = open(intentFor(broken));
        assertTrue(unreadable.isFinishing());
        assertEquals(app.getString(R.string.load_image_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownShowsRetryAndConfirmTriesAgain() throws Exception {
        // The server's url is fixed; a proxy of the test's own stands for it and answers 503.
        AtomicInteger calls = new AtomicInteger();
        AtomicReference<String> firstBody = new AtomicReference<>();
        // Port 0 lets the system pick a free port. The proxy below reads it back through
        // getAddress.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            calls.incrementAndGet();
            // Keeps only the first request body, for the face-rect check below.
            firstBody.compareAndSet(null, new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // A length of -1 sends the 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        ProxySelector old = ProxySelector.getDefault();
        // Every uri goes to the local server, including the result url that a cached entry points
        // at.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, down.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            YoungCompoundActivity young = open(intentFor(photo("face.jpg", true)));
            // Saving before any result is refused with a toast.
            tap(young.saveText);
            assertEquals("您还未童颜，请先童颜！", ShadowToast.getTextOfLatestToast());

            tap(young.confirmLayout);
            // The mask appearing marks the failure. The confirm button then reads ONCE_MORE_YOUNG,
            // after exactly one request.
            waitFor(() -> young.maskLayout.getVisibility() == View.VISIBLE);
            assertEquals("童颜失败，请重试！", ShadowToast.getTextOfLatestToast());
            assertEquals(YoungCompoundActivity.ONCE_MORE_YOUNG, young.confirmText.getText().toString());
            assertEquals(1, calls.get());
            // The body is url-decoded first, then checked for a FaceRect object with an X field.
            assertTrue(URLDecoder.decode(firstBody.get(), "UTF-8").contains("\"FaceRect\":{\"X\":"));

            // A new confirm hides the mask at once, before the second request has failed.
            tap(young.confirmLayout);
            assertEquals(View.GONE, young.maskLayout.getVisibility());
            waitFor(() -> calls.get() == 2 && young.maskLayout.getVisibility() == View.VISIBLE);
            assertNull(young.resultBitmap);
            assertNotEquals(YoungCompoundActivity.ONT_TAP_YOUNG, young.confirmText.getText().toString());

            // A cached url that fails to load ends the wait as well, and is dropped for the next try.
            young.cacheResult(young.imageKey, "http://h/a.jpg");
            tap(young.confirmLayout);
            // Waits until the proxy has seen another request, the mask is back and the loading
            // views are hidden.
            waitFor(() -> calls.get() > 2 && young.maskLayout.getVisibility() == View.VISIBLE
                    && young.loadingGroup.getVisibility() == View.GONE);
            assertNull(young.getCachedResult(young.imageKey));
        } finally {
            // Restores the default selector and stops the server even when an assertion fails, so
            // that later tests don't route to a stopped port.
            ProxySelector.setDefault(old);
            down.stop(0);
        }
    }

    /** Opens the screen as the gallery does, and waits until the photo is taken or refused. */
    private static YoungCompoundActivity open(Intent intent) throws InterruptedException {
        YoungCompoundActivity young = Robolectric.buildActivity(YoungCompoundActivity.class, intent).setup().get();
        // Either outcome ends the wait, so refused photos return a finishing screen instead of
        // failing the wait.
        waitFor(() -> young.currentBitmap != null || young.isFinishing());
        return young;
    }

    /**
     * Carries the file path in a PhotoSourceBean under the screen's photo-source key, as the
     * screen reads it.
     */
    private Intent intentFor(File file) {
        PhotoSourceBean bean = new PhotoSourceBean();
        bean.setPath(file.getPath());
        return new Intent(app, YoungCompoundActivity.class)
                .putExtra(YoungCompoundActivity.KEY_SELECT_PHOTO_SOURCE, bean);
    }

    /** A JPEG: a mid-grey square on a dark ground (a face to the landmark finder), or plain grey. */
    private File photo(String name, boolean face) throws IOException {
        int size = 120;
        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % size;
            int y = i / size;
            // The inner 60x60 square is 3600 of 14400 pixels, that is 25 percent. Under
            // StasmSDKHelper's rule, the dark border makes mean grey 20, and 128 lies in 60 to 230
            // and differs from 20 by 108, so this is a face. The plain photo is all 128, its
            // border mean is 128 too, and no pixel differs.
            boolean inner = x >= 30 && x < 90 && y >= 30 && y < 90;
            pixels[i] = !face || inner ? 0xff808080 : 0xff141414;
        }
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Taps after the fast-tap interval has passed. */
    private static void tap(View view) {
        // Moves the main looper's clock on by a second, so the fast-tap guard in ClickUtil lets
        // the click through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 3000 settles of 20 ms each. The final assertion puts the latest toast in its
        // message to show why a wait failed.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            TestApp.settle(20);
        }
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }
}
