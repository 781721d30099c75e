/*
 * Runs the filter store and sticker store screens against a local server process, all reached from
 * the camera page's panels. Results go back to HomeActivity by hand, and installed packages are
 * checked through FilterInstallChecker and the panel lists. await is the shared pump: it advances
 * the main looper and runs FileDownloader's service in the test process until a condition holds.
 * The server processes this class starts are collected in a static list and destroyed once after
 * all tests.
 */
package com.miritix.camera.android.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.miritix.camera.android.TestApp;
import com.miritix.camera.android.database.filter.FilterInstallChecker;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.main.ui.NewMainFragment;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.miritix.camera.android.store.detail.FilterDetailActivity;
import com.miritix.camera.android.store.detail.StickerDetailActivity;
import com.xym.beauty.camera.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The three store jobs, each from the camera panel's store entry, with the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
    /**
     * RAINBOW and MONO can be pre-installed with install, while SUNNY only arrives through a store
     * download.
     */
    public static final String RAINBOW = "com.filter.plugins.rainbow";
    public static final String SUNNY = "com.filter.plugins.sunny";
    public static final String MONO = "com.filter.plugins.mono";
    /**
     * Static, so processes from every test survive until stopServers. Only processes started here
     * are listed, since startStubServer returns null when one already runs.
     */
    private static final List<Process> servers = new ArrayList<>();

    /** Starts the stub server unless it runs. */
    @Before
    public void startServer() throws Exception {
        Process server = TestApp.startStubServer();
        if (server != null) {
            servers.add(server);
        }
    }

    @AfterClass
    public static void stopServers() throws Exception {
        for (Process server : servers) {
            server.destroy();
            server.waitFor();
        }
        servers.clear();
    }

    /** Runs the main looper, and FileDownloader in the app's process (BUILD.md), until done holds. */
    public static void await(BooleanSupplier done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers 25600 total, free and available blocks for the files directory, so free-space
        // queries there report room.
        ShadowStatFs.registerStats(app.getFilesDir(), 25600, 25600, 25600);
        // 3000 turns of 20 ms: ample for the stub server and its small zips.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            // Each turn takes at most one pending service request and creates the downloader
            // service in this process, then delivers its start command.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            TestApp.settle(20);
        }
    }

    /** Leaves the packages' folders as DownloadManager does. */
    public static void install(String... packages) throws Exception {
        // Each package gets a resource/<package> folder holding a copy of the server's icon.png.
        for (String pkg : packages) {
            File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "resource/" + pkg);
            dir.mkdirs();
            Files.copy(new File("stubs/server/files/icon.png").toPath(), new File(dir, "icon.png").toPath());
        }
    }

    /** The camera page as home shows it, with its filter or AR sticker panel opened. */
    private static ControlFragment openPanel(HomeActivity home, boolean filters) throws Exception {
        // The permission is granted before checkCameraPermissons runs. instantiateItem returns the
        // pager's existing fragment at position 1 once it has been added.
        TestApp.settle(100);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.checkCameraPermissons(false);
        TestApp.settle(200);
        ControlFragment camera = (ControlFragment) home.mVpMain.getAdapter().instantiateItem(home.mVpMain, 1);
        (filters ? camera.filterIv : camera.pasterIv).performClick();
        TestApp.settle(300);
        return camera;
    }

    /** Taps the panel's last entry, the store, and starts the screen it opens. */
    private static <T extends Activity> T openStore(HomeActivity home, View panel, int request, Class<T> screen)
            throws Exception {
        // The store entry is the last laid-out child. Request 10001 means the filter store with
        // its list, and any other code means the sticker store with its pager.
        RecyclerView entries = panel.findViewById(R.id.panels_list);
        entries.getChildAt(entries.getChildCount() - 1).performClick();
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        T store = Robolectric.buildActivity(screen, started.intent).setup().get();
        // Setting the calling activity gives the store a caller for its result.
        shadowOf(store).setCallingActivity(home.getComponentName());
        ViewGroup list = store.findViewById(request == 10001 ? R.id.str_filter_list : R.id.str_store_pager);
        // Waits until the list or pager shows more than one child, meaning content has arrived
        // from the server.
        await(() -> list.getChildCount() > 1);
        return store;
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** True when each shown row of the filter store offers to apply. */
    public static boolean allApply(RecyclerView list) {
        // Only laid-out children are checked, and an empty list counts as all applying.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!text(list.getChildAt(i).findViewById(R.id.store_download_text)).equals("使用")) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void filterStoreDownloadsAndAppliesFilter() throws Exception {
        HomeActivity home = TestApp.launch();
        ControlFragment camera = openPanel(home, true);
        FilterDetailActivity store = openStore(home, camera.filterControl, 10001, FilterDetailActivity.class);
        RecyclerView list = store.findViewById(R.id.str_filter_list);
        await(() -> allApply(list));
        assertTrue(FilterInstallChecker.isInstalled(RAINBOW));
        // Applying the first row finishes the store, and its result handed to home must select
        // RAINBOW in the renderer.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_layout).performClick();
        assertTrue(store.isFinishing());
        shadowOf(home).receiveResult(store.getIntent(), shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        TestApp.settle(100);
        assertEquals(RAINBOW, camera.customPreview.getFURenderer().getFilterName());
    }

    @Test
    public void stickerStoreBannerOpensItsDetailAndADownloadJoinsThePanel() throws Exception {
        HomeActivity home = TestApp.launch();
        ControlFragment camera = openPanel(home, false);
        RecyclerView panel = camera.stickerControl.findViewById(R.id.panels_list);
        int stickers = panel.getAdapter().getItemCount();
        StoreActvity store = openStore(home, camera.stickerControl, 10005, StoreActvity.class);
        ViewPager pager = store.findViewById(R.id.str_store_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Banner pages carry their DbStoreBean under R.id.tag; only the Hairstyle-Male banner
            // is clicked.
            if (((DbStoreBean) page.getTag(R.id.tag)).getName().equals("Hairstyle-Male")) {
                page.performClick();
            }
        }
        IntentForResult detail = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(StickerDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        StickerDetailActivity screen = Robolectric.buildActivity(StickerDetailActivity.class, detail.intent).setup().get();
        assertEquals("Hairstyle-Male", text(screen.findViewById(R.id.str_sticker_name)));

        // Banners open only normal stickers; the detail screen downloads an AR sticker the same way.
        NewMainFragment main = (NewMainFragment) home.mVpMain.getAdapter().instantiateItem(home.mVpMain, 0);
        // The Snowing bean comes from the main page's items and is opened directly in the detail
        // screen. Applying it downloads the package until it is installed, after which the sticker
        // panel holds one more item.
        DbStoreBean snowing = main.items.stream().filter(bean -> bean.getName().equals("Snowing")).findFirst().get();
        StickerDetailActivity.startActivityForResult(store, snowing, store.getStoreEntrance(), 2);
        detail = shadowOf(store).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(StickerDetailActivity.class, detail.intent).setup().get();
        screen.findViewById(R.id.str_sticker_apply).performClick();
        await(() -> FilterInstallChecker.isInstalled("com.miritix.camera.android.arsticker.xuejing"));
        TestApp.settle(100);
        assertEquals(stickers + 1, panel.getAdapter().getItemCount());
    }

    @Test
    public void storeDownloadJoinsThePanelAndLocalDeleteLeavesIt() throws Exception {
        install(RAINBOW, MONO);
        HomeActivity home = TestApp.launch();
        ControlFragment camera = openPanel(home, true);
        RecyclerView panel = camera.filterControl.findViewById(R.id.panels_list);
        FilterDetailActivity store = openStore(home, camera.filterControl, 10001, FilterDetailActivity.class);
        RecyclerView rows = store.findViewById(R.id.str_filter_list);
        await(() -> allApply(rows));
        // A cancelled result still makes the panel reload, now five children with the downloaded
        // filter.
        shadowOf(home).receiveResult(store.getIntent(), Activity.RESULT_CANCELED, null);
        TestApp.settle(100);
        assertEquals(5, panel.getChildCount());

        store = openStore(home, camera.filterControl, 10001, FilterDetailActivity.class);
        store.findViewById(R.id.str_filter_local).performClick();
        IntentForResult started = shadowOf(store).getNextStartedActivityForResult();
        LocalResourceActivity local = Robolectric.buildActivity(LocalResourceActivity.class, started.intent).setup().get();
        RecyclerView list = local.findViewById(R.id.str_local_list);
        LocalResourceAdapter adapter = (LocalResourceAdapter) list.getAdapter();
        // The local list starts as MONO, RAINBOW, SUNNY. Moving 2 to 1 gives MONO, SUNNY, RAINBOW,
        // and deleting row 0 after confirming leaves SUNNY, RAINBOW.
        assertEquals(Arrays.asList(MONO, RAINBOW, SUNNY), adapter.items);

        adapter.onItemMove(2, 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        local.findViewById(R.id.str_local_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle(100);
        assertFalse(FilterInstallChecker.isInstalled(MONO));
        assertEquals(Arrays.asList(SUNNY, RAINBOW), adapter.items);

        shadowOf(home).receiveResult(store.getIntent(), Activity.RESULT_CANCELED, null);
        TestApp.settle(100);
        // After the next cancelled result the panel drops to four children and follows the
        // reordered local list, sunny then rainbow.
        assertEquals(4, panel.getChildCount());
        assertEquals("sunny", text(panel.getChildAt(1)));
        assertEquals("rainbow", text(panel.getChildAt(2)));
    }
}
