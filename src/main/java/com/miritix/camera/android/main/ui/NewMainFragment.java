/*
 * Drives the home screen: it binds the feature buttons, sends each tap to a gallery, camera,
 * subscription or unlock flow, and passes store state changes on to registered listeners. Data
 * arrives in a fixed chain: initData calls loadTypes, whose callback runs loadFlows, which
 * rebuilds items and calls buildTabs, which fills the static background, hair and frame lists and
 * then calls setupViewPager. setupViewPager shows the first-run guide, tries to register the
 * wallpaper receiver and, when no wallpaper service is available, requests an interstitial.
 * Interstitials are capped per calendar day through ShootPrefs counters, and the adLoading and
 * wallpaperAllowed flags keep a new request from starting while one is loading or showing.
 */
package com.miritix.camera.android.main.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.androidkun.xtablayout.XTabLayout;
import com.miritix.camera.android.ad.AdCache;
import com.miritix.camera.android.analytics.Analytics;
import com.miritix.camera.android.analytics.AnalyticsReporter;
import com.miritix.camera.android.application.AppConfig;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.filter.FilterInstallChecker;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.DbStoreParser;
import com.miritix.camera.android.database.store.DbStoreResult;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.StickerType;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.highlight.Highlight;
import com.miritix.camera.android.highlight.core.GuideBuilder;
import com.miritix.camera.android.highlight.core.GuideHelper;
import com.miritix.camera.android.highlight.listener.GuideStepListener;
import com.miritix.camera.android.highlight.listener.GuideViewListener;
import com.miritix.camera.android.highlight.model.GuideConfig;
import com.miritix.camera.android.highlight.model.GuideLayout;
import com.miritix.camera.android.highlight.model.GuideStep;
import com.miritix.camera.android.highlight.model.shape.GuideShape;
import com.miritix.camera.android.log.AppLog;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.main.adapter.HotAdapter;
import com.miritix.camera.android.main.adapter.MainPagerAdapter;
import com.miritix.camera.android.main.bean.UserInfoBean;
import com.miritix.camera.android.main.dialog.UnlockDialog;
import com.miritix.camera.android.main.view.DiscoverViewPager;
import com.miritix.camera.android.main.view.HomeBannerHeaderView;
import com.miritix.camera.android.main.view.HomeItemDecoration;
import com.miritix.camera.android.setting.AboutActivity;
import com.miritix.camera.android.shoot.fragment.BaseFragment;
import com.miritix.camera.android.shoot.utils.ShootPrefs;
import com.miritix.camera.android.store.detail.StickerDetailActivity;
import com.miritix.camera.android.store.util.FilterApplyDialog;
import com.miritix.camera.android.store.util.ResultStore;
import com.miritix.camera.android.store.util.StateListener;
import com.miritix.camera.android.store.util.StoreCallback;
import com.miritix.camera.android.store.util.StoreListener;
import com.miritix.camera.android.store.util.StoreNavigator;
import com.miritix.camera.android.store.util.StoreSpanSizeLookup;
import com.miritix.camera.android.store.util.TypeListener;
import com.miritix.camera.android.store.util.UserInfoListener;
import com.miritix.camera.android.subscribe.SubscribeHelper;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.update.UpdateHelper;
import com.miritix.camera.android.update.UpdateManager;
import com.miritix.camera.android.util.ActivityUtil;
import com.miritix.camera.android.util.ClickUtil;
import com.miritix.camera.android.util.PrefsUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.wallpaper.SystemWallpaperService;
import com.miritix.camera.android.wallpaper.widget.SystemWallPaperPage;
import com.xym.beauty.camera.R;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.InterstitialAdListener;
import com.zyt.mediation.InterstitialAdResponse;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.android.InterstitialAd;
import mobi.android.NativeAd;

/**
 * Acts as its own click listener for every home button and as the StoreListener handed to
 * HotAdapter and HomeBannerHeaderView, so item clicks, banner clicks and install or update state
 * changes from those views all come back to the methods below.
 */
