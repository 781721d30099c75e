/*
 * Robolectric tests that build the real store screens and drive their adapters. The server, the
 * install helper, await, text, allApply and the package names come from StoreScreensTest's static
 * members. Each test installs the packages it needs, opens a screen, and reads row holders or the
 * adapter's fields directly. filterRows, row and masks serve the filter detail list, and localList
 * serves the local package list.
 */
package com.miritix.camera.android.store.adapter;

import static com.miritix.camera.android.store.StoreScreensTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miritix.camera.android.TestApp;
import com.miritix.camera.android.database.filter.FilterInstallChecker;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.download.DownloadCallback;
import com.miritix.camera.android.store.LocalResourceActivity;
import com.miritix.camera.android.store.LocalResourceAdapter;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.store.StoreScreensTest;
import com.miritix.camera.android.store.detail.FilterDetailActivity;
import com.miritix.camera.android.vip.util.VipUtil;
import com.xym.beauty.camera.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;

/**
 * The rules the store jobs rest on: lock masks and download states of the filter store rows,
 * the banner modulo, the icon LRU cache, and the local list's selection, delete and order.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAdaptersTest {

    /**
     * Runs before every test on a fresh StoreScreensTest instance, so each test starts with a
     * server up.
     */
    @Before
    public void startServer() throws Exception {
        new StoreScreensTest().startServer();
    }

    /**
     * Static, so it runs once after all tests of this class.
     */
    @AfterClass
    public static void stopServers() throws Exception {
        StoreScreensTest.stopServers();
    }

    /**
     * Waits until more than one child is laid out, so that row(list, 1) and row(list, 2) can be
     * found after a scroll.
     */
    private static RecyclerView filterRows() throws Exception {
        FilterDetailActivity store = Robolectric.buildActivity(FilterDetailActivity.class).setup().get();
        RecyclerView list = store.findViewById(R.id.str_filter_list);
        await(() -> list.getChildCount() > 1);
        return list;
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition gives null for a position with no
     * bound holder. The short settle lets the layout pass bind it. The cast fails if the row at
     * that position is of another holder type.
     */
    private static FilterDetailAdapter.FilterViewHolder row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        TestApp.settle(50);
        return (FilterDetailAdapter.FilterViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Joins the names of the visible masks in the fixed order vip, pro, video. So "provideo" means
     * pro and video are shown and vip is hidden, and "" means the row is unlocked.
     */
    private static String masks(FilterDetailAdapter.FilterViewHolder row) {
        return (row.vipMask.getVisibility() == View.VISIBLE ? "vip" : "")
                + (row.proMask.getVisibility() == View.VISIBLE ? "pro" : "")
                + (row.videoMask.getVisibility() == View.VISIBLE ? "video" : "");
    }

    /**
     * Each call builds a new activity, so two calls give two separate screens that share only what
     * the adapter persists.
     */
    private static LocalResourceAdapter localList() throws Exception {
        LocalResourceActivity local = Robolectric.buildActivity(LocalResourceActivity.class).setup().get();
        return (LocalResourceAdapter) ((RecyclerView) local.findViewById(R.id.str_local_list)).getAdapter();
    }

    @Test
    public void lockMasksFollowVipPayAndWatchVideo() throws Exception {
        install(RAINBOW, SUNNY, MONO);
        RecyclerView list = filterRows();
        // Row 0 is free, row 1 needs pay or a watched video, and row 2 needs VIP.
        assertEquals("", masks(row(list, 0)));
        assertEquals("provideo", masks(row(list, 1)));
        assertEquals("vip", masks(row(list, 2)));

        VipUtil.onPurchaseSuccess();
        // row() scrolls and settles again, so the rows are rebound after this change before their
        // masks are read.
        list.getAdapter().notifyDataSetChanged();
        // A VIP purchase clears the VIP lock and the pro/video lock alike.
        assertEquals("", masks(row(list, 2)));
        assertEquals("", masks(row(list, 1)));
    }

    @Test
    public void rowShowsProgressThenIdleOnErrorOrApplyOnCompletion() throws Exception {
        RecyclerView list = filterRows();
        // Waits until every row shows its apply state before the first row's own download callback
        // is driven by hand. A null task is passed because only the row's views are checked.
        await(() -> allApply(list));
        FilterDetailAdapter.FilterViewHolder row = row(list, 0);
        DownloadCallback callback = row.getDownloadListener();
        // 40 percent shows as "40%" on the label and 40 on the bar, and the layout is disabled so
        // that a second download can't start.
        callback.onProgress(null, 40);
        assertEquals("40%", text(row.downloadText));
        assertEquals(40, row.progressBar.getProgress());
        assertEquals(View.VISIBLE, row.progressBar.getVisibility());
        assertFalse(row.downloadLayout.isEnabled());
        // An error returns the row to its idle download label, hides the bar and enables the
        // layout again.
        callback.onError(null, new IOException("lost"));
        assertEquals("免费下载", text(row.downloadText));
        assertEquals(View.GONE, row.progressBar.getVisibility());
        assertTrue(row.downloadLayout.isEnabled());
        callback.onCompleted(null);
        assertEquals("使用", text(row.downloadText));
    }

    @Test
    public void bannerPagesWrapAroundTheBannerList() throws Exception {
        StoreActvity store = Robolectric.buildActivity(StoreActvity.class).setup().get();
        ViewPager pager = store.findViewById(R.id.str_store_pager);
        await(() -> pager.getAdapter() != null);
        PagerAdapter adapter = pager.getAdapter();
        // The count is Integer.MAX_VALUE, so the pager can be paged without end. Positions past
        // the banner list map back onto it, which is why positions 7 and 6 still give beans.
        assertEquals(Integer.MAX_VALUE, adapter.getCount());
        View sticker = (View) adapter.instantiateItem(pager, 7);
        View filter = (View) adapter.instantiateItem(pager, 6);
        assertEquals("Hairstyle-Male", ((DbStoreBean) sticker.getTag(R.id.tag)).getName());
        assertEquals("Rainbow", ((DbStoreBean) filter.getTag(R.id.tag)).getName());
        // Clicking the filter banner is expected to start no activity.
        filter.performClick();
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void iconCacheKeepsTheFiftyLastUsed() throws Exception {
        install(RAINBOW);
        LocalResourceAdapter adapter = localList();
        // The Rainbow icon is already cached by the time the list has bound it.
        RoundedBitmapDrawable icon = adapter.bitmapCache.get(RAINBOW);
        assertNotNull(icon);
        // After this loop the cache holds 50 entries: Rainbow plus p0 to p48.
        for (int i = 0; i < 49; i++) {
            adapter.bitmapCache.put("p" + i, icon);
        }
        // This read makes Rainbow the most recently used entry. Without it, putting p49 would
        // evict Rainbow instead of p0.
        adapter.bitmapCache.get(RAINBOW);
        // The 51st entry pushes the cache past 50, so the least recently used one, p0, is dropped
        // and the size stays 50.
        adapter.bitmapCache.put("p49", icon);
        assertEquals(50, adapter.bitmapCache.size());
        assertTrue(adapter.bitmapCache.containsKey(RAINBOW));
        assertFalse(adapter.bitmapCache.containsKey("p0"));
    }

    @Test
    public void deleteNeedsSelectionAndConfirmation() throws Exception {
        install(RAINBOW, SUNNY);
        LocalResourceAdapter adapter = localList();
        View delete = adapter.activity.findViewById(R.id.str_local_delete);
        // With nothing selected, delete asks nothing, so no dialog appears.
        delete.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        RecyclerView list = adapter.activity.findViewById(R.id.str_local_list);
        // A tap toggles a row's selection: the first tap enables delete and the second disables it
        // again.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(delete.isEnabled());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(delete.isEnabled());

        adapter.activity.findViewById(R.id.str_local_select_all).performClick();
        assertEquals(adapter.items, adapter.selected);
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(FilterInstallChecker.isInstalled(RAINBOW) && FilterInstallChecker.isInstalled(SUNNY));
    }

    @Test
    public void savedOrderOutlivesTheScreenWithNewPackagesLast() throws Exception {
        install(RAINBOW, SUNNY);
        // Moves the first package below the second. The second localList is a new screen, so the
        // saved order must be read back, with the newly installed Mono appended last.
        localList().onItemMove(0, 1);
        install(MONO);
        assertEquals(Arrays.asList(SUNNY, RAINBOW, MONO), localList().items);
    }
}
