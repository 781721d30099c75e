/*
 * Starts the app with the server process from TestApp running for the whole class and drives the
 * home fragment: tabs and items, feature buttons, locked functions, the new-user guide, ads, the
 * live wallpaper tip and the update offer. Each test grants permissions, launches, takes page 0's
 * fragment and waits for its tabs; the main looper is paused, so the helpers advance it by hand.
 * Results are read from intents the application started, the latest dialog, preferences written
 * directly and fragment fields.
 */
package com.miritix.camera.android.main.ui;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.miritix.camera.android.TestApp;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.setting.AboutActivity;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.miritix.camera.android.shoot.utils.ShootPrefs;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.update.UpdateHelper;
import com.miritix.camera.android.util.ClickUtil;
import com.miritix.camera.android.util.PrefsUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.vip.util.VipUtil;
import com.miritix.camera.android.wallpaper.SystemWallpaperService;
import com.xym.beauty.camera.R;
import com.zyt.mediation.InterstitialAdActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The home screen's jobs, from the app's start with the stub server running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NewMainFragmentTest {

    /**
     * Shared by every test in the class; after the last one it is destroyed, and waitFor blocks
     * until the process has exited.
     */
    private static Process server;
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    private NewMainFragment main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestApp.startStubServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    @Before
    public void forgetTaps() throws Exception {
        clearTaps();
    }

    /** ClickUtil keeps its taps in a static map, and each test's clock starts again. */
    static void clearTaps() throws Exception {
        // The field is private and static, so it is read by reflection with a null receiver and
        // cleared in place; HomeServerTest calls this too.
        Field taps = ClickUtil.class.getDeclaredField("lastClickTimes");
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(null)).clear();
    }

    private void start(String... permissions) throws Exception {
        // Touch mode and permissions are set before launch so the fragment sees them when it
        // starts.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        shadowOf(app).grantPermissions(permissions);
        home = TestApp.launch();
        main = (NewMainFragment) home.mVpMain.getAdapter().instantiateItem(home.mVpMain, 0);
        settleUntil(() -> main.pagerAdapter != null);
    }

    /** Runs the main looper until the check holds, for 10 s at most. */
    static void settleUntil(BooleanSupplier check) throws InterruptedException {
        // The check runs before each 20 ms step, so a condition already true costs nothing; after
        // 500 steps it returns without failing and the caller's asserts report it.
        for (int i = 0; i < 500 && !check.getAsBoolean(); i++) {
            TestApp.settle(20);
        }
    }

    static void idle() {
        // Runs only tasks due now; the looper clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps a view of the home page; returns the screen it started, or null. */
    private Intent tap(int id) {
        // The clock moves 600 ms first, so taps within one test are spaced apart;
        // getNextStartedActivity consumes the intent, so each call sees a new start or null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        main.rootView.findViewById(id).performClick();
        idle();
        return started();
    }

    private static int mode(Intent gallery) {
        // -100 marks a missing extra, distinct from real modes such as 0 for the gallery button.
        return gallery.getIntExtra("type_album_or_edit", -100);
    }

    private ControlFragment camera() {
        return (ControlFragment) home.mVpMain.getAdapter().instantiateItem(home.mVpMain, 1);
    }

    private void tapItem(String name) {
        RecyclerView all = (RecyclerView) main.pagerAdapter.getItem(0).getView();
        // Only rows attached to the RecyclerView are searched, so the item must be laid out in the
        // first tab.
        for (int i = 0; i < all.getChildCount(); i++) {
            if (text(all.getChildAt(i), R.id.homeui_name).equals(name)) {
                all.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(name + " not in the first tab");
    }

    @Test
    public void serverTabsShowAndTappedItemsApply() throws Exception {
        start(CAMERA);
        // The first title comes with any type set; the rest are the served type names.
        assertEquals(Arrays.asList("全部", "Hot Effects", "Frames", "Backgrounds", "Hair", "Filters"), main.tabTitles);
        // distinct matching size shows no served item was added twice.
        assertEquals("each served item once", 9, main.items.stream().distinct().count());
        assertEquals(9, main.items.size());
        assertEquals(0, main.scrollView.getScrollY());
        ((ViewGroup) main.resourceTabLayout.getChildAt(0)).getChildAt(4).performClick();
        assertEquals(4, main.resourceViewPager.getCurrentItem());

        tapItem("Background-Beach");
        assertEquals(5, mode(started()));

        tapItem("Sunny");
        // A filter item asks in a dialog; applying moves to the camera page with the filter's name
        // pending, pending type -1.
        ShadowDialog.getLatestDialog().findViewById(R.id.str_filter_apply_btn).performClick();
        idle();
        assertEquals(1, home.mVpMain.getCurrentItem());
        assertEquals(-1, camera().pendingType);
        assertEquals("com.filter.plugins.sunny", camera().pendingName);
        assertFalse(camera().pendingArtFilter);

        home.mVpMain.setCurrentItem(0);
        // A sticker item needs no dialog: the camera page opens with fragment type 101.
        tapItem("Snowing");
        idle();
        assertEquals(1, home.mVpMain.getCurrentItem());
        assertEquals(101, camera().fragmentType);
        assertEquals("com.miritix.camera.android.arsticker.xuejing", camera().pendingName);
    }

    @Test
    public void featureButtonsOpenTheirScreens() throws Exception {
        start(CAMERA, WRITE_EXTERNAL_STORAGE);
        // Pairs of button id and the mode extra its gallery intent must carry.
        int[][] galleries = {{R.id.home_edit, 1}, {R.id.home_beauty, 3}, {R.id.home_gallery, 0},
                {R.id.home_collage, 30}, {R.id.func_dynamic_wall_paper, 32}};
        for (int[] button : galleries) {
            assertEquals(button[1], mode(tap(button[0])));
        }
        assertEquals(SubscribeActivity.class.getName(), tap(R.id.iv_crown).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), tap(R.id.iv_main_setting).getComponent().getClassName());
        // These buttons start no screen; they switch to the camera page with the given fragment
        // type.
        int[][] cameras = {{R.id.home_faceSwap, 40}, {R.id.home_timemachine, 35}, {R.id.home_artfilter_layout, 39}};
        for (int[] button : cameras) {
            home.mVpMain.setCurrentItem(0);
            assertNull(tap(button[0]));
            assertEquals(1, home.mVpMain.getCurrentItem());
            assertEquals(button[1], camera().fragmentType);
        }
        // Once app_config holds the unlocked flag, the art filter button opens the gallery in mode
        // 36 instead of the camera.
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putBoolean("unlocked", true).commit();
        assertEquals(36, mode(tap(R.id.home_artfilter_layout)));

        // Without storage the edit button requests HomeActivity's storage permissions and starts
        // nothing, while settings still opens.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        tap(R.id.home_edit);
        assertArrayEquals(HomeActivity.storagePermissons, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertNull("no gallery without storage", started());
        assertEquals(AboutActivity.class.getName(), tap(R.id.iv_main_setting).getComponent().getClassName());
    }

    @Test
    public void lockedFunctionsAskFirstAndPurchaseStaysUnpaid() throws Exception {
        start(WRITE_EXTERNAL_STORAGE);
        // Function button id and gallery mode; each tap shows a dialog first, and closing it still
        // opens the gallery in that mode.
        int[][] functions = {{R.id.func_one_tap_change_bg, 37}, {R.id.func_change_hair, 50},
                {R.id.func_fugu_xiangkuang, 51}, {R.id.func_one_tap_yong, 52}};
        for (int[] function : functions) {
            assertNull(tap(function[0]));
            ShadowDialog.getLatestDialog().findViewById(R.id.homeui_close).performClick();
            assertEquals(function[1], mode(started()));
        }
        assertNull(tap(R.id.func_change_hair));
        // The unlock button opens the subscription screen instead; tapping buy there leaves it
        // open and the user not a subscriber.
        ShadowDialog.getLatestDialog().findViewById(R.id.homeui_unlock).performClick();
        Activity screen = Robolectric.buildActivity(SubscribeActivity.class, started()).setup().get();
        screen.findViewById(R.id.subscribe_buy).performClick();
        idle();
        assertFalse(screen.isFinishing());
        assertFalse(VipUtil.isVip());
    }

    @Test
    public void unlockGateSkipsTheDialogForStoredTypesAndSubscribers() throws Exception {
        start(WRITE_EXTERNAL_STORAGE);
        // A stored per-function unlock flag in shoot_prefs lets that function open at once with no
        // dialog.
        app.getSharedPreferences("shoot_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("ONETAP_FUNC_UNLOCK_CHANGE_HAIR", true).commit();
        assertEquals(50, mode(tap(R.id.func_change_hair)));
        assertNull(ShadowDialog.getLatestDialog());
        // With the vip purchased flag the tap still shows the dialog, but its unlock button opens
        // the gallery in mode 37 instead of the subscription screen.
        app.getSharedPreferences("vip", Context.MODE_PRIVATE).edit().putBoolean("purchased", true).commit();
        assertNull(tap(R.id.func_one_tap_change_bg));
        ShadowDialog.getLatestDialog().findViewById(R.id.homeui_unlock).performClick();
        assertEquals(37, mode(started()));
    }

    @Test
    public void newUserGuideStepsOnTapAndRunsOnce() throws Exception {
        start();
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // The guide overlay is found by its tag in the decor view and counts as gone once no view
        // has that tag.
        View guide = decor.findViewWithTag("listener");
        assertEquals(main.guideMessageOne, text(guide, R.id.tv_guid_message));
        // A down and up at mid-width, 80 dp above the screen's bottom, moves the guide to its
        // second message.
        float x = ScreenUtil.getScreenWidth() / 2f;
        float y = ScreenUtil.getScreenHeight() - ScreenUtil.dpToPx(80);
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(main.guideMessageTwo, text(guide, R.id.tv_guid_message));
        guide.findViewById(R.id.tv_step_up).performClick();
        assertNull(decor.findViewWithTag("listener"));
        assertTrue(PrefsUtil.get("SP_NEW_USER_GUID_COMPLETE", false));
        // After the guide closes the list stays at the top, and the stored completion flag makes a
        // later showGuide do nothing.
        TestApp.settle(100);
        assertEquals(0, main.scrollView.getScrollY());
        main.showGuide();
        assertNull(decor.findViewWithTag("listener"));
    }

    @Test
    public void nativeAdAndDailyInterstitialShow() throws Exception {
        // Marked done before launch so the guide does not cover the ad checks.
        PrefsUtil.put("SP_NEW_USER_GUID_COMPLETE", true);
        start(WRITE_EXTERNAL_STORAGE);
        assertEquals(0, main.scrollView.getScrollY());
        assertEquals("AD", ((TextView) main.adContainer.getChildAt(0)).getText().toString());
        // The ad is as wide as the screen less 26 px.
        assertEquals(ScreenUtil.getScreenWidth() - 26, main.adContainer.getChildAt(0).getLayoutParams().width);
        // The interstitial screen is built from the intent the app started, and the day's count
        // becomes 1.
        Activity adScreen = Robolectric.buildActivity(InterstitialAdActivity.class, started()).setup().get();
        assertEquals(1, ShootPrefs.get("MainAdTimes", 0));
        // Wallpaper work waits until the ad dialog is dismissed, which also finishes the ad
        // screen.
        assertFalse(main.wallpaperAllowed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("AD", text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.dismiss();
        idle();
        assertTrue(main.wallpaperAllowed);
        assertTrue(adScreen.isFinishing());
    }

    @Test
    public void interstitialCapCountsPerDay() throws Exception {
        start();
        PrefsUtil.put("SP_NEW_USER_GUID_COMPLETE", true);
        // Three already shown blocks the next interstitial; a different stored day resets the
        // count, so the next call shows one and counts 1.
        ShootPrefs.put("MainAdTimes", 3);
        main.loadInterstitialAd(2);
        idle();
        assertNull("the day's three are used", started());
        ShootPrefs.put("MainAdDate", "2000年1月1日");
        main.loadInterstitialAd(2);
        idle();
        assertNotNull("a new day starts a new count", started());
        assertEquals(1, ShootPrefs.get("MainAdTimes", 0));
    }

    @Test
    public void startedLiveWallpaperShowsTheTipPage() throws Exception {
        // With the live wallpaper feature present, launch asks to change the wallpaper under
        // request code 4097.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
        start(WRITE_EXTERNAL_STORAGE);
        assertTrue(main.wallpaperChecked);
        IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(4097, ask.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, ask.intent.getAction());
        // RESULT_OK stores wallpaper_set; the service's engine then shows the tip dialog within
        // the next second of looper time.
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(app.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).getBoolean("wallpaper_set", false));
        Robolectric.setupService(SystemWallpaperService.class).onCreateEngine().onCreate(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.wallpaper_tip_message),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void olderAppIsOfferedTheServedUpdateAsAGuest() throws Exception {
        // Version code 0 puts the installed app below the served version, so an AlertDialog offers
        // the update and analytics logs a guest flag of 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        start(WRITE_EXTERNAL_STORAGE);
        settleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.equals("home_page_show is_guest_login=0")));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting enqueues a DownloadManager request whose URI must answer 200 from the server.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(UpdateHelper.isUpdating());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        URL apk = new URL(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals(200, ((HttpURLConnection) apk.openConnection()).getResponseCode());

        // While updating, a locked function opens its gallery mode with no unlock dialog, so the
        // offer stays the latest dialog.
        assertEquals(52, mode(tap(R.id.func_one_tap_yong)));
        assertSame("no unlock dialog while updating", offer, ShadowDialog.getLatestDialog());
        // The download-complete broadcast for id 0 ends the updating state.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        assertFalse(UpdateHelper.isUpdating());
    }
}
