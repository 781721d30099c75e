/*
 * Drives GalleryActivity the way the home screen opens it, against a fake MediaStore whose rows
 * live in ROWS. setUp empties the rows, registers the provider, grants camera and storage
 * permission, forgets earlier taps and pauses frame callbacks. Each test adds media with addMedia,
 * opens the gallery through home buttons with open, and checks item lists, the screens started,
 * results and which layers show. The helpers poll with await and TestApp.settle, since loading
 * runs off the main thread and posts back. Started screens are read from Robolectric's record, not
 * run, except where a test builds the next activity itself.
 */
package com.miritix.camera.android.gallery;

import static com.miritix.camera.android.gallery.GalleryActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.miritix.camera.android.TestApp;
import com.miritix.camera.android.evenbus.event.GalleryRefleshEvent;
import com.miritix.camera.android.gallery.data.AlbumData;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.main.ui.NewMainFragment;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.miritix.camera.android.util.ClickUtil;
import com.miritix.camera.android.vip.util.VipUtil;
import com.xym.beauty.camera.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The gallery's jobs as the app opens them, on media made here (native graphics for pixels). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class GalleryActivityTest {

    /** The device's media rows: table, _id, _data, date_added, bucket_id. */
    public static final List<Object[]> ROWS = new ArrayList<>();

    /** MediaStore over ROWS; an insert adds a row with the next id. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns the gallery reads; bucket_display_name is the bucket id plus "n", so
            // bucket "b1" shows as "b1n", and orientation is always 0.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "date_added", "bucket_id",
                    "bucket_display_name", "orientation"});
            for (Object[] row : ROWS) {
                if (uri.getPathSegments().get(1).equals(row[0]) && (args == null || args[0].equals(row[4]))) {
                    cursor.addRow(new Object[]{row[1], row[2], row[3], row[4], row[4] + "n", 0});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids follow the row count: with three rows, the insert gets id 4, which is also its
            // date_added, in bucket "b".
            long id = ROWS.size() + 1;
            ROWS.add(new Object[]{uri.getPathSegments().get(1), id, values.getAsString(MediaStore.MediaColumns.DATA), id, "b"});
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The uri's last segment is the id; the answer is 1 when any row with that id was
            // removed, else 0.
            return ROWS.removeIf(r -> uri.getLastPathSegment().equals(String.valueOf(r[1]))) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The launched home screen, kept so tests can read what it started.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // ROWS is static, so the previous test's rows would otherwise still show.
        ROWS.clear();
        // Registers Media under the "media" authority, so the app's MediaStore queries and inserts
        // reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Granted up front so the app's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each test's clock starts again: taps kept from earlier tests would count as fast.
        Field taps = ClickUtil.class.getDeclaredField("lastClickTimes");
        // The map is private and static; reflection makes it reachable so it can be cleared.
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(null)).clear();
        // Frames follow the clock, so the time-machine's endless arrow animation lets the looper idle.
        ShadowChoreographer.setPaused(true);
    }

    /** Adds a row and its JPEG, newer for a larger id: a skin square on black, or plain grey. */
    static String addMedia(String table, long id, String bucket, boolean face) throws Exception {
        // One file per table and id, such as images3.jpg in the cache folder.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), table + id + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With face set, the picture is black with a 30×30 skin-coloured square from 15 to 45;
        // without it, both draws are grey and the picture is plain.
        canvas.drawColor(face ? Color.BLACK : Color.GRAY);
        canvas.clipRect(15, 15, 45, 45);
        canvas.drawColor(face ? Color.rgb(220, 170, 140) : Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // date_added equals the id, so a larger id is newer and is listed earlier in the grid.
        ROWS.add(new Object[]{table, id, file.getPath(), id, bucket});
        return file.getPath();
    }

    static void addPhotos(int count) throws Exception {
        // Photos get ids 1 to count, all in bucket b1, none with a face.
        for (int i = 1; i <= count; i++) {
            addMedia("images", i, "b1", false);
        }
    }

    /** Launches the app, taps the buttons in turn and returns the gallery the last one starts. */
    GalleryActivity open(int... buttons) throws Exception {
        home = TestApp.launch();
        // Gives the home screen's background work time to post before the first tap.
        TestApp.settle(100);
        for (int button : buttons) {
            click(home, button);
        }
        // The gallery is built from the intent the home screen asked to start; Robolectric does
        // not start it by itself.
        return start(started(home));
    }

    static GalleryActivity start(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Waits until the loading layer is gone, which the tests take to mean the first load has
        // finished.
        await(() -> gallery.loadingLayout.getVisibility() == View.GONE);
        TestApp.settle(200);
        return gallery;
    }

    static void await(BooleanSupplier done) throws Exception {
        // Polls up to 500 times with a 20 ms settle each, so about 10 seconds pass before the
        // assertion below fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            TestApp.settle(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static void tap(GalleryActivity gallery, int position) throws Exception {
        // Positions are adapter positions, so any camera entry and ad rows count too.
        gallery.galleryRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestApp.settle(100);
    }

    static void click(Activity activity, int id) throws Exception {
        // Fails early when the button is hidden, so a test only taps what a user could see.
        assertTrue(activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
        // Lets the main looper run what the click posts, and lets background work report back.
        TestApp.settle(600);
    }

    /** The next screen started (Robolectric logs every start on its for-result list). */
    static Intent started(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Taking the entry off the record lets the next call see the following start.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The simple name of the next screen started. */
    static String next(Activity activity) throws Exception {
        String name = started(activity).getComponent().getClassName();
        // For example "a.b.PhotoEditActivity" becomes "PhotoEditActivity".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void browsesNewestFirstWithCameraEntryAdsAndAlbums() throws Exception {
        // Ids 5 and 10 become videos and even ids go to bucket b2, so b2 holds 2, 4, 6, 8 and 10.
        for (long i = 1; i <= 10; i++) {
            addMedia(i % 5 == 0 ? "video" : "images", i, i % 2 == 0 ? "b2" : "b1", false);
        }
        GalleryActivity gallery = open(R.id.home_gallery);
        List<PhotoSourceBean> items = gallery.photoDatas;
        // Twelve items: the camera entry, the ten media rows and one ad row.
        assertEquals(12, gallery.photoAdapter.getItemCount());
        assertEquals(PhotoSourceBean.ItemType.CAMERA, items.get(0).getType());
        // ROWS index 9 is id 10, the newest, so it comes straight after the camera entry.
        assertEquals(ROWS.get(9)[2], items.get(1).getPath());
        // The camera entry and eight media fill positions 0 to 8, so the ad takes the tenth place.
        assertTrue(items.get(9).isAd());
        assertEquals(1, ((ViewGroup) gallery.galleryRecycler.getChildAt(9)).getChildCount());

        // Albums load apart from the grid, so their adapter can be set later.
        await(() -> gallery.albumAdapter != null);
        assertEquals("pictures only, no camera entry or ad row", 10, gallery.albumDatas.get(0).getCount());
        click(gallery, R.id.tv_select_gallery);
        // Three rows: the recent album, b1 and b2.
        assertEquals(3, gallery.allAlbumRecycler.getChildCount());
        // The order of the two bucket albums is not fixed, so the test finds b1's index.
        int b1 = "b1".equals(gallery.albumDatas.get(1).getBucketId()) ? 1 : 2;
        gallery.allAlbumRecycler.getChildAt(b1).performClick();
        // Seven items: the camera entry, b1's five media and the ad row appended after them.
        await(() -> gallery.photoDatas.size() == 7);
        // Gives the album list time to close before its visibility is checked.
        TestApp.settle(600);
        assertEquals(View.GONE, gallery.allAlbumRecycler.getVisibility());
        // The title is the display name the provider makes, "b1" plus "n".
        assertEquals("b1n", gallery.titleText.getText().toString());
        // b1 holds 9, 7, 5 (a video), 3 and 1, after the camera entry.
        assertEquals(ROWS.get(8)[2], gallery.photoDatas.get(1).getPath());
    }

    @Test
    public void selectsSharesAndDeletes() throws Exception {
        // kept and deleted are the two pictures and id 3 is a video, so, newest first, the grid
        // reads camera entry, video, id 2, id 1, ad.
        String kept = addMedia("images", 1, "b1", false);
        String deleted = addMedia("images", 2, "b1", false);
        addMedia("video", 3, "b1", false);
        GalleryActivity gallery = open(R.id.home_gallery);
        // Turns on select mode, where taps select items instead of opening them.
        click(gallery, R.id.iv_gall_more);
        // Selects the video and then picture id 2.
        tap(gallery, 1);
        tap(gallery, 2);
        click(gallery, R.id.iv_gall_share);
        // The started intent is the chooser; the share intent sits inside it under EXTRA_INTENT.
        Intent share = started(gallery).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // One picture and one video are shared, so the type covers both.
        assertEquals("*/*", share.getType());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Tapping the video again deselects it, so only picture id 2 is left to delete.
        tap(gallery, 1);
        click(gallery, R.id.iv_gall_delete);
        // Nothing is deleted before the dialog is confirmed.
        assertTrue(new File(deleted).exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Four items are left: the camera entry, the video, picture id 1 and the ad row.
        await(() -> gallery.photoDatas.size() == 4);
        assertFalse(new File(deleted).exists());
        // The provider row of id 2 is gone too, leaving the first picture and the video.
        assertEquals(kept, ROWS.get(0)[2]);
        assertEquals(2, ROWS.size());
        assertEquals(View.GONE, gallery.selectLayout.getVisibility());

        click(gallery, R.id.iv_gall_more);
        // With select mode on, back leaves select mode instead of closing the screen.
        gallery.onBackPressed();
        assertEquals(View.GONE, gallery.selectLayout.getVisibility());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void collageTakesUpToNineAndStarts() throws Exception {
        // Ten photos, one more than a collage takes.
        addPhotos(10);
        GalleryActivity gallery = open(R.id.home_collage);
        // Positions 0 to 8 fill the nine places, position 9 is skipped, and the tap on 10 goes
        // over the limit and adds nothing.
        for (int i : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10}) {
            tap(gallery, i);
        }
        assertEquals(9, gallery.selectedPhotosLayout.getChildCount());
        // The start button's label carries the count of chosen photos.
        assertEquals("开始(9)", gallery.collageStartText.getText().toString());
        click(gallery, R.id.collage_start);
        assertEquals("PhotoCollageActivity", next(gallery));
    }

    @Test
    public void pickModeReturnsThePhoto() throws Exception {
        String path = addMedia("images", 1, "b1", false);
        home = TestApp.launch();
        // Opens the gallery in the mode where tapping a photo returns it to the caller.
        GalleryActivity.startGalleryToCollage(home, 7);
        GalleryActivity gallery = start(started(home));
        // Position 0 is the photo itself, with no camera entry ahead of it in this mode.
        tap(gallery, 0);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The picked photo comes back as a parcelable under EXTRA_SUBJECT.
        PhotoSourceBean picked = shadowOf(gallery).getResultIntent().getParcelableExtra(Intent.EXTRA_SUBJECT);
        assertEquals(path, picked.getPath());
    }

    @Test
    public void photoOpensTheBigPhotoViewer() throws Exception {
        addPhotos(3);
        GalleryActivity gallery = open(R.id.home_gallery);
        // Position 2 is photo id 2, behind the camera entry and id 3.
        tap(gallery, 2);
        BigPhotoActivity viewer = Robolectric.buildActivity(BigPhotoActivity.class, started(gallery)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.gal_big_pager);
        // The pager holds the three photos only, with id 2 second, at index 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void editModesOpenTheirScreen() throws Exception {
        addPhotos(1);
        GalleryActivity gallery = open(R.id.home_edit);
        // Position 1 is the only photo, after the camera entry.
        tap(gallery, 1);
        assertEquals("PhotoEditActivity", next(gallery));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void cameraEntryRoundTripOpensCutout() throws Exception {
        // Started first so the home screen's network loads have a server to answer; it is null
        // when a server already runs.
        Process server = TestApp.startStubServer();
        try {
            addPhotos(1);
            home = TestApp.launch();
            TestApp.settle(100);
            // The one-tap background button is tapped only after this list has loaded.
            await(() -> NewMainFragment.bgStoreList != null);
            click(home, R.id.func_one_tap_change_bg);
            // Closing the dialog that appears is what leads on to the gallery.
            ShadowDialog.getLatestDialog().findViewById(R.id.homeui_close).performClick();
            GalleryActivity gallery = start(started(home));
            // Position 0 is the camera entry, which starts the home screen for a result.
            tap(gallery, 0);
            ShadowActivity.IntentForResult shoot = shadowOf(gallery).getNextStartedActivityForResult();
            assertEquals(REQUSET_HOME_CODE, shoot.requestCode);
            // The camera screen is built from that intent, so it runs in the mode the gallery
            // asked for.
            HomeActivity camera = Robolectric.buildActivity(HomeActivity.class, shoot.intent).setup().get();
            // Lets the camera screen finish starting. Then page 1 of its pager, the shooting
            // controls, is handed a 40×40 picture as if one had been taken.
            TestApp.settle(300);
            ((ControlFragment) camera.mVpMain.getAdapter().instantiateItem(camera.mVpMain, 1))
                    .onPictureTaken(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
            // Taking the picture ends the camera screen with RESULT_HOME_FORE_CODE.
            assertEquals(RESULT_HOME_FORE_CODE, shadowOf(camera).getResultCode());
            // The camera's result intent is delivered to the gallery as the answer to its request.
            shadowOf(gallery).receiveResult(shoot.intent, RESULT_HOME_FORE_CODE, shadowOf(camera).getResultIntent());
            assertEquals("CutoutActivity", next(gallery));
            assertTrue(gallery.isFinishing());
        } finally {
            // Only a server started here is stopped.
            if (server != null) {
                server.destroy();
            }
        }
    }

    @Test
    public void faceSwapShowsLoadingThenFaceSwapOrFailLayer() throws Exception {
        addMedia("images", 1, "b1", false);
        // Id 2 has the skin square and is newest, so it comes first in this mode, with grey id 1
        // after it.
        addMedia("images", 2, "b1", true);
        // Face swap is reached through two buttons; the gallery is started by the second.
        GalleryActivity gallery = open(R.id.home_faceSwap, R.id.camcore_gallery_iv);
        // Clicked without settling, so the loading layer can be checked while detection runs.
        gallery.galleryRecycler.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, gallery.faceswapLoadingLayout.getVisibility());
        assertEquals("FaceSwapActivity", next(gallery));
        // Once a face is found, the next screen starts and the loading layer hides.
        assertEquals(View.GONE, gallery.faceswapLoadingLayout.getVisibility());
        // The grey picture has no face, so detection fails and the fail layer shows.
        tap(gallery, 1);
        await(() -> gallery.faceswapFailLayout.getVisibility() == View.VISIBLE);
        click(gallery, R.id.faceswap_detect_fail_retake);
        assertEquals(View.GONE, gallery.faceswapFailLayout.getVisibility());
    }

    @Test
    public void timeMachineOffersSubscriptionFirst() throws Exception {
        // One face picture; in this mode the list also holds template items, one of them at index
        // 2.
        addMedia("images", 1, "b1", true);
        GalleryActivity gallery = open(R.id.home_timemachine, R.id.camcore_gallery_iv);
        assertEquals(PhotoSourceBean.ItemType.TEMPLATE, gallery.photoDatas.get(2).getType());
        // Without a subscription, this tap shows the subscribe mask and plays the guide video from
        // raw resources instead of starting a screen.
        tap(gallery, 3);
        assertEquals(View.VISIBLE, gallery.subTopMaskLayout.getVisibility());
        assertTrue(shadowOf(gallery.timeMachineVideoView).getVideoURIString().endsWith("/" + R.raw.time_machine_guide));
        // Even after a wait, no screen has been started.
        TestApp.settle(600);
        assertNull(shadowOf(gallery).peekNextStartedActivityForResult());
        click(gallery, R.id.get_result_layout);
        assertEquals("SubscribeActivity", next(gallery));
        // Stores the purchase and tells the listeners, after which the gallery hides the mask and
        // shows the grid again.
        VipUtil.onPurchaseSuccess();
        assertEquals(View.GONE, gallery.subTopMaskLayout.getVisibility());
        assertEquals(View.GONE, gallery.allAlbumRecycler.getVisibility());
        assertEquals(View.VISIBLE, gallery.galleryRecycler.getVisibility());
        // Now subscribed, the same tap opens the time machine.
        tap(gallery, 3);
        assertEquals("TimeMachineActivity", next(gallery));
    }

    @Test
    public void reloadsOnGalleryRefleshEvent() throws Exception {
        addPhotos(1);
        GalleryActivity gallery = open(R.id.home_gallery);
        // Added after the load, so it shows only once the gallery reloads.
        String saved = addMedia("images", 2, "b1", false);
        EventBus.getDefault().post(new GalleryRefleshEvent());
        // Four items: the camera entry, the two photos and the ad row.
        await(() -> gallery.photoDatas.size() == 4);
        // Id 2 is newest, so it sits right after the camera entry.
        assertEquals(saved, gallery.photoDatas.get(1).getPath());
        // Reloading keeps a single item decoration instead of adding one per load.
        assertEquals(1, gallery.galleryRecycler.getItemDecorationCount());
    }

    @Test
    public void adsFollowEveryNinthItemUnlessHidden() throws Exception {
        // With no media at all, the ad row alone fills the list, so the empty layer stays hidden.
        GalleryActivity gallery = open(R.id.home_gallery);
        assertTrue(gallery.photoDatas.get(0).isAd());
        assertEquals(View.GONE, gallery.noPhotoLayout.getVisibility());
        // Subscribed users get no ad row, so after the reload the list is empty and the empty
        // layer shows.
        VipUtil.onPurchaseSuccess();
        EventBus.getDefault().post(new GalleryRefleshEvent());
        await(() -> gallery.noPhotoLayout.getVisibility() == View.VISIBLE);
        // Twenty plain items, all the same bean.
        List<PhotoSourceBean> list = new ArrayList<>(Collections.nCopies(20, new PhotoSourceBean()));
        // The list is changed in place and returned: 20 items become 22, with ads at indexes 9 and
        // 19, after each run of nine.
        List<PhotoSourceBean> withAds = gallery.insertAdItems(list);
        assertEquals(22, list.size());
        assertTrue(withAds.get(9).isAd() && withAds.get(19).isAd() && !withAds.get(21).isAd());
        // Nine items get an ad appended at the end, which makes ten.
        list = gallery.insertAdItems(new ArrayList<>(list.subList(0, 9)));
        assertTrue(list.size() == 10 && list.get(9).isAd());
    }

    @Test
    public void recentAlbumWaitsForBothLoads() throws Exception {
        // With no ad rows, the counts below are just the photos.
        VipUtil.onPurchaseSuccess();
        addPhotos(2);
        GalleryActivity gallery = open(R.id.home_gallery);
        await(() -> gallery.albumAdapter != null);
        AlbumData recent = gallery.albumDatas.get(0);
        // The first album is the recent one; it covers both photos and uses the newest, id 2, as
        // its cover.
        assertEquals(RECENT_IMG, recent.getBucketId());
        assertEquals(2, recent.getCount());
        assertEquals(ROWS.get(1)[2], recent.getCoverPath());

        // b1's album alone, plus a copy of the recent photos so they can be put back.
        List<AlbumData> albums = new ArrayList<>(gallery.albumDatas.subList(1, 2));
        List<PhotoSourceBean> photos = new ArrayList<>(gallery.recentPhotos);
        gallery.recentPhotos.clear();
        // With no recent photos, no recent album is added.
        gallery.applyAlbumDatas(albums);
        assertEquals(1, albums.size());
        gallery.recentPhotos.addAll(photos);
        // With them back, the recent album is added to the given list itself, and that list
        // becomes albumDatas.
        gallery.applyAlbumDatas(albums);
        assertSame(albums, gallery.albumDatas);
        assertEquals(2, albums.size());
    }

    @Test
    public void specialModesAndTheSwitchFor36() throws Exception {
        GalleryActivity gallery = open(R.id.home_gallery);
        // Expected true from 5 to 40 except 32, 36 and 37: so 5 and 40 are special, while 3 and 50
        // are not.
        for (int type : new int[]{5, 6, 22, 25, 27, 28, 30, 31, 35, 40, 0, 1, 3, 32, 36, 37, 50, 52}) {
            gallery.albumOrEditType = type;
            assertEquals(type >= 5 && type <= 40 && type != 32 && type != 36 && type != 37,
                    gallery.isSpecialAlbumMode());
        }
        // commit() writes at once, before the mode is checked.
        gallery.getSharedPreferences("app_config", 0).edit().putBoolean("switch_open", true).commit();
        gallery.albumOrEditType = 36;
        // The switch turns 36 into a special mode.
        assertTrue(gallery.isSpecialAlbumMode());
    }

    @Test
    public void spacingPadsCellsAndTheFirstRowTop() throws Exception {
        addPhotos(5);
        GalleryActivity gallery = open(R.id.home_gallery);
        RecyclerView grid = gallery.galleryRecycler;
        Rect first = new Rect();
        Rect second = new Rect();
        // Spacing 10 gives 5 on each side and 10 below every cell, and 10 on top only in the first
        // row. So the test expects child 2 in the top row and child 3 in the next.
        gallery.new SpacingDecoration(10).getItemOffsets(first, grid.getChildAt(2), grid, null);
        gallery.new SpacingDecoration(10).getItemOffsets(second, grid.getChildAt(3), grid, null);
        assertEquals(new Rect(5, 10, 5, 10), first);
        assertEquals(new Rect(5, 0, 5, 10), second);
    }

    @Test
    public void backClosesAlbumsThenMaskThenFailLayerThenLeaves() throws Exception {
        addPhotos(1);
        GalleryActivity gallery = open(R.id.home_gallery);
        await(() -> gallery.albumAdapter != null);
        click(gallery, R.id.tv_select_gallery);
        // Set by hand so back has every layer to close.
        gallery.faceswapFailLayout.setVisibility(View.VISIBLE);
        // The first back closes the album list, even with the fail layer showing.
        gallery.onBackPressed();
        TestApp.settle(600);
        assertEquals(View.GONE, gallery.allAlbumRecycler.getVisibility());
        // The mask is shown next, and back closes it before the fail layer.
        gallery.subTopMaskLayout.setVisibility(View.VISIBLE);
        gallery.onBackPressed();
        TestApp.settle(600);
        assertEquals(View.GONE, gallery.subTopMaskLayout.getVisibility());
        assertEquals(View.VISIBLE, gallery.faceswapFailLayout.getVisibility());
        // This back closes the fail layer, and only the one after it leaves the screen.
        gallery.onBackPressed();
        assertEquals(View.GONE, gallery.faceswapFailLayout.getVisibility());
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }
}
