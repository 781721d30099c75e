/*
 * Drives the camera control page of HomeActivity under Robolectric and checks what each user
 * action leads to: the next screen and its extras, saved settings, recorded segments, panel
 * choices reaching the renderer, countdowns and subscription prompts. Two shadow cameras and a
 * MediaRecorder shadow that leaves a real MP4 at each stop stand in for hardware. Every test first
 * calls open, which reassigns the shared home and page fields. It then feeds preview frames
 * through frame, taps through tapRecord, click or pick, and moves time with step or until.
 * Background loopers are idled before the main clock advances, so camera-thread work lands before
 * timed UI work. next polls started activities until the expected class appears.
 */
package com.miritix.camera.android.shoot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.miritix.camera.android.TestApp;
import com.miritix.camera.android.TimeMachine.TimeMachineActivity;
import com.miritix.camera.android.artfilter.ArtFilterActivity;
import com.miritix.camera.android.edit.PhotoEditActivity;
import com.miritix.camera.android.faceSwap.FaceSwapActivity;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.livewallpaper.WallpaperActivity;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.shoot.LiveActivity;
import com.miritix.camera.android.shoot.PreviewActivity;
import com.miritix.camera.android.shoot.common.RecordStatus;
import com.miritix.camera.android.shoot.common.StorageConfig;
import com.miritix.camera.android.shoot.utils.SpUtils;
import com.miritix.camera.android.shoot.widget.CustomPreview;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.PrefsUtil;
import com.miritix.camera.android.vip.util.VipUtil;
import com.xym.beauty.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * FixtureRecorder is installed for every test here, so each stopped recording leaves a readable
 * file at the recorder's output path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ControlFragmentTest.FixtureRecorder.class)
public class ControlFragmentTest {

