package com.miritix.camera.android.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.edit.base.StickerType;
import com.miritix.camera.android.main.ui.NewMainFragment;
import com.miritix.camera.android.shoot.fragment.BaseFragment;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.miritix.camera.android.store.util.StateListener;
import com.miritix.camera.android.vip.util.VipUtil;
import com.miritix.camera.android.vip.util.OnSubscribeSuccessListener;
import com.xym.beauty.camera.R;

/**
 * The launcher. A pager with the home page (NewMainFragment) on page 0 and the camera page
 * (ControlFragment) on page 1. Another screen opens the camera directly by starting it with the
 * extra EXTRA_CAMERA_TYPE.
 */
public class HomeActivity extends BaseActivity implements OnSubscribeSuccessListener, StateListener {

    /** Int extra: the camera type another screen opens the camera page with. */
    public static final String EXTRA_CAMERA_TYPE = "camera_type";

    public static String[] storagePermissons = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final int REQUEST_CAMERA = 1;

    public HomeViewPager mVpMain;
    public boolean isFront;

    private final BaseFragment[] pages = new BaseFragment[2];
    private int currentPage;
    private int cameraType = 100;
    private boolean smoothScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        pages[0] = new NewMainFragment();
        pages[1] = new ControlFragment();
        mVpMain = findViewById(R.id.home_vp_main);
        mVpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public int getItemPosition(Object object) {
                return object instanceof ControlFragment ? 1 : 0;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a re-creation the fragment manager hands back the restored page, not
                // the one made above, so the page actually shown is kept.
                Object page = super.instantiateItem(container, position);
                pages[position] = (BaseFragment) page;
                return page;
            }
        });
        if (savedInstanceState == null && otherIn()) {
            setCameraType(getIntent().getIntExtra(EXTRA_CAMERA_TYPE, 100));
            checkCameraPermissons(false);
        }
        currentPage = mVpMain.getCurrentItem();
        mVpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BaseFragment left = pages[currentPage];
                left.onUnselected();
                left.onPageUnselected();
                currentPage = position;
                pages[position].onSelected();
                pages[position].onPageSelected();
            }
        });
        VipUtil.addSubscribeListener(this);
        DownloadManager.getInstance().addStateListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VipUtil.removeSubscribeListener(this);
        DownloadManager.getInstance().removeStateListener(this);
    }

    @Override
    public void onBackPressed() {
        if (mVpMain.getCurrentItem() == 1) {
            ((ControlFragment) pages[1]).handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4097 || requestCode == 4098) {
            ((NewMainFragment) pages[0]).handleActivityResult(requestCode, resultCode);
        } else if ((requestCode == 10001 || requestCode == 10005) && data != null) {
            ((ControlFragment) pages[1]).handleStickerResult(requestCode, data);
        } else if ((requestCode == 10001 || requestCode == 10005) && resultCode == RESULT_CANCELED) {
            // Back from a store or the local screen without a choice: packages may have come or
            // gone there, so the panel reloads.
            StickerType type = requestCode == 10001 ? StickerType.FILTER : StickerType.AR_STICKER;
            ((ControlFragment) pages[1]).changeResource(type.getValue());
        }
    }

    /**
     * True when another screen started this activity to take a photo for it.
     */
    public boolean otherIn() {
        return getIntent().hasExtra(EXTRA_CAMERA_TYPE);
    }

    /**
     * The type the camera page gets the next time checkCameraPermissons shows it.
     */
    public void setCameraType(int type) {
        cameraType = type;
    }

    /**
     * Asks for the camera permission when it is missing; once it is granted, shows the camera
     * page with the type set by setCameraType.
     */
    public void checkCameraPermissons(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            showCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showCamera();
        }
    }

    /**
     * Hands an AR sticker (or, with type -1, a filter) from home to the camera: it is kept as
     * pending and applied when the camera page opens.
     */
    public void applyHotAR(int type, String packageName, boolean smoothScroll) {
        ((ControlFragment) pages[1]).setPendingArtFilter(type, packageName);
        setCameraType(101);
        checkCameraPermissons(smoothScroll);
    }

    public void enableScroll() {
        mVpMain.setScrollable(true);
    }

    public void unEnableScroll() {
        mVpMain.setScrollable(false);
    }

    /**
     * A purchase lets the camera's time-machine offer open the kept photo.
     */
    @Override
    public void subSuccess() {
        if (pages[1].isViewReady()) {
            ((ControlFragment) pages[1]).refreshArtFilterData();
        }
    }

    /**
     * A resource download ended: the pages hear whether the package was installed.
     */
    @Override
    public void StateChange(String packageName, boolean hasUpdate, boolean hasInstall) {
        for (BaseFragment page : pages) {
            page.onResourceDownloaded(packageName, hasInstall, hasUpdate);
        }
    }

    private void showCamera() {
        ((ControlFragment) pages[1]).setFragmentType(cameraType);
        mVpMain.setCurrentItem(1, smoothScroll);
    }
}