public class NewMainFragment extends BaseFragment implements View.OnClickListener
        , StoreListener {
    // Bundled fallback for the flow list when neither the server nor the cache has data
    private static final String DEFAULT_FLOW_DATA = "{\n" +
            "\t\"code\": 200,\n" +
            "\t\"message\": \"OK\",\n" +
            "\t\"data\": [{\n" +
            "\t\t\"id\": 77,\n" +
            "\t\t\"name\": \"Rainbow2\",\n" +
            "\t\t\"origin\": \"http://cdn.photo-assets.example/images/201901/103/62a2bd92cfa4fb2caace0c59eaadd46b_815x504.jpg\",\n" +
            "\t\t\"effect\": \"http://cdn.photo-assets.example/images/201901/103/62a2bd92cfa4fb2caace0c59eaadd46b_815x504.jpg\",\n" +
            "\t\t\"preview\": \"http://cdn.photo-assets.example/images/201901/103/62a2bd92cfa4fb2caace0c59eaadd46b_815x504.jpg\",\n" +
            "\t\t\"isbanner\": 1,\n" +
            "\t\t\"banner\": \"http://cdn.photo-assets.example/images/201901/103/62a2bd92cfa4fb2caace0c59eaadd46b_815x504.jpg\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.photo-assets.example/uploadonly/201812/112/d183ea32bf001c8bbd4b38c8a0b5479c.zip\",\n" +
            "\t\t\"images\": [],\n" +
            "\t\t\"size\": 378208,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.photo-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 0,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.filter.plugins.rainbow\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 69,\n" +
            "\t\t\"name\": \"Hairstyle-Male\",\n" +
            "\t\t\"origin\": \"http://cdn.photo-assets.example/images/201812/103/195c44609a63c1ddad7ad0cdf20fb9e3_815x450.png\",\n" +
            "\t\t\"effect\": \"http://cdn.photo-assets.example/images/201812/103/195c44609a63c1ddad7ad0cdf20fb9e3_815x450.png\",\n" +
            "\t\t\"preview\": \"http://cdn.photo-assets.example/images/201812/103/2f50ea851a257ec45a9022cba7052940_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.photo-assets.example/uploadonly/201812/112/b26d3f57504687110fc67eb7c0f8fee2.zip\",\n" +
            "\t\t\"images\": [\"http://cdn.photo-assets.example/images/201812/103/5934bb71df1f6ae740a8d8568fd9934b_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/e3eafdba1082cd7f08cde38cd9ef3a7a_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/2f382c93e75d32e161cb3c84b33ab271_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/90889df422c9df8aa05b15273c049971_640x640.png\", \"http://cdn.photo-assets.example/images/201812/057/1bdcc2449d22689ba0d4d00650fd3b1e_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/3db021cdaa326e222a58e96e9d454ab6_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/5da2ca4e061c82afa182f6baaef3b593_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/797cd340c75b949e0c8910fba8fa607d_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/83e295e928792a55035d21fd055577f9_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/902f68eeafecc70e1a9fcd08c2a02b6d_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/ac97f093e84e46b59fe31a27fceef6c7_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/3c3e5fd3169b9edb56859a24c8061755_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/b492a947238233780476f5e96bee166d_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/8cc475fe0e26b13fd32a80d35d8589e8_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/13f841ef4e6c629d166ac73f8884a7ed_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/54eee98a314a6c394fb8251efeb53aa7_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/ea10b101b5597ad64555c08b52ac851d_80x80.png\", \"http://cdn.photo-assets.example/images/201901/103/4ae4b7a63d00b0746f15f99a8a8c5273_256x256.png\"],\n" +
            "\t\t\"size\": 1279927,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.photo-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 1,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.sticker.hairstylemale\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 71,\n" +
            "\t\t\"name\": \"Hairstyle-Female\",\n" +
            "\t\t\"origin\": \"http://cdn.photo-assets.example/images/201812/103/b5d455e3760efb8ee29d6af1271afa8c_815x450.png\",\n" +
            "\t\t\"effect\": \"http://cdn.photo-assets.example/images/201812/103/b5d455e3760efb8ee29d6af1271afa8c_815x450.png\",\n" +
            "\t\t\"preview\": \"http://cdn.photo-assets.example/images/201812/103/a1e390cf95d7bca2683cd87d70c5723b_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.photo-assets.example/uploadonly/201812/112/0bf3fdadadbd4d4f59b6e3a3ebe04b00.zip\",\n" +
            "\t\t\"images\": [\"http://cdn.photo-assets.example/images/201812/103/87ace719a6e48675238777b7df61fc6a_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/33f39759cafa8bcf7da4168a8b5fc944_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/c21a7bc173d27b4f9824fcd5fff1addc_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/2fd770293a261ec07489df780309c4b5_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/993ef9843cf05956cbce83d02f2e2de1_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/534dd6837e1fbb0d61639f04b01137ad_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/0e20ee531ac02cec293ec47de91ef89d_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/d053f947e837a64bf5ea14a19849c094_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/6c6492ac14b25b31ecfbbcededf47727_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/0e8e79e4a477c7dcf59112b4f24b6210_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/0345e22f7db37c2f1720c37a0d43d0c7_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/bc6a604601d52447eb54840dd6a48d15_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/9f136b2273bbd8cbabf0bbfabd9f3990_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/9aea50331ab5429f9620aef82187f5f5_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/f4cf2b46882d650a121f66faa4ec367c_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/bbc379336ebe6ea4ea20f3773159160d_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/e258a291dfc804a045ddfe7aac4dcf3a_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/25b38d726b3d83c8e1f84dff5409f529_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/cb00ca22af62a1206283e0687fdf1fef_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/1b04f48cc7a4aa3bf092ef27744fd7c3_640x640.png\"],\n" +
            "\t\t\"size\": 1863879,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.photo-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 1,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.sticker.hairstylefemale\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 73,\n" +
            "\t\t\"name\": \"Beard\",\n" +
            "\t\t\"origin\": \"http://cdn.photo-assets.example/images/201812/103/646b63ced724145c94c005b01e4ca8f8_815x450.png\",\n" +
            "\t\t\"effect\": \"http://cdn.photo-assets.example/images/201812/103/646b63ced724145c94c005b01e4ca8f8_815x450.png\",\n" +
            "\t\t\"preview\": \"http://cdn.photo-assets.example/images/201812/103/8d0215aa82a5dd0309029995353861be_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.photo-assets.example/uploadonly/201901/112/9ca13bd9f668065095055a4e9db694e8.zip\",\n" +
            "\t\t\"images\": [\"http://cdn.photo-assets.example/images/201812/103/c6a2935d604f7523c952776b604a32bd_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/779d6caf0b8de7e5aa716071a52e0e35_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/3ff39db25458565be7cf1172b7aeb2fd_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/8294eeebb80a8ef0cba4567341e2013d_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/5ab4e38abe85b39b4d11b697945f71b3_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/5b60542020ea7bb14ba3c00fd26c9489_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/3b9d11e74f9406848a8bca62bddf466a_640x640.png\", \"http://cdn.photo-assets.example/images/201812/103/19ba672fb9c9f4cd740fa98a573cf1bc_640x640.png\"],\n" +
            "\t\t\"size\": 1126164,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.photo-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 1,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 1,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.sticker.beard\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 72,\n" +
            "\t\t\"name\": \"Tattoo-4\",\n" +
            "\t\t\"origin\": \"http://cdn.photo-assets.example/images/201812/103/130ad1900f2aeb91d4d85d1e74f6bfa9_815x450.png\",\n" +
            "\t\t\"effect\": \"http://cdn.photo-assets.example/images/201812/103/130ad1900f2aeb91d4d85d1e74f6bfa9_815x450.png\",\n" +
            "\t\t\"preview\": \"http://cdn.photo-assets.example/images/201812/103/7debed96fc9d3193f1e02861f9cf83d3_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.photo-assets.example/uploadonly/201812/112/7a514ad5392c55c9873038207601c930.zip\",\n" +
            "\t\t\"images\": [\"http://cdn.photo-assets.example/images/201812/103/bb0479907d83de89f54417829e0fbb10_500x500.png\", \"http://cdn.photo-assets.example/images/201812/057/710650ea2152b024a0157a8633039e97_500x500.png\", \"http://cdn.photo-assets.example/images/201812/103/74385ea97ba532efff64cc869b1f261c_500x500.png\", \"http://cdn.photo-assets.example/images/201812/103/9fa42a4dcca5133ca12ba273632cc9fd_500x500.png\", \"http://cdn.photo-assets.example/images/201812/103/9e22038519f7604db5eec58211681f60_450x507.png\", \"http://cdn.photo-assets.example/images/201812/103/244eacfe163a2407a47b5ee48e797d0e_500x500.png\", \"http://cdn.photo-assets.example/images/201812/057/06a0dc1ac3b72801d93d9260058187c0_500x500.png\", \"http://cdn.photo-assets.example/images/201812/103/07d51d53998763a21a2aeef4f23a3b83_500x500.png\", \"http://cdn.photo-assets.example/images/201812/103/56b34639fcc8ecb2fdd192b79551e250_500x500.png\", \"http://cdn.photo-assets.example/images/201812/103/dde62ff80f0890ab972c0354141e2aa2_500x500.png\"],\n" +
            "\t\t\"size\": 443863,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.photo-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 1,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.sticker.tattoo2\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 70,\n" +
            "\t\t\"name\": \"Snowing\",\n" +
            "\t\t\"origin\": \"http://cdn.photo-assets.example/images/201812/103/c439c9ceba044215537e84fa1045eef5_640x640.png\",\n" +
            "\t\t\"effect\": \"http://cdn.photo-assets.example/images/201812/103/c439c9ceba044215537e84fa1045eef5_640x640.png\",\n" +
            "\t\t\"preview\": \"http://cdn.photo-assets.example/images/201812/103/c439c9ceba044215537e84fa1045eef5_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.photo-assets.example/uploadonly/201812/112/d6d6b943feca713ea0552ae07f66a4f2.zip\",\n" +
            "\t\t\"images\": [],\n" +
            "\t\t\"size\": 85651,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.photo-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 2,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.arsticker.xuejing\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 74,\n" +
            "\t\t\"name\": \"snow-ear\",\n" +
            "\t\t\"origin\": \"http://cdn.photo-assets.example/images/201812/103/3ff1b81b39fa685762dd475228613cf9_640x640.png\",\n" +
            "\t\t\"effect\": \"http://cdn.photo-assets.example/images/201812/103/3ff1b81b39fa685762dd475228613cf9_640x640.png\",\n" +
            "\t\t\"preview\": \"http://cdn.photo-assets.example/images/201812/103/3ff1b81b39fa685762dd475228613cf9_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.photo-assets.example/uploadonly/201812/112/cd8571ebad132177fc890160c683c323.zip\",\n" +
            "\t\t\"images\": [],\n" +
            "\t\t\"size\": 81822,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.photo-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 2,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 1,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.arsticker.xuehuaerduo\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 76,\n" +
            "\t\t\"name\": \"miaomiao\",\n" +
            "\t\t\"origin\": \"http://cdn.photo-assets.example/images/201812/103/b49a2e1b62a689c5ac046c0d6f649026_640x640.png\",\n" +
            "\t\t\"effect\": \"http://cdn.photo-assets.example/images/201812/103/b49a2e1b62a689c5ac046c0d6f649026_640x640.png\",\n" +
            "\t\t\"preview\": \"http://cdn.photo-assets.example/images/201812/103/b49a2e1b62a689c5ac046c0d6f649026_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.photo-assets.example/uploadonly/201812/112/33de24c35dbeea93a2475792a7940daf.zip\",\n" +
            "\t\t\"images\": [],\n" +
            "\t\t\"size\": 126581,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.photo-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 2,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.arsticker.miaomaio\"\n" +
            "\t}, {\n" +
            "\t\t\"id\": 75,\n" +
            "\t\t\"name\": \"lujiao-pink\",\n" +
            "\t\t\"origin\": \"http://cdn.photo-assets.example/images/201812/103/5de37bbb2e8618400b50c02447821eb7_640x640.png\",\n" +
            "\t\t\"effect\": \"http://cdn.photo-assets.example/images/201812/103/5de37bbb2e8618400b50c02447821eb7_640x640.png\",\n" +
            "\t\t\"preview\": \"http://cdn.photo-assets.example/images/201812/103/5de37bbb2e8618400b50c02447821eb7_640x640.png\",\n" +
            "\t\t\"isbanner\": 0,\n" +
            "\t\t\"banner\": \"\",\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"file\": \"http://cdn.photo-assets.example/uploadonly/201812/112/59ccf0ed33fba25d0b3115d3053ef365.zip\",\n" +
            "\t\t\"images\": [],\n" +
            "\t\t\"size\": 97957,\n" +
            "\t\t\"type\": [{\n" +
            "\t\t\t\"id\": \"20\",\n" +
            "\t\t\t\"name\": \"Hot Effects\",\n" +
            "\t\t\t\"preview\": \"http://cdn.photo-assets.example/images/201901/103/274c736ad5272053ddbc9fb4c7698ebd_200x200.png\",\n" +
            "\t\t\t\"sort\": \"1\"\n" +
            "\t\t}],\n" +
            "\t\t\"flow_type\": 2,\n" +
            "\t\t\"lock\": 0,\n" +
            "\t\t\"subscribe\": 0,\n" +
            "\t\t\"hot\": 0,\n" +
            "\t\t\"new\": 0,\n" +
            "\t\t\"package\": \"com.miritix.camera.android.arsticker.fenlujiao\"\n" +
            "\t}]\n" +
            "}";

    /**
     * buildTabs fills these three lists from the types whose unique_notice is 10003, 10004 or
     * 10001. openGalleryForUnlock only opens the gallery for the background, hair or frame feature
     * once the matching list is non-null, so these features stay inert until a flows load has
     * finished. Because the fields are static, they keep their last contents across fragment
     * instances.
     */
    public static ArrayList<DbStoreBean> bgStoreList;
    public static ArrayList<DbStoreBean> hairStoreList;
    public static ArrayList<DbStoreBean> frameStoreList;
    /**
     * openGalleryForUnlock sets the matching selected bean to null just before it launches the
     * gallery, so each launch starts with no selection carried over from an earlier one.
     */
    public static DbStoreBean bgSelectedBean;
    public static DbStoreBean hairSelectedBean;
    public static DbStoreBean frameSelectedBean;
    /**
     * Starts as true, and every skip button in the guide sets it to true again together with the
     * SP_NEW_USER_GUID_COMPLETE preference.
     */
    public static boolean guideCompleted = true;
    public View cameraIcon;
    public View cameraIconTwo;
    public View editView;
    public View beautyView;
    public View faceSwapView;
    public View collageView;
    public ImageView artFilterImage;
    public View cutoutView;
    public View timeMachineView;
    public TextView effectTextView;
    public TextView flowTextView;
    public TextView galleryTextView;
    public LottieAnimationView cameraLottieView;
    public RelativeLayout homeTabLayout;
    public RelativeLayout galleryTabLayout;
    /**
     * The seven MainFuncItem tiles are looked up in initUI. Five of them are also highlight
     * targets for guide steps three to seven, and two are hidden as soon as they are found.
     */
    public MainFuncItem oneTapYoungItem, oneTapFrameItem, changeHairItem,
            changeBgItem, editPicItem, dynamicWallpaperItem, collageItem;
    /**
     * Merged list of every flow entry shown on the home screen. loadFlows clears and refills it on
     * each response, HotAdapter receives this same list object, and buildTabs gives it in full to
     * the root tab and filters it for the other tabs.
     */
    public ArrayList<DbStoreBean> items = new ArrayList<>();
    /**
     * Each listener here receives every onStateChange call in the order it was added. initHotList
     * adds the banner header, when there is one, and the hot adapter on each call.
     */
    public ArrayList<StateListener> stateListeners = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * updateBannerItems fills it from the banner groups, and it must already be non-null because
     * that method begins by clearing it.
     */
    public ArrayList<DbStoreBean> bannerItems;
    public ConstraintLayout rootContainer;
    public NestedScrollView scrollView;
    public XTabLayout resourceTabLayout;
    public DiscoverViewPager resourceViewPager;
    /**
     * Server store types in the order the type request returned them. loadTypes replaces the
     * contents on each response, and buildTabs makes one tab per entry after the root tab.
     */
    public List<StoreTypeBean> resourceTypes = new ArrayList<>();
    /**
     * tabFragments and tabTitles are parallel lists: entry i of one is the page and entry i of the
     * other is its title, and index 0 always holds the root tab that buildTabs adds first.
     */
    public List<Fragment> tabFragments = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    public MainPagerAdapter pagerAdapter;
    /**
     * Becomes true once registerWallpaperReceiver reports that the wallpaper service is available.
     * After that, setupViewPager and request code 4098 neither register the receiver again nor
     * request an interstitial, and setupViewPager no longer shows the guide.
     */
    public boolean wallpaperChecked = false;
    /**
     * Holds the guide built by the latest showGuide call. The guide's click lambdas read this
     * field when they run, so they always act on the current helper.
     */
    public GuideHelper guideHelper;
    public SubscribeHelper subscribeHelper;
    public HomeBannerHeaderView bannerHeader;
    public CardView adCardView;
    public RelativeLayout adContainer;
    /**
     * Created only when the wallpaper service is available. The receiver unregisters itself on its
     * first broadcast, and onDestroy attempts to unregister it again.
     */
    public BroadcastReceiver wallpaperReceiver;
    /**
     * The seven guideMessage strings are bound, in order, into tv_guid_message by the
     * GuideLayout.bind overrides of guide steps one to seven.
     */
    public String guideMessageOne = "\u5728\u8fd9\u91cc\u53ef\u4ee5\u4f7f\u7528\u76f8\u673a\u62cd\u7167\n\u529f\u80fd\u8fdb\u884c\u62cd\u7167\u54e6~";
    public String guideMessageTwo = "\u8fd9\u91cc\u53ef\u4ee5\u6839\u636e\u60a8\u6240\u559c\u7231\u7684\u98ce\u683c\n\u7d20\u6750\u8fdb\u884c\u7167\u7247\u7684\u91cf\u8eab\u5b9a\u505a\u54e6~";
    public String guideMessageThree = "\u5728\u8fd9\u91cc\u53ef\u4ee5\u5c06\u56fe\u7247\u8fdb\u884c\u7f8e\u5316\u54e6~";
    public String guideMessageFour = "\u5728\u8fd9\u91cc\u53ef\u4ee5\u5c06\u56fe\u7247\u8bbe\u7f6e\u6210\n\u624b\u673a\u52a8\u6001\u58c1\u7eb8\u54e6~";
    public String guideMessageFive = "\u5728\u8fd9\u91cc\u53ef\u4ee5\u5c06\u4f60\u7684\u7167\u7247\n\u8fdb\u884c\u62fc\u63a5\u54e6~";
    public String guideMessageSix = "\u8fd9\u91cc\u53ef\u4ee5\u81ea\u7531\u7684\u4e3a\u4f60\u7684\u7167\u7247\n\u9009\u62e9\u53d1\u578b\u54e6~";
    public String guideMessageSeven = "\u8fd9\u91cc\u53ef\u4ee5\u8ba9\u4f60\u7684\u7167\u7247\u4f53\u9a8c\n\u4e0d\u540c\u7684\u80cc\u666f\u54e6~";

    public NewMainFragment() {
        // This callback instance is created but never handed to a request.
        new StoreCallback() {
            // The body mirrors loadFlows, with two differences: it appends to items without
            // clearing it first, and it builds the hot list instead of the tabs.
            @Override
            public void onResult(DbStoreResult result) {
                Map<StoreTypeBean, List<DbStoreBean>> typeItems;
                Map<StoreTypeBean, List<DbStoreBean>> groupItems;
                if (result != null && result.isValid()) {
                    typeItems = result.getTypeItems();
                    groupItems = result.getBannerGroups();
                } else {
                    // This call uses the PrefsUtil.get overload that takes the application
                    // context. An empty cache value makes the parser read DEFAULT_FLOW_DATA.
                    String cachedData = PrefsUtil.get(CameraApp.getApplication(), "FLOW_CACHE", "");
                    DbStoreResult cachedResult = DbStoreParser.parse(TextUtils.isEmpty(cachedData)
                            ? DEFAULT_FLOW_DATA
                            : cachedData);
                    typeItems = cachedResult.getTypeItems();
                    groupItems = cachedResult.getBannerGroups();
                }
                // Type lists are walked in the map's iteration order. Scanning stops once the
                // first list has given up its banner entries, so later lists get no install flags
                // and keep any banner entries they hold.
                Iterator<List<DbStoreBean>> iterator = typeItems.values().iterator();
                bannerItems = new ArrayList<>();
                ArrayList<DbStoreBean> allItems = new ArrayList<>();
                boolean isBanner = false;
                while (iterator.hasNext()) {
                    List<DbStoreBean> dbstores = iterator.next();
                    if (!isBanner) {
                        for (DbStoreBean db : dbstores) {
                            if (FilterInstallChecker.isInstalled(db.getPackageName())) {
                                db.setInstall(true);
                            }
                            if (db.isBanner()) {
                                bannerItems.add(db);
                            }
                        }
                        // removeAll takes the banner beans out of that type's own list, so they
                        // are left out of allItems unless another list also holds them.
                        if (bannerItems.size() > 0) {
                            dbstores.removeAll(bannerItems);
                            isBanner = true;
                        }
                    }
                    allItems.addAll(dbstores);
                }
                // updateBannerItems clears the banners just collected and replaces them with the
                // flattened banner groups, so the header built by initHotList shows the group
                // entries.
                updateBannerItems(groupItems);
                items.addAll(allItems);
                initHotList(bannerItems);
            }
        };
    }

    /**
     * Keeps the MainAdTimes counter per calendar day. It builds a text key from the year, the
     * month and the day; Calendar.MONTH counts from 0, hence the +1. The first call only stores
     * the key. On a later call with a different key it stores the new key and sets the counter to
     * 0, so loadInterstitialAd's cap starts again each day.
     */
    public static void resetAdDateIfNeeded() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int monty = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        String curDate = year + "年" + monty + "月" + day + "日";
        String specailAdDate = ShootPrefs.get("MainAdDate", "");
        if (TextUtils.isEmpty(specailAdDate)) {
            ShootPrefs.put("MainAdDate", curDate);

        } else {
            //判断当前系统时间是否与缓存的时间一致
            if (!TextUtils.equals(curDate, specailAdDate)) {
                //将当前的时间存储
                ShootPrefs.put("MainAdDate", curDate);
                //将次数进行归零
                ShootPrefs.put("MainAdTimes", 0);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_main;
    }

    /**
     * The ad tag on the log line marks this transition so it can be traced together with the ad
     * requests.
     */
    @Override
    public void onSelected() {
        super.onSelected();
        enableScroll(this);
        AppLog.d("CAMERA_APP_AD","NewMainFrag onSelected");
        // resumedOnce only becomes true in onUnselected, so the first selection of this page skips
        // the handleActivityResult call and later selections pass request code 10002 with result
        // 0.
        if(resumedOnce){
            handleActivityResult(10002, 0);
        }
    }

    /**
     * Set by onUnselected and never cleared, so it stays true for the rest of this fragment
     * instance's life.
     */
    public boolean resumedOnce = false;
    @Override
    public void onUnselected() {
        super.onUnselected();
        resumedOnce = true;
        AppLog.d("CAMERA_APP_AD","NewMainFrag onUnselected");
    }

    /**
     * Does nothing until the view is ready, because every step below touches views that initUI
     * looks up. The user-info callback only reports home_page_show, with is_guest_login set to "0"
     * when no user is returned and "1" otherwise. The native ad is skipped while an update is
     * running, and loadTypes starts the types, flows and tabs chain.
     */
    @Override
    public void initData() {
        if (isViewReady()) {
            //获取用户是否登录 true  false
            ResultStore.requestUserInfo(new UserInfoListener() {
                @Override
                public void onUserInfo(UserInfoBean userInfo) {
                    if (userInfo == null) {
                        Analytics.onEvent("home_page_show",
                                new Pair<String, String>("is_guest_login", "0"));
                    } else {
                        Analytics.onEvent("home_page_show",
                                new Pair<String, String>("is_guest_login", "1"));
                    }
                }
            });
            if (!UpdateHelper.isUpdating()) {
                showNativeAd(adCardView, adContainer, "121001");
            }

            UpdateManager.getInstance().check(getBaseActivity());
            loadTypes();

            AppLog.d("CAMERA_APP_AD", "Main_Native_showAd");
        }
    }


    /**
     * Binds the views from rootView, so it must run before any method that touches these fields,
     * such as loadTypes callbacks, setupViewPager and showGuide.
     */
    @Override
    public void initUI() {
        AppLog.d("####11####","NewMainFragment---initUI");
        scrollView = rootView.findViewById(R.id.nestedscrollview);

        cameraIcon = rootView.findViewById(R.id.iv_home_camera);
        effectTextView = rootView.findViewById(R.id.home_effect);
        editView = rootView.findViewById(R.id.home_edit);
        rootView.findViewById(R.id.iv_crown).setOnClickListener(this);
        collageView = rootView.findViewById(R.id.home_collage);
        beautyView = rootView.findViewById(R.id.home_beauty);
        faceSwapView = rootView.findViewById(R.id.home_faceSwap);
        flowTextView = rootView.findViewById(R.id.home_flow);
        rootView.findViewById(R.id.iv_main_setting).setOnClickListener(this);
        galleryTextView = rootView.findViewById(R.id.home_gallery);
        timeMachineView = rootView.findViewById(R.id.home_timemachine);
        cutoutView = rootView.findViewById(R.id.home_cutout);
        artFilterImage = rootView.findViewById(R.id.home_artfilter);
        recyclerView = rootView.findViewById(R.id.rlv_hot);
        cameraLottieView = rootView.findViewById(R.id.iv_home_camera_2);

        oneTapYoungItem = rootView.findViewById(R.id.func_one_tap_yong);
        oneTapFrameItem = rootView.findViewById(R.id.func_fugu_xiangkuang);
        changeHairItem = rootView.findViewById(R.id.func_change_hair);
        changeBgItem = rootView.findViewById(R.id.func_one_tap_change_bg);
        editPicItem = rootView.findViewById(R.id.func_edit_pic);
        dynamicWallpaperItem = rootView.findViewById(R.id.func_dynamic_wall_paper);
        collageItem = rootView.findViewById(R.id.func_pintu);

        homeTabLayout = rootView.findViewById(R.id.item_main_tab_home);
        galleryTabLayout = rootView.findViewById(R.id.item_main_tab_gallery);
        cameraIconTwo = rootView.findViewById(R.id.iv_home_camera_1);
        adCardView = rootView.findViewById(R.id.viewGroup1);
        adContainer = rootView.findViewById(R.id.adView1);

        // Both tiles are hidden here, but they still get this fragment as click listener below, so
        // their onClick cases work if they are shown again.
        oneTapYoungItem.setVisibility(View.GONE);
        oneTapFrameItem.setVisibility(View.GONE);

        resourceTabLayout = rootView.findViewById(R.id.tab_resource_type);
        resourceViewPager = rootView.findViewById(R.id.tab_resource_pager);
        rootContainer = rootView.findViewById(R.id.root_container);

        cameraIcon.setOnClickListener(this);
        effectTextView.setOnClickListener(this);
        editView.setOnClickListener(this);
        collageView.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        faceSwapView.setOnClickListener(this);
        flowTextView.setOnClickListener(this);
        galleryTextView.setOnClickListener(this);
        cutoutView.setOnClickListener(this);
        timeMachineView.setOnClickListener(this);

        oneTapYoungItem.setOnClickListener(this);
        oneTapFrameItem.setOnClickListener(this);
        changeHairItem.setOnClickListener(this);
        changeBgItem.setOnClickListener(this);
        editPicItem.setOnClickListener(this);
        dynamicWallpaperItem.setOnClickListener(this);
        collageItem.setOnClickListener(this);
        homeTabLayout.setOnClickListener(this);
        galleryTabLayout.setOnClickListener(this);
        cameraIconTwo.setOnClickListener(this);
        rootView.findViewById(R.id.home_artfilter_layout).setOnClickListener(this);

        // Keeps the grid from taking focus inside the NestedScrollView that holds it.
        recyclerView.setFocusable(false);

        // onPageSelected requests a new layout pass each time the page changes, so the
        // DiscoverViewPager is measured again with the page that is now showing.
        resourceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                resourceViewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Callback a passes gVar.d() to setCurrentItem as the page index with smooth scrolling.
        // Callbacks b and c do nothing.
        resourceTabLayout.addOnTabSelectedListener(new XTabLayout.d() {
            @Override
            public void a(XTabLayout.g gVar) {
                resourceViewPager.setCurrentItem(gVar.d(), true);
            }

            @Override
            public void b(XTabLayout.g gVar) {

            }

            @Override
            public void c(XTabLayout.g gVar) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * ClickUtil.isFastClick filters repeated taps per view id before anything else. The settings
     * button is handled before the permission check, so it opens even without storage permission.
     * Every other button needs WRITE_EXTERNAL_STORAGE: while it is denied the tap only triggers
     * the permission request (request code 0) and is dropped, so the user has to tap again once
     * permission is granted.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick(v.getId())) {
            return;
        }
        if (v.getId() == R.id.iv_main_setting) {
            Analytics.onEvent("set_up_button_click");
            Intent intent = new Intent(getBaseActivity(), AboutActivity.class);
            getBaseActivity().startActivityForResult(intent, 10002);
            return;
        }
        if (ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(getBaseActivity(), HomeActivity.storagePermissons, 0);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_crown:
                // The -1 is passed as is to SubscribeActivity.startActivity.
                SubscribeActivity.startActivity(getBaseActivity(), -1);
                break;
            case R.id.iv_home_camera:
            case R.id.iv_home_camera_1:
            case R.id.iv_home_camera_2:
                // All three camera buttons lead to the same path: checkCameraPermissons(true) on
                // the host HomeActivity, with no camera type set here, unlike the face swap, time
                // machine and art filter cases.
                HomeActivity activity = (HomeActivity) getBaseActivity();
                if (activity != null) {
                    activity.checkCameraPermissons(true);
                }
                break;
            case R.id.home_edit:
            case R.id.func_edit_pic:
                Analytics.onEvent("landscaping_pictures_click");
                // Each gallery button passes its own mode number (1, 3, 0, 30, 32 or 36) with
                // request code 10002. The unlock features use 20001 instead, in
                // openGalleryForUnlock.
                GalleryActivity.startGalleryForResultActivity(getActivity(), 1, 10002);
                break;
            case R.id.home_beauty:
                GalleryActivity.startGalleryForResultActivity(getActivity(), 3, 10002);
                break;
            case R.id.home_gallery:
            case R.id.item_main_tab_gallery:
                Analytics.onEvent("photo_album_click");
                GalleryActivity.startGalleryForResultActivity(getActivity(), 0, 10002);
                break;
            case R.id.item_main_tab_home:
                Analytics.onEvent("home_click");
                break;
            case R.id.home_collage:
            case R.id.func_pintu:
                Analytics.onEvent("fun_puzzle_click");
                GalleryActivity.startGalleryForResultActivity(getActivity(), 30, 10002);
                break;

            // The frame, hair, background and young tiles all go through checkUnlockAndRun with
            // their preference key, which either opens the gallery straight away or shows the
            // unlock dialog first.
            case R.id.func_fugu_xiangkuang:
                checkUnlockAndRun("ONETAP_FUNC_UNLOCK_PHOTO_FRAME");
                break;
            case R.id.func_change_hair:
                Analytics.onEvent("change_hairstyle_click");
                checkUnlockAndRun("ONETAP_FUNC_UNLOCK_CHANGE_HAIR");
                break;
            case R.id.home_flow:
            case R.id.func_dynamic_wall_paper:
                Analytics.onEvent("dynamic_wallpaper_click");
                GalleryActivity.startGalleryForResultActivity(getBaseActivity(), 32, 10002);
                break;
            case R.id.home_faceSwap:
                HomeActivity activity1 = (HomeActivity) getBaseActivity();
                if (activity1 != null) {
                    // The camera type has to be set before checkCameraPermissons, which is given
                    // true in the same way as the camera buttons.
                    activity1.setCameraType(40);
                    activity1.checkCameraPermissons(true);
                }
                break;
            case R.id.func_one_tap_change_bg:
            case R.id.home_cutout:
                Analytics.onEvent("change_background_with_one-click_click");
                checkUnlockAndRun("ONETAP_FUNC_UNLOCK_CHANGE_BG");
                break;
            case R.id.home_timemachine:
                HomeActivity activityIn = (HomeActivity) getBaseActivity();
                if (getBaseActivity() != null) {
                    activityIn.setCameraType(35);
                    activityIn.checkCameraPermissons(true);
                }
                break;
            case R.id.func_one_tap_yong:
                checkUnlockAndRun("ONETAP_FUNC_UNLOCK_YOUNG");
                break;
            // Whether AppConfig reports the app as unlocked decides the route: gallery mode 36
            // when unlocked, camera type 39 through HomeActivity otherwise.
            case R.id.home_artfilter_layout:
                if (AppConfig.getInstance().isUnlocked()) {
                    GalleryActivity.startGalleryForResultActivity(getBaseActivity(), 36, 10002);
                } else {
                    HomeActivity activityTwo = (HomeActivity) getBaseActivity();
                    if (activityTwo != null) {
                        activityTwo.setCameraType(39);
                        activityTwo.checkCameraPermissons(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    public SubscribeHelper getSubscribeHelper() {
        return subscribeHelper;
    }

    /**
     * Skips the dialog when an update is running or when ShootPrefs already holds true under the
     * key, and goes straight to openGalleryForUnlock. Otherwise it shows UnlockDialog with an
     * UnlockAction for the key. Only the hair and background keys log a pop_show event here. When
     * the dialog reports onUnlock, the same two keys log a pop_close_click event, and then the
     * gallery opens for the key that was captured.
     */
    public final void checkUnlockAndRun(final String type) {
        if (UpdateHelper.isUpdating() || ShootPrefs.get(type, false)) {
            openGalleryForUnlock(type);
        } else {
            if ("ONETAP_FUNC_UNLOCK_CHANGE_HAIR".equals(type)) {
                Analytics.onEvent("change_hairstyle_pop_show");
            } else if ("ONETAP_FUNC_UNLOCK_CHANGE_BG".equals(type)) {
                Analytics.onEvent("change_background_with_one-click_pop_show");
            }
            UnlockDialog.show(getBaseActivity(), type, new UnlockAction(this, type), new UnlockDialog.OnUnlockListener() {
                @Override
                public void onUnlock(String key) {
                    if ("ONETAP_FUNC_UNLOCK_CHANGE_HAIR".equals(type)) {
                        Analytics.onEvent("change_hairstyle_pop_close_click");
                    } else if ("ONETAP_FUNC_UNLOCK_CHANGE_BG".equals(type)) {
                        Analytics.onEvent("change_background_with_one-click_pop_close_click");
                    }
                    openGalleryForUnlock(type);
                }
            });
        }
    }

    /**
     * Maps each unlock key to a gallery mode, all with request code 20001: background 37, hair 50,
     * frame 51, young 52. The first three only launch when their static list exists. For example,
     * tapping change background before any flows response has reached buildTabs leaves bgStoreList
     * null, so nothing happens. Young needs no list, and an unknown key does nothing.
     */
    public final void openGalleryForUnlock(String type) {
        if ("ONETAP_FUNC_UNLOCK_CHANGE_BG".equals(type)) {
            if (bgStoreList != null) {
                bgSelectedBean = null;
                GalleryActivity.startGalleryForResultActivity(getBaseActivity(), 37, 20001);
            }
        } else if ("ONETAP_FUNC_UNLOCK_CHANGE_HAIR".equals(type)) {
            if (hairStoreList != null) {
                hairSelectedBean = null;
                GalleryActivity.startGalleryForResultActivity(getBaseActivity(), 50, 20001);
            }
        } else if ("ONETAP_FUNC_UNLOCK_PHOTO_FRAME".equals(type)) {
            if (frameStoreList != null) {
                frameSelectedBean = null;
                GalleryActivity.startGalleryForResultActivity(getBaseActivity(), 51, 20001);
            }
        } else if ("ONETAP_FUNC_UNLOCK_YOUNG".equals(type)) {
            GalleryActivity.startGalleryForResultActivity(getBaseActivity(), 52, 20001);
        }
    }


    /**
     * Linear scan over the array. An empty array returns false, and repeated values in it make no
     * difference.
     */
    public final boolean containsInt(int[] array, int value) {
        for (int ins : array) {
            if (value == ins) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver may already have unregistered itself, or never been registered.
        if (wallpaperReceiver != null) {
            try {
                // Any exception from unregisterReceiver is swallowed, so a receiver that already
                // unregistered itself in onReceive does not crash onDestroy.
                getBaseActivity().unregisterReceiver(wallpaperReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the remote data chain. A null type list hides the tab strip and the pager and stops
     * here, without requesting flows. Any non-null list, even an empty one, replaces resourceTypes
     * and calls loadFlows. With an empty list, buildTabs later finds no types and leaves the tab
     * views as they were.
     */
    public void loadTypes() {
        AppLog.d("ONE_TAP_CUTOUT", "loadDatas...");
        ResultStore.request("/v1/flows/getType", new TypeListener() {

            @Override
            public void onTypes(List<StoreTypeBean> datas) {
                AppLog.d("ONE_TAP_CUTOUT", "datas.size= " + (datas == null ? "-1" : datas.size() + ""));
                if (datas == null) {
                    resourceTabLayout.setVisibility(View.GONE);
                    resourceViewPager.setVisibility(View.GONE);

                } else {
                    if (resourceTypes.size() > 0) {
                        resourceTypes.clear();
                    }
                    resourceTypes.addAll(datas);
                    loadFlows();
                }

            }
        });
    }

    /**
     * Requests the flow entries and merges them into items. A null or invalid result falls back to
     * the FLOW_CACHE preference, and to DEFAULT_FLOW_DATA when that is empty. Banner groups go
     * first into allItems, then each type list, so a bean held by two lists appears twice.
     * Example: groups {G: [g1]}, types {T1: [a], T2: [b (banner), c], T3: [d]} gives [g1, a, c,
     * d]. b is removed from T2, and T3 is not scanned for install flags.
     */
    public final void loadFlows() {
        ResultStore.request("/v1/flows", new StoreCallback() {
            @Override
            public void onResult(DbStoreResult result) {
                Map<StoreTypeBean, List<DbStoreBean>> typeItems = null;
                Map<StoreTypeBean, List<DbStoreBean>> groupItems = null;
                if (result == null || !result.isValid()) {
                    // This lookup uses the PrefsUtil.get overload without a context, unlike the
                    // constructor's callback. The parsed fallback replaces result, so the rest of
                    // the method runs the same way for server and fallback data.
                    String temHotsTickerData = PrefsUtil.get("FLOW_CACHE", "");
                    if(TextUtils.isEmpty(temHotsTickerData)){
                        temHotsTickerData = DEFAULT_FLOW_DATA;
                    }
                    result = DbStoreParser.parse(temHotsTickerData);
                    typeItems = result.getTypeItems();
                    groupItems = result.getBannerGroups();
                } else {
                    typeItems = result.getTypeItems();
                    groupItems = result.getBannerGroups();
                }
                ArrayList<DbStoreBean> allItems = new ArrayList<>();
                ArrayList<DbStoreBean> bannerItemsTemp = new ArrayList<>();
                for (List<DbStoreBean> group : groupItems.values()) {
                    allItems.addAll(group);
                }
                boolean isBanner = false;
                // Scanning only continues until the first list that contains a banner entry. That
                // list loses its banner beans, and every later list is added unchanged, without
                // install flags set.
                for (List<DbStoreBean> dbstores : typeItems.values()) {
                    if (!isBanner) {
                        for (DbStoreBean db : dbstores) {
                            if (FilterInstallChecker.isInstalled(db.getPackageName())) {
                                db.setInstall(true);
                            }
                            if (db.isBanner()) {
                                bannerItemsTemp.add(db);
                            }
                        }

                        if (bannerItemsTemp.size() > 0) {
                            dbstores.removeAll(bannerItemsTemp);
                            isBanner = true;
                        }
                    }

                    allItems.addAll(dbstores);

                }
                // items is cleared and refilled rather than replaced, so HotAdapter and any other
                // holder of the same list object see the new contents.
                if (items.size() > 0) {
                    items.clear();
                }

                items.addAll(allItems);

                // buildTabs has to run after items is refilled, because both the root tab and the
                // per-type tabs are built from it.
                buildTabs();

            }

        });

    }

    /**
     * Called from buildTabs on each flows response, so the adapter and pager are rebuilt each
     * time. The off-screen limit equals the tab count, which keeps every tab page alive once
     * created. The adapter is attached before setupWithViewPager, so the tab strip is built from
     * the adapter just set.
     */
    public final void setupViewPager() {
        resourceTabLayout.setVisibility(View.VISIBLE);
        resourceViewPager.setVisibility(View.VISIBLE);
        pagerAdapter = new MainPagerAdapter(getBaseActivity().getSupportFragmentManager(), tabFragments, tabTitles);
        resourceViewPager.setOffscreenPageLimit(tabFragments.size());
        resourceViewPager.setAdapter(pagerAdapter);
        resourceTabLayout.setupWithViewPager(resourceViewPager);

        // The guide is only shown while wallpaperChecked is false. showGuide itself also returns
        // early once the guide has been completed.
        if (!wallpaperChecked) {
            if (isViewReady()) {
                showGuide();
            }
        }

        // The receiver is only registered with storage permission granted. If the service is
        // available, wallpaperChecked turns true and no interstitial is requested here. If it is
        // not, an interstitial with place key 2 is requested, but only when none is loading and
        // wallpaperAllowed is true.
        boolean hasStoragePermission = ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if(hasStoragePermission){
            if(!wallpaperChecked){
                wallpaperChecked = registerWallpaperReceiver();
                if (!wallpaperChecked) {
                    if (!adLoading && wallpaperAllowed) {
                        loadInterstitialAd(2);
                    }

                }
            }
        }
    }

    /**
     * Builds a seven-step guide once per install: it returns when SP_NEW_USER_GUID_COMPLETE is
     * true. Any earlier helper is dismissed first, so repeated calls from setupViewPager leave a
     * single guide. The helper is only stored in guideHelper at the end, and the step lambdas read
     * that field when clicked, so they act on the newest helper.
     */
    public final void showGuide() {
        if (PrefsUtil.get("SP_NEW_USER_GUID_COMPLETE", false)) {
            return;
        }
        if (guideHelper != null) {
            guideHelper.dismiss();
            guideHelper = null;
        }
        float left, top, right, bottom = 0;

        // Step one highlights a box 120 dp wide centred on the screen, from 140 dp to 20 dp above
        // the bottom edge. For example, with a 1080 × 2340 px screen and 3 px per dp: left = 540 −
        // 180 = 360, right = 720, top = 2340 − 420 = 1920, bottom = 2340 − 60 = 2280.
        left = ScreenUtil.getScreenWidth() / 2 - ScreenUtil.dpToPx(60);
        top = ScreenUtil.getScreenHeight() - ScreenUtil.dpToPx(140);
        right = ScreenUtil.getScreenWidth() / 2 + ScreenUtil.dpToPx(60);
        bottom = ScreenUtil.getScreenHeight() - ScreenUtil.dpToPx(20);
        RectF rectF = new RectF(left, top, right, bottom);

        final GuideBuilder builder = Highlight.with(this);
        builder.setTag("listener");
        builder.setStyle(1);
        builder.setCancelable(true);
        // Style 1 and a cancelable guide are fixed here. The step listener ignores step changes,
        // so the guide's progress is not stored until it is completed or skipped.
        builder.setOnStepListener(new GuideStepListener() {
            @Override
            public void onStep(int step) {
            }
        });

        GuideStep guideStepOne = GuideStep.create();
        GuideConfig.Builder configBuilderOne = new GuideConfig.Builder();
        // Tapping a step's highlight calls goToStep with the next index: step one calls 1, step
        // two calls 2, and so on up to step six calling 6. Only step seven's click ends the guide.
        GuideConfig guideConfigOne = configBuilderOne.setLayout(
                new GuideLayout(R.layout.view_guide_simple, Gravity.TOP, 2) {
                    @Override
                    public void bind(final View view, final GuideHelper helper) {
                        ((TextView) view.findViewById(R.id.tv_guid_message)).setText(guideMessageOne);
                    }
                }).setOnClick(v -> guideHelper.goToStep(1)).build();
        guideStepOne.addHighlight(rectF, GuideShape.RECTANGLE, guideConfigOne);
        guideStepOne.setLayout(R.layout.view_guide_simple_2, new int[]{});
        // Each step's tv_step_up button skips the rest of the guide: it dismisses the helper,
        // stores SP_NEW_USER_GUID_COMPLETE so showGuide and loadInterstitialAd treat the guide as
        // done, and sets guideCompleted.
        guideStepOne.setListener(new GuideViewListener() {
            @Override
            public void onViewReady(View view, GuideHelper helper) {
                view.findViewById(R.id.tv_step_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideHelper.dismiss();
                        PrefsUtil.put("SP_NEW_USER_GUID_COMPLETE", true);
                        guideCompleted = true;
                    }
                });

            }
        });
        builder.addStep(guideStepOne);

        GuideStep guideStepTwo = GuideStep.create();
        GuideConfig.Builder configBuilderTwo = new GuideConfig.Builder();
        GuideConfig guideConfigTwo = configBuilderTwo.setLayout(
                new GuideLayout(R.layout.view_guide_simple, Gravity.TOP, 2) {
                    @Override
                    public void bind(final View view, final GuideHelper helper) {
                        ((TextView) view.findViewById(R.id.tv_guid_message)).setText(guideMessageTwo);
                    }
                }).setOnClick(v -> guideHelper.goToStep(2)).build();

        // Steps two to seven highlight live views (the tab strip, then the edit, dynamic
        // wallpaper, collage, change hair and change background tiles), so they must already be
        // laid out when the guide shows.
        guideStepTwo.addHighlight(resourceTabLayout, GuideShape.RECTANGLE, guideConfigTwo);
        guideStepTwo.setLayout(R.layout.view_guide_simple_2, new int[]{});
        guideStepTwo.setListener(new GuideViewListener() {
            @Override
            public void onViewReady(View view, GuideHelper helper) {
                view.findViewById(R.id.tv_step_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideHelper.dismiss();
                        PrefsUtil.put("SP_NEW_USER_GUID_COMPLETE", true);
                        guideCompleted = true;
                    }
                });

            }
        });
        builder.addStep(guideStepTwo);

        GuideStep guideStepThree = GuideStep.create();
        GuideConfig.Builder configBuilderThree = new GuideConfig.Builder();
        // From step three on, the message layout uses Gravity.BOTTOM, while the first two steps
        // use Gravity.TOP. These steps also hide giv_finger_1 and show giv_finger instead.
        GuideConfig guideConfigThree = configBuilderThree.setLayout(
                new GuideLayout(R.layout.view_guide_simple, Gravity.BOTTOM, 2) {
                    @Override
                    public void bind(final View view, final GuideHelper helper) {
                        ((TextView) view.findViewById(R.id.tv_guid_message)).setText(guideMessageThree);
                        view.findViewById(R.id.giv_finger_1).setVisibility(View.GONE);
                        view.findViewById(R.id.giv_finger).setVisibility(View.VISIBLE);
                    }
                }).setOnClick(v -> guideHelper.goToStep(3)).build();
        guideStepThree.addHighlight(editPicItem, GuideShape.RECTANGLE, guideConfigThree);
        guideStepThree.setLayout(R.layout.view_guide_simple_2, new int[]{});
        guideStepThree.setListener(new GuideViewListener() {
            @Override
            public void onViewReady(View view, GuideHelper helper) {
                view.findViewById(R.id.tv_step_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideHelper.dismiss();
                        PrefsUtil.put("SP_NEW_USER_GUID_COMPLETE", true);
                        guideCompleted = true;
                    }
                });

            }
        });
        builder.addStep(guideStepThree);

        GuideStep guideStepFour = GuideStep.create();
        GuideConfig.Builder configBuilderFour = new GuideConfig.Builder();
        GuideConfig guideConfigFour = configBuilderFour.setLayout(
                new GuideLayout(R.layout.view_guide_simple, Gravity.BOTTOM, 2) {
                    @Override
                    public void bind(final View view, final GuideHelper helper) {
                        ((TextView) view.findViewById(R.id.tv_guid_message)).setText(guideMessageFour);
                        view.findViewById(R.id.giv_finger_1).setVisibility(View.GONE);
                        view.findViewById(R.id.giv_finger).setVisibility(View.VISIBLE);
                    }
                }).setOnClick(v -> guideHelper.goToStep(4)).build();
        guideStepFour.addHighlight(dynamicWallpaperItem, GuideShape.RECTANGLE, guideConfigFour);
        guideStepFour.setLayout(R.layout.view_guide_simple_2, new int[]{});
        guideStepFour.setListener(new GuideViewListener() {
            @Override
            public void onViewReady(View view, GuideHelper helper) {
                view.findViewById(R.id.tv_step_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideHelper.dismiss();
                        PrefsUtil.put("SP_NEW_USER_GUID_COMPLETE", true);
                        guideCompleted = true;
                    }
                });
            }
        });
        builder.addStep(guideStepFour);

        GuideStep guideStepFive = GuideStep.create();
        GuideConfig.Builder configBuilderFive = new GuideConfig.Builder();
        GuideConfig guideConfigFive = configBuilderFive.setLayout(
                new GuideLayout(R.layout.view_guide_simple, Gravity.BOTTOM, 2) {
                    @Override
                    public void bind(final View view, final GuideHelper helper) {
                        ((TextView) view.findViewById(R.id.tv_guid_message)).setText(guideMessageFive);
                        view.findViewById(R.id.giv_finger_1).setVisibility(View.GONE);
                        view.findViewById(R.id.giv_finger).setVisibility(View.VISIBLE);
                    }
                }).setOnClick(v -> guideHelper.goToStep(5)).build();
        guideStepFive.addHighlight(collageItem, GuideShape.RECTANGLE, guideConfigFive);
        guideStepFive.setLayout(R.layout.view_guide_simple_2, new int[]{});
        guideStepFive.setListener(new GuideViewListener() {
            @Override
            public void onViewReady(View view, GuideHelper helper) {
                view.findViewById(R.id.tv_step_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideHelper.dismiss();
                        PrefsUtil.put("SP_NEW_USER_GUID_COMPLETE", true);
                        guideCompleted = true;
                    }
                });

            }
        });
        builder.addStep(guideStepFive);

        GuideStep guideStepSix = GuideStep.create();
        GuideConfig.Builder configBuilderSix = new GuideConfig.Builder();
        GuideConfig guideConfigSix = configBuilderSix.setLayout(
                new GuideLayout(R.layout.view_guide_simple, Gravity.BOTTOM, 2) {
                    @Override
                    public void bind(final View view, final GuideHelper helper) {
                        ((TextView) view.findViewById(R.id.tv_guid_message)).setText(guideMessageSix);
                        view.findViewById(R.id.giv_finger_1).setVisibility(View.GONE);
                        view.findViewById(R.id.giv_finger).setVisibility(View.VISIBLE);
                    }
                }).setOnClick(v -> guideHelper.goToStep(6)).build();
        guideStepSix.addHighlight(changeHairItem, GuideShape.RECTANGLE, guideConfigSix);
        guideStepSix.setLayout(R.layout.view_guide_simple_2, new int[]{});
        guideStepSix.setListener(new GuideViewListener() {
            @Override
            public void onViewReady(View view, GuideHelper helper) {
                view.findViewById(R.id.tv_step_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideHelper.dismiss();
                        PrefsUtil.put("SP_NEW_USER_GUID_COMPLETE", true);
                        guideCompleted = true;
                    }
                });
            }
        });
        builder.addStep(guideStepSix);

        GuideStep guideStepSeven = GuideStep.create();
        GuideConfig.Builder configBuilderSeven = new GuideConfig.Builder();
        GuideConfig guideConfigSeven = configBuilderSeven.setLayout(
                new GuideLayout(R.layout.view_guide_simple, Gravity.BOTTOM, 2) {
                    @Override
                    public void bind(final View view, final GuideHelper helper) {
                        ((TextView) view.findViewById(R.id.tv_guid_message)).setText(guideMessageSeven);
                        view.findViewById(R.id.giv_finger_1).setVisibility(View.GONE);
                        view.findViewById(R.id.giv_finger).setVisibility(View.VISIBLE);
                    }
                }).setOnClick(v -> {
            guideHelper.dismiss();
            PrefsUtil.put("SP_NEW_USER_GUID_COMPLETE", true);
        }).build();
        guideStepSeven.addHighlight(changeBgItem, GuideShape.RECTANGLE, guideConfigSeven);
        guideStepSeven.setLayout(R.layout.view_guide_simple_2, new int[]{});
        guideStepSeven.setListener(new GuideViewListener() {
            @Override
            public void onViewReady(View view, GuideHelper helper) {
                view.findViewById(R.id.tv_step_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideHelper.dismiss();
                        PrefsUtil.put("SP_NEW_USER_GUID_COMPLETE", true);
                        guideCompleted = true;
                    }
                });
            }
        });
        builder.addStep(guideStepSeven);

        guideHelper = builder.build();
    }

    /**
     * Only a bean whose package maps to StickerType.NORMAL_STICKER does anything here: it opens
     * StickerDetailActivity with the arguments 1 and 2. A null bean is ignored.
     */
    @Override
    public void onStoreItemClick(DbStoreBean bean) {
        if (bean != null) {
            StickerType type = StoreNavigator.getStickerType(bean.getPackageName());
            if (type == StickerType.NORMAL_STICKER) {
                StickerDetailActivity.startActivityForResult(getBaseActivity(), bean, 1, 2);
            } else if (type == StickerType.AR_STICKER) {
            } else if (type == StickerType.FILTER) {
            }
        }
    }

    /**
     * When StoreNavigator.Mode reports mode 1 as supported, the action depends on the sticker
     * type: AR stickers apply through HomeActivity.applyHotAR with -10 and are reported, filters
     * are reported and opened in FilterApplyDialog, and normal stickers are reported and open
     * gallery mode 5 with the type code and package name under request code 10002. Without that
     * support, the package is opened through StoreNavigator.openPackage. A null bean is ignored.
     */
    @Override
    public void onBannerClick(DbStoreBean bean) {
        if (bean != null) {
            StickerType type = StoreNavigator.getStickerType(bean.getPackageName());
            if (StoreNavigator.Mode.isSupported(1)) {
                if (type == StickerType.AR_STICKER) {
                    HomeActivity activity = (HomeActivity) getActivity();
                    if (activity != null) {
                        activity.applyHotAR(-10, bean.getPackageName(), false);
                    }
                    AnalyticsReporter.report(CameraApp.getApplication(), "ARStickerApply", bean.getPackageName());
                } else if (type == StickerType.FILTER) {
                    AnalyticsReporter.report(CameraApp.getApplication(), "ShopFilterApply", bean.getPackageName());
                    // When mode 1 is also available, the dialog is set to detail-only and its
                    // dismissal hides the activity's bottom UI again. Otherwise a plain dialog
                    // applies the package.
                    if (StoreNavigator.Mode.isAvailable(1)) {
                        FilterApplyDialog dialog = new FilterApplyDialog(getBaseActivity());
                        dialog.apply(bean.getPackageName(), null);
                        dialog.setOnlyDetail(true);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                getBaseActivity().hideBottomUIMenu();
                            }
                        });
                    } else {
                        new FilterApplyDialog(getBaseActivity()).apply(bean.getPackageName(), null);
                    }
                } else if (type == StickerType.NORMAL_STICKER) {
                    AnalyticsReporter.report(CameraApp.getApplication(), "StickerApply", bean.getPackageName());
                    GalleryActivity.startGalleryForResultActivity(getBaseActivity(), 5, type.getCode(), bean.getPackageName(), 10002);
                }
            } else {
                StoreNavigator.openPackage(getBaseActivity(), bean.getPackageName());
            }
        }

    }

    /**
     * Passes each state change on, unchanged, to every listener in stateListeners in the order
     * they were added.
     */
    @Override
    public void onStateChange(String packageName, boolean hasUpdate, boolean hasInstall) {
        for (StateListener listener : stateListeners) {
            listener.StateChange(packageName, hasUpdate, hasInstall);
        }

    }

    /**
     * Returns early when initUI has not bound the grid yet. The adapter shares the items list, so
     * later changes to items reach it once it is notified. The banner header is only created for a
     * non-empty list. The span lookup, which is presumably what lets the header span the two
     * columns, is added whenever the bannerHeader field is set, so a header from an earlier call
     * also keeps it. Nested scrolling is turned off so the enclosing NestedScrollView handles
     * scrolling.
     */
    public final void initHotList(ArrayList<DbStoreBean> banners) {
        if (recyclerView == null) {
            return;
        }
        HotAdapter hotAdapter = new HotAdapter(getBaseActivity(), items, this);
        if (banners.size() > 0) {
            bannerHeader = new HomeBannerHeaderView(getBaseActivity(), this);
            bannerHeader.setData(banners);
            hotAdapter.addHeader(bannerHeader);
            stateListeners.add(bannerHeader);
        }
        GridLayoutManager manager = new GridLayoutManager(getBaseActivity(), 2, GridLayoutManager.VERTICAL, false);
        if (bannerHeader != null) {
            manager.setSpanSizeLookup(new StoreSpanSizeLookup(manager));
        }
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new HomeItemDecoration(banners.size() > 0));
        stateListeners.add(hotAdapter);
        recyclerView.setAdapter(hotAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Replaces the contents of bannerItems with every banner group list, in the map's iteration
     * order. bannerItems has to be non-null before this runs.
     */
    public final void updateBannerItems(Map<StoreTypeBean, List<DbStoreBean>> groupItems) {
        bannerItems.clear();
        for (List<DbStoreBean> list : groupItems.values()) {
            bannerItems.addAll(list);
        }
    }

    /**
     * A null adContainer returns at once. On a cache hit the cached response is shown and the
     * whole AdCache.cache is cleared, not only this key. Otherwise an ad is loaded 26 px narrower
     * than the screen, with -2.0F passed as the height. On load the card is made visible, old ad
     * views are removed and the new ad is shown. Errors are only logged, so the card keeps
     * whatever visibility it had.
     */
    public final void showNativeAd(ViewGroup viewGroup, RelativeLayout adContainer, String resultKey) {
        if (adContainer == null)
            return;
        if (AdCache.cache.containsKey(resultKey)) {
            if(viewGroup.getVisibility() == View.GONE) {
                viewGroup.setVisibility(View.VISIBLE);
            }
            if(adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
            AdCache.cache.get(resultKey).show(adContainer);
            AdCache.cache.clear();
        } else {
            NativeAd.loadAd(resultKey, AdParam.create().setSize(ScreenUtil.getScreenWidth() - 26, -2.0F).build(), new NativerAdListener() {
                @Override
                public void onAdClicked(String s) {

                }

                @Override
                public void onAdLoaded(String s, NativerAdResponse nativerAdResponse) {
                    if(viewGroup.getVisibility() == View.GONE) {
                        viewGroup.setVisibility(View.VISIBLE);
                    }
                    if(adContainer.getChildCount() > 0) {
                        adContainer.removeAllViews();
                    }
                    nativerAdResponse.show(adContainer);
                    AppLog.d("CAMERA_APP_AD", "MainShowAdSuccess");
                }

                @Override
                public void onError(String s, String s1) {
                    AppLog.d("CAMERA_APP_AD", "Main" + s1);
                }

                @Override
                public void onAdClosed(String s) {

                }
            });
        }
    }

    /**
     * Rebuilds every tab from items and resourceTypes. With no items it hides the tab views. With
     * items but no types it changes nothing. Otherwise the root tab, id -1, gets all items, and
     * each type tab gets the items whose getStoreType array contains the type id. For example, an
     * item with store types [20, 5] and types 20 and 7 lands in the root tab and tab 20 only.
     */
    public final void buildTabs() {
        if (items.size() > 0) {
            if (resourceTypes.size() > 0) {
                if (tabFragments.size() > 0) {
                    tabFragments.clear();
                }
                if (tabTitles.size() > 0) {
                    tabTitles.clear();
                }
                AppLog.d("ONE_TAP_CUTOUT", "itemDatas: " + items.size() + ", resourceTypes: " + resourceTypes.size());
                StoreTypeBean root = new StoreTypeBean();
                root.setId(-1);
                root.setName("全部");
                tabFragments.add(TabFragmentFactory.create(root, items));
                tabTitles.add(root.getName());
                for (StoreTypeBean type : resourceTypes) {
                    ArrayList<DbStoreBean> dbStoreBeanArrayList = new ArrayList<>();
                    for (DbStoreBean dbStore : items) {
                        if (containsInt(dbStore.getStoreType(), type.getId())) {
                            dbStoreBeanArrayList.add(dbStore);
                        }
                    }
                    // A unique_notice of 10003, 10004 or 10001 also copies that tab's items into
                    // the static background, hair or frame list. When several types share a notice
                    // the last one wins. When none matches, the static list keeps its previous
                    // value, which is null before the first match.
                    if (type.getUnique_notice() == 10003) {
                        bgStoreList = new ArrayList<>();
                        bgStoreList.addAll(dbStoreBeanArrayList);
                    }
                    if (type.getUnique_notice() == 10004) {
                        hairStoreList = new ArrayList<>();
                        hairStoreList.addAll(dbStoreBeanArrayList);
                    }
                    if (type.getUnique_notice() == 10001) {
                        frameStoreList = new ArrayList<>();
                        frameStoreList.addAll(dbStoreBeanArrayList);
                    }
                    tabFragments.add(TabFragmentFactory.create(type, dbStoreBeanArrayList));
                    tabTitles.add(type.getName());
                }
                // setupViewPager runs only on this path, so the pager, the guide, the wallpaper
                // check and the interstitial all wait for both types and items to be present.
                setupViewPager();
            }
        } else {
            resourceTabLayout.setVisibility(View.GONE);
            resourceViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Returns whether the wallpaper service is available for 4097, not whether registration
     * succeeded: an exception while registering is swallowed and true is still returned. The
     * receiver listens for the trigger_show_open_tips action on the activity. Its first broadcast
     * unregisters it and, one second later, shows SystemWallPaperPage. The delay is posted to the
     * looper of the thread that runs onReceive.
     */
    public final boolean registerWallpaperReceiver() {
        Context app = getBaseActivity();

        boolean isWallpaperAvailable = SystemWallpaperService.Companion.isAvailable(app, 4097);
        if (isWallpaperAvailable) {
            try {
                wallpaperReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        getBaseActivity().unregisterReceiver(this);
                        AppLog.i("收到 壁纸服务的启动广播");

                        Handler handler = new Handler(Looper.myLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SystemWallPaperPage.Companion.show(getBaseActivity());
                            }
                        }, 1000L);
                    }
                };

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("trigger_show_open_tips");
                getBaseActivity().registerReceiver(wallpaperReceiver, intentFilter);
            } catch (Exception e) {
            }
        }
        return isWallpaperAvailable;
    }

    /**
     * Handles two request codes and ignores any other. For 4097 it reports to the wallpaper
     * service whether the result was RESULT_OK, then may request an interstitial with place key 2.
     * For 4098 it repeats setupViewPager's registration step, without checking storage permission,
     * while wallpaperChecked is still false.
     */
    public void handleActivityResult(int requestCode, int resultCode) {
        if (requestCode == 4097) {
            AppLog.i("发起壁纸结果回调 onActivityResult resultCode = " + resultCode);
            SystemWallpaperService.Companion.onWallpaperResult(CameraApp.sApp, resultCode == Activity.RESULT_OK);
            if(!adLoading && wallpaperAllowed){
                loadInterstitialAd(2);
            }
        } else if (requestCode == 4098) {
            if (!wallpaperChecked) {
                wallpaperChecked = registerWallpaperReceiver();
                if (!wallpaperChecked) {
                    if(!adLoading && wallpaperAllowed){
                        loadInterstitialAd(2);
                    }
                }
            }
        }

    }

    public void onInterstitialCallback(int requestKey) {
    }

    /**
     * wallpaperAllowed is false from the moment an interstitial shows until it closes or a request
     * fails. adLoading is true from the start of a request until it loads or fails. Together these
     * two flags gate each call to loadInterstitialAd in this class.
     */
    public boolean wallpaperAllowed = true;
    public boolean adLoading = false;

    /**
     * Returns without a request while an update is running or until the guide has been completed.
     * After resetting the daily counter it compares MainAdTimes with remotMaxTimes, which defaults
     * to 3. For example, with a cap of 3, a counter at 3 logs the over-limit event and returns,
     * while a counter at 2 requests placement 110001. Place keys other than 2 and 3 are capped the
     * same way but log nothing.
     */
    public final void loadInterstitialAd(int placeKey) {
        if (UpdateHelper.isUpdating()) {
            return;
        }
        if (!PrefsUtil.get("SP_NEW_USER_GUID_COMPLETE", false)) {
            return;
        }
        AppLog.i("首页展示插屏 = " + placeKey);
        resetAdDateIfNeeded();
        //当前展示次数
        int curTimes = ShootPrefs.get("MainAdTimes", 0);
        //广告展示最大次数
        int configMaxTimes = ShootPrefs.get("remotMaxTimes", 3);
        if(curTimes >= configMaxTimes){
            if(placeKey == 2){
                Analytics.onEvent("ad_request", Pair.create("app_inside_ad_request",
                        "冷启动插屏广告发起失败次数超限" + placeKey));
            }else if(placeKey == 3){
                Analytics.onEvent("ad_request", Pair.create("app_inside_ad_request",
                        "热启动插屏广告发起失败次数超限" + placeKey));
            }
            return;
        }
        loadInterstitial("110001", placeKey);
    }



    public final void loadInterstitial(String placementId, int placeKey) {
        // adLoading is set before the request so that callers checking it do not start a second
        // load while this one is in flight.
        adLoading = true;
        // The ad is sized 100 px narrower than the activity's screen width, with -2.0F passed as
        // the height, the same value the native ad uses.
        int adWidth = ScreenUtil.getScreenWidth(getBaseActivity()) - 100;
        AdParam adParam = AdParam.create()
                .setSize(adWidth, -2.0F)
                .build();
        if(placeKey == 2){
            Analytics.onEvent("ad_request", Pair.create("app_inside_ad_request",
                    "冷启动插屏广告请求"));
        }else if(placeKey == 3){
            Analytics.onEvent("ad_request", Pair.create("app_inside_ad_request",
                    "热启动插屏广告请求"));
        }
        InterstitialAd.loadAd(placementId, adParam, new InterstitialAdListener() {
            @Override
            public void onAdClicked(String i) {

            }

            @Override
            public void onAdLoaded(String placementId, InterstitialAdResponse interstitialAdResponse) {
                if (ActivityUtil.isDestroyed(getBaseActivity())) {
                    return;
                }
                interstitialAdResponse.show();
                wallpaperAllowed = false;
                adLoading = false;
                //插屏展示次数+1
                int currentAdCount = ShootPrefs.get("MainAdTimes", 0);
                ShootPrefs.put("MainAdTimes", currentAdCount + 1);

                if(placeKey == 2){
                    Analytics.onEvent("ad_show", Pair.create("app_inside_ad_show",
                            "冷启动插屏广告展示"));
                }else if(placeKey == 3){
                    Analytics.onEvent("ad_show", Pair.create("app_inside_ad_show",
                            "热启动插屏广告展示"));
                }
            }

            @Override
            public void onError(String i, String s1) {
                AppLog.d(i + "----" + s1);
                wallpaperAllowed = true;
                adLoading = false;
            }

            @Override
            public void onAdClosed(String s) {
                wallpaperAllowed = true;
            }
        });
    }
}