    /** The recorder writes the fixture MP4 at stop, with a 1 s duration for the metadata reader. */
    @Implements(MediaRecorder.class)
    public static class FixtureRecorder extends ShadowMediaRecorder {
        /**
         * The copy runs after the shadow's own stop. Files.copy without REPLACE_EXISTING throws if
         * the target exists, so each recording needs a fresh output path; the exception surfaces
         * as a RuntimeException from stop.
         */
        @Implementation
        protected void stop() {
            super.stop();
            try {
                Files.copy(getClass().getResourceAsStream("/segment.mp4"), Paths.get(getOutputPath()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers a 1000 ms duration under this exact path, so a MediaMetadataRetriever
            // pointed at the new segment reports one second.
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        }
    }

    /**
     * FREE and CAT are installed by several tests; PAID is installed only where the subscription
     * prompt is tested.
     */
    private static final String FREE = "com.filter.plugins.rainbow";
    private static final String PAID = "com.filter.plugins.mono";
    private static final String CAT = "com.miritix.camera.android.arsticker.miaomaio";

    /**
     * open replaces both fields, so earlier HomeActivity instances stay alive but are no longer
     * checked.
     */
    private HomeActivity home;
    private ControlFragment page;

    @Before
    public void setUp() {
        // With the choreographer paused, frame callbacks wait for the main looper's clock, which
        // only step moves.
        ShadowChoreographer.setPaused(true);
        ShadowCamera.clearCameraInfo();
        // Camera 0 faces back (facing 0) with orientation 90; camera 1 faces front (facing 1) with
        // orientation 90 + 180 = 270.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Granting CAMERA up front lets the page open the camera without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Types 100, 40, 35 as the home page opens the camera; others as another screen starts it. */
    private void open(int type) throws Exception {
        // Other entry types go in as an intent extra on a freshly built HomeActivity. The 700 ms
        // step gives the page time to open its camera, and the loop keeps the last ControlFragment
        // it finds.
        if (type == 100 || type == 40 || type == 35) {
            home = TestApp.launch();
            home.setCameraType(type);
            home.checkCameraPermissons(true);
        } else {
            home = Robolectric.buildActivity(HomeActivity.class,
                    new Intent().putExtra(HomeActivity.EXTRA_CAMERA_TYPE, type)).setup().get();
        }
        step(700);
        for (Object fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ControlFragment) {
                page = (ControlFragment) fragment;
            }
        }
    }

    /**
     * Reads CustomPreview's private camera field by reflection, so shadow calls target the same
     * Camera instance the page uses.
     */
    private Camera camera() throws Exception {
        Field field = CustomPreview.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(page.customPreview);
    }

    /** Feeds an NV21 frame: mid-grey, or with face a mid-grey box on black over the middle quarter. */
    private void frame(boolean face) throws Exception {
        // The NV21 buffer holds a full Y plane of w*h bytes plus interleaved chroma at a quarter
        // resolution, w*h/2 bytes; for 640x480 that is 460800 bytes.
        int w = camera().getParameters().getPreviewSize().width;
        int h = camera().getParameters().getPreviewSize().height;
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 128 gives mid-grey luma and neutral chroma across the whole frame.
        Arrays.fill(nv21, (byte) 128);
        // The face test sits in the loop condition, so without a face the loop never runs. Pixel i
        // has column i % w and row i / w. For w = 640, columns 161 to 479 satisfy |x - 320| < 160,
        // so the grey box spans half the width and half the height and everything else gets luma
        // 16.
        for (int i = 0; face && i < w * h; i++) {
            nv21[i] = (byte) (Math.abs(i % w - w / 2) < w / 4 && Math.abs(i / w - h / 2) < h / 4 ? 128 : 16);
        }
        // invokePreviewCallback hands the buffer to whatever preview callback the page has
        // registered on this camera.
        shadowOf(camera()).invokePreviewCallback(nv21);
    }

    /** Idles the camera threads, then moves the main looper on by millis. */
    private static void step(long millis) {
        // Non-main loopers are drained first, so work they post to the main thread is queued
        // before the clock moves.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        // idleFor runs every main-looper task due within millis of simulated time, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the app until done holds; plain threads (merge, face detection) get real time. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // The 60 s wall-clock limit makes a stuck wait fail the assertion instead of hanging. Each
        // turn advances 20 ms of looper time and sleeps 5 ms of real time.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            step(20);
            Thread.sleep(5);
        }
    }

    /** The next screen of that class started. */
    private Intent next(Class<?> screen) throws InterruptedException {
        // A one-slot array carries the intent out of the lambda. started() removes each intent it
        // returns, so intents of other classes seen while waiting are dropped.
        Intent[] found = new Intent[1];
        until(() -> (found[0] = started()) != null && screen.getName().equals(found[0].getComponent().getClassName()));
        return found[0];
    }

    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A record tap past the 800 ms tap guard; it takes 20 ms. */
    private void tapRecord() {
        // Zeroing the last capture time makes any current time look far past the guard window.
        page.lastCaptureTime = 0L;
        page.recordBtn.performClick();
        step(20);
    }

    /**
     * Finds the view in the whole home activity, so ids from the page and the home layout both
     * work.
     */
    private void click(int id) {
        home.findViewById(id).performClick();
        step(20);
    }

    /** Opens a panel by its icon, taps a row, and closes the panel by a tap on the preview. */
    private void pick(View icon, View panel, int row) {
        // The 400 ms steps let the panel open and close. findViewHolderForAdapterPosition only
        // returns rows that are laid out, so row must be visible.
        icon.performClick();
        step(400);
        RecyclerView rows = panel.findViewById(R.id.panels_list);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        page.customPreview.performClick();
        step(400);
    }

    /** The stub server's flows, cached as the home page does, with these packages installed. */
    private static void install(String... packages) throws Exception {
        // The path is relative to the test's working directory. The JSON text is stored under
        // FLOW_CACHE, and an empty resource/<package> folder under filesDir is created for each
        // package.
        byte[] flows = Files.readAllBytes(Paths.get("stubs/server/data/flows.json"));
        PrefsUtil.putString("FLOW_CACHE", new String(flows, "UTF-8"));
        for (String pkg : packages) {
            new File(RuntimeEnvironment.getApplication().getFilesDir(), "resource/" + pkg).mkdirs();
        }
    }

    /** Opens the preview, leaves it by back (0) or a button, and hands its result home. */
    private void leavePreview(Intent preview, int button) {
        // Builds PreviewActivity from the same intent home started, so receiveResult can match it
        // to home's pending request. Button 0 is safe as the back marker because view ids are
        // never 0.
        Activity screen = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        if (button == 0) {
            screen.onBackPressed();
        } else {
            screen.findViewById(button).performClick();
        }
        // Delivers the preview's result code and data to home as if the preview had returned
        // normally.
        shadowOf(home).receiveResult(preview, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void photoWithFlashOpensPreviewWithExtras() throws Exception {
        // Turning the light on before shooting must give torch during capture and off once the
        // preview screen starts. A reading of 80 falls into the 90 bucket and comes out as
        // photo_orientation 90.
        open(100);
        Camera camera = camera();
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
        frame(false);
        page.orientationListener.onOrientationChanged(80);
        page.lightIv.performClick();
        tapRecord();
        assertEquals("torch", camera.getParameters().getFlashMode());
        Intent preview = next(PreviewActivity.class);
        step(20);
        assertEquals("off", camera.getParameters().getFlashMode());
        Bitmap photo = BitmapFactory.decodeFile(preview.getStringExtra("previewPath"));
        assertEquals(360, photo.getWidth());
        assertEquals(640, photo.getHeight());
        assertEquals(90, preview.getIntExtra("photo_orientation", -1));
        assertEquals(0, preview.getIntExtra("preview_image_type", -1));
    }

    @Test
    public void shotIsRoutedByEntryType() throws Exception {
        // Each route pairs an entry type with the screen the shot must open, or with the result
        // code home must finish with; type 37, for example, finishes with 30002.
        Object[][] routes = {{1, PhotoEditActivity.class}, {32, WallpaperActivity.class},
            {36, ArtFilterActivity.class}, {37, 30002}, {38, 30003}, {50, 30004}, {51, 30005}};
        for (Object[] route : routes) {
            open((Integer) route[0]);
            frame(false);
            tapRecord();
            if (route[1] instanceof Class) {
                next((Class<?>) route[1]);
            } else {
                // Result-code routes end with home finishing and carrying a PhotoSourceBean whose
                // path must be an existing file.
                until(home::isFinishing);
                assertEquals(route[1], shadowOf(home).getResultCode());
                PhotoSourceBean bean = shadowOf(home).getResultIntent().getParcelableExtra("res_bean");
                assertTrue(new File(bean.getPath()).isFile());
            }
            // Both kinds of route also leave the home activity finishing.
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void videoSegmentsAreMergedAndPreviewed() throws Exception {
        open(100);
        click(R.id.take_video_mode);
        // Each segment is started, held for about one second, and stopped; deleting removes the
        // last one, leaving 2.
        for (int i = 0; i < 3; i++) {
            tapRecord();
            step(1000);
            tapRecord();
        }
        click(R.id.camcore_delete_iv);
        assertEquals(2, page.videoPaths.size());
        click(R.id.camcore_finish_iv);
        Intent preview = next(PreviewActivity.class);
        // The merged output name is fixed under SAVE_DIR. Backing out of the preview keeps the
        // segments, while the save button clears them and resets the record button.
        assertEquals(StorageConfig.SAVE_DIR + "combinevideo.mp4", preview.getStringExtra("previewPath"));
        step(600);
        leavePreview(preview, 0);
        assertEquals(2, page.videoPaths.size());
        click(R.id.camcore_finish_iv);
        leavePreview(next(PreviewActivity.class), R.id.camcore_preview_save);
        assertEquals(0, page.videoPaths.size());
        assertEquals(RecordStatus.UNSTART, page.recordBtn.getmRecordStatus());
    }

    @Test
    public void liveClipStopsAtLimitAndOpensLive() throws Exception {
        open(100);
        click(R.id.take_live_mode);
        // A plain performClick without a step starts recording at time zero. Recording is still on
        // at 3700 ms and off by 3800 ms, so the live limit falls between them.
        page.recordBtn.performClick();
        step(3700);
        assertTrue(page.customPreview.isRecording());
        step(100);
        assertFalse(page.customPreview.isRecording());
        Intent live = next(LiveActivity.class);
        assertTrue(new File(live.getStringExtra("previewPath")).isFile());
        Robolectric.buildActivity(LiveActivity.class, live).setup();
    }

    @Test
    public void settingsAreSavedAndRestored() throws Exception {
        open(100);
        // Switching the camera must reopen with id 1, the front camera registered in setUp.
        click(R.id.camera_switch_iv);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        page.previewSettingIv.performClick();
        page.gridIv.performClick();
        page.touchIv.performClick();
        page.delayedIv.performClick();
        page.lightIv.performClick();
        // A second open builds a new HomeActivity, which must restore each toggled value from
        // storage. One tap each gives preview type 1 and delay mode 3.
        open(100);
        assertEquals(1, page.previewType);
        assertTrue(page.touchEnabled);
        assertEquals(3, page.delayMode);
        assertTrue(page.lightOn);
        assertFalse(page.customPreview.switchGridlines());
    }

    @Test
    public void panelChoicesReachThePreview() throws Exception {
        install(FREE, CAT);
        open(100);
        // A DPAD-right key on the skin control moves the stored skin step to 4, which the renderer
        // shows as level 0.8.
        page.beautyIv.performClick();
        step(400);
        home.findViewById(R.id.panels_beauty_skin).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(4, SpUtils.getInt(home, "beauty_face_skin", 0));
        String skin = home.getString(R.string.beauty_skin);
        assertEquals(0.8f, page.customPreview.getFURenderer().getBeautyLevel(skin), 1e-4);
        page.customPreview.performClick();
        pick(page.filterIv, page.filterControl, 1);
        assertEquals(FREE, page.customPreview.getFURenderer().getFilterName());
        // Picking a sticker after an art filter clears the art filter selection, so row 2 is
        // picked again before the shot that must carry Emboss.
        pick(page.artFilterIv, page.artFilterControl, 2);
        pick(page.pasterIv, page.stickerControl, 0);
        assertEquals(CAT, page.customPreview.getFURenderer().getEffectName());
        assertFalse(page.artFilterControl.hasSelectArtFilter());
        pick(page.artFilterIv, page.artFilterControl, 2);
        frame(false);
        tapRecord();
        assertEquals("Emboss", next(PreviewActivity.class).getStringExtra("use_artfilter_name"));
        page.artFilterIv.performClick();
        click(R.id.panels_art_album);
        // The album button of the art filter panel opens the gallery with type 36.
        assertEquals(36, next(GalleryActivity.class).getIntExtra("type_album_or_edit", -1));
    }

    @Test
    public void faceSwapFailsWithoutFaceThenOpensAndKeepsTheSkinLevel() throws Exception {
        // The skin step is stored before the page opens and must still read 4 after face swap mode
        // opens.
        SpUtils.putInt("beauty_face_skin", 4);
        // Live was the mode last used; face swap then opens in photo mode.
        open(100);
        click(R.id.take_live_mode);
        click(R.id.home_page);
        step(600);
        home.setCameraType(40);
        home.checkCameraPermissons(true);
        step(700);
        assertEquals(4, SpUtils.getInt(home, "beauty_face_skin", 0));
        // Face swap mode must open camera 1 and show its tip layout.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, page.faceswapTipLayout.getVisibility());
        // A uniform grey frame leads to no recording and, once detection ends, the failure layout.
        // After a retake, the frame with a box must reach FaceSwapActivity with 162 landmark
        // values.
        frame(false);
        tapRecord();
        assertFalse(page.customPreview.isRecording());
        until(() -> page.faceswapDetectFailLayout.getVisibility() == View.VISIBLE);
        click(R.id.faceswap_detect_fail_retake);
        frame(true);
        tapRecord();
        Intent swap = next(FaceSwapActivity.class);
        assertEquals(162, swap.getFloatArrayExtra(FaceSwapActivity.EXTRA_LANDMARKS).length);
    }

    @Test
    public void timeMachineOffersSubscriptionThenOpens() throws Exception {
        // Time machine mode (type 35) must first show the subscription mask with the guide video
        // from R.raw.time_machine_guide. After onPurchaseSuccess it goes on to
        // TimeMachineActivity.
        open(35);
        frame(true);
        tapRecord();
        until(() -> page.subTopMaskLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.timeMachineVideoView.getVisibility());
        assertTrue(shadowOf(page.timeMachineVideoView).getVideoURIString().endsWith("/" + R.raw.time_machine_guide));
        VipUtil.onPurchaseSuccess();
        next(TimeMachineActivity.class);
    }

    @Test
    public void galleryBackAndCloseButtons() throws Exception {
        // A swipe from home sets no camera type; the close button then goes back home.
        home = TestApp.launch();
        // Swiping the pager to page 1 sets no camera type. Home then treats the close button as a
        // return to page 0 rather than a finish.
        home.mVpMain.setCurrentItem(1);
        step(700);
        click(R.id.home_page);
        assertEquals(0, home.mVpMain.getCurrentItem());
        assertFalse(home.isFinishing());
        open(100);
        click(R.id.ly_camera_gallery);
        next(GalleryActivity.class);
        home.onBackPressed();
        assertEquals(0, home.mVpMain.getCurrentItem());
        // Entering with type 0 through the intent makes the same close button finish home.
        open(0);
        click(R.id.home_page);
        assertTrue(home.isFinishing());
    }

    @Test
    public void countdownShootsAndASecondTouchCancels() throws Exception {
        open(100);
        frame(false);
        // One tap sets a 3 s delay, so the countdown shows 3, then 2 after one second. started()
        // returns null at 3200 ms, and a later poll finds the preview.
        page.delayedIv.performClick();
        tapRecord();
        assertEquals("3", page.delayTimeTv.getText().toString());
        step(1000);
        assertEquals("2", page.delayTimeTv.getText().toString());
        step(2200);
        assertNull(started());
        next(PreviewActivity.class);
        // With touch shooting on, the first preview tap starts a countdown and a second tap 2 s
        // later cancels it, so nothing starts during the next 4 s.
        page.touchIv.performClick();
        page.customPreview.performClick();
        step(2000);
        page.customPreview.performClick();
        step(4000);
        assertNull(started());
        // The delay mode cycles 0, 3, 6, 0; from 3, two more taps store 0.
        page.delayedIv.performClick();
        page.delayedIv.performClick();
        assertEquals(0, SpUtils.getInt(home, "take_photo_delayed", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void countdownIconsOf3And6Differ() throws Exception {
        open(100);
        Bitmap[] shots = new Bitmap[2];
        for (int i = 0; i < 2; i++) {
            page.delayedIv.performClick();
            shots[i] = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            Drawable icon = page.delayedIv.getDrawable();
            icon.setBounds(0, 0, 48, 48);
            icon.draw(new Canvas(shots[i]));
        }
        assertFalse(shots[0].sameAs(shots[1]));
    }

    @Test
    public void deleteAndBackLeaveTheRemainingTotal() throws Exception {
        open(100);
        click(R.id.take_video_mode);
        // The first segment spans 20 + 980 ms and ends at 1000 ms. The second spans 20 + 1980 ms,
        // and the back press then stops it, giving a total of 3000.
        tapRecord();
        step(980);
        tapRecord();
        tapRecord();
        step(1980);
        home.onBackPressed();
        step(20);
        assertEquals(3000L, (long) page.recordedTotal);
        // Delete removes the last segment of about 2000 ms, leaving 1000 ms shown as 00:01. A
        // second back clears the total and TEMP_DIR and leaves the pager on item 1.
        click(R.id.camcore_delete_iv);
        assertEquals(1000L, (long) page.recordedTotal);
        assertEquals("00:01", page.recordTimeTv.getText().toString());
        home.onBackPressed();
        assertEquals(0L, (long) page.recordedTotal);
        assertEquals(0, new File(StorageConfig.TEMP_DIR).list().length);
        assertEquals(1, home.mVpMain.getCurrentItem());
    }

    @Test
    public void ratioCyclesAndAModeChangeKeepsIt() throws Exception {
        open(100);
        // Each tap moves the stored ratio on by one: 0 to 1, 2, 0, then 1. Switching to video and
        // back keeps type 1, which gives a 480-wide photo and preview_image_type 1.
        for (int type : new int[]{1, 2, 0, 1}) {
            page.previewSettingIv.performClick();
            assertEquals(type, SpUtils.getInt(home, "camera_preview_type", -1));
        }
        click(R.id.take_video_mode);
        click(R.id.take_photo_mode);
        frame(false);
        tapRecord();
        Intent preview = next(PreviewActivity.class);
        assertEquals(480, BitmapFactory.decodeFile(preview.getStringExtra("previewPath")).getWidth());
        assertEquals(1, preview.getIntExtra("preview_image_type", -1));
    }

    @Test
    public void orientationFallsIntoBuckets() throws Exception {
        open(100);
        // Pairs of reported angle and expected bucket. -1 is
        // OrientationEventListener.ORIENTATION_UNKNOWN, and the expected value stays at the
        // previous bucket, 180; 350 and 10 both map to 0.
        int[][] angles = {{80, 90}, {130, 90}, {170, 180}, {-1, 180}, {260, 270}, {350, 0}, {10, 0}};
        for (int[] angle : angles) {
            page.orientationListener.onOrientationChanged(angle[0]);
            assertEquals(angle[1], page.currentOrientation);
        }
    }

    @Test
    public void paidChoicesAskForSubscriptionUntilPaid() throws Exception {
        install(FREE, PAID, CAT);
        open(100);
        frame(false);
        // Touch shooting is turned on so a preview tap takes the shot or raises the prompt.
        page.touchIv.performClick();
        // Each case gives the filter, sticker and art filter rows to pick, where -1 skips that
        // panel, followed by the entrance value the subscription screen must receive.
        int[][] cases = {{2, -1, -1, 10}, {-1, 0, -1, 16}, {0, 0, 1, 20}};
        for (int[] rows : cases) {
            View[] icons = {page.filterIv, page.pasterIv, page.artFilterIv};
            View[] panels = {page.filterControl, page.stickerControl, page.artFilterControl};
            for (int i = 0; i < 3; i++) {
                if (rows[i] >= 0) {
                    pick(icons[i], panels[i], rows[i]);
                }
            }
            page.customPreview.performClick();
            assertEquals(rows[3], next(SubscribeActivity.class).getIntExtra("entrance", -1));
        }
        // After onPurchaseSuccess, the same tap must reach the preview instead of the subscription
        // screen.
        VipUtil.onPurchaseSuccess();
        page.customPreview.performClick();
        next(PreviewActivity.class);
    }
}
