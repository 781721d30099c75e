/*
 * Shows the sticker from the bean extra: its name and its effect image. On apply, an installed
 * sticker is opened through StoreNavigator with the entrance it was started with. Otherwise it is
 * downloaded through DownloadManager with the progress shown on the button, and apply runs again
 * once the download completes. A failed download turns the button into a retry.
 */
package com.miritix.camera.android.store.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.download.ActivityDownloadCallback;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.store.util.StoreNavigator;
import com.xym.beauty.camera.R;

/**
 * A sticker's page: its effect image and name, and an apply button that downloads the sticker when
 * needed and hands it back (name and type) to the screen that opened this one.
 */
public class StickerDetailActivity extends BaseActivity {
    /**
     * The bean is stored as a Serializable extra and read back with getSerializableExtra.
     */
    private static final String EXTRA_BEAN = "store_bean";
    private static final String EXTRA_ENTRANCE = "store_entrance";

    private DbStoreBean bean;
    private TextView applyButton;

    /**
     * The only place shown that fills both extras; the caller gets the result in onActivityResult
     * under requestCode.
     */
    public static void startActivityForResult(Activity activity, DbStoreBean bean, int entrance, int requestCode) {
        Intent intent = new Intent(activity, StickerDetailActivity.class);
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.str_activity_sticker_detail);
        // Expects the screen to be started through startActivityForResult above, which puts the
        // bean.
        bean = (DbStoreBean) getIntent().getSerializableExtra(EXTRA_BEAN);
        ((TextView) findViewById(R.id.str_sticker_name)).setText(bean.getName());
        // Glide.with(this) ties the image load to this activity's lifecycle.
        Glide.with(this).load(bean.getEffectUrl()).into((ImageView) findViewById(R.id.str_sticker_image));
        findViewById(R.id.str_sticker_back).setOnClickListener(v -> finish());
        applyButton = findViewById(R.id.str_sticker_apply);
        applyButton.setOnClickListener(v -> apply());
    }

    private void apply() {
        if (bean.isInstall()) {
            // The entrance defaults to 2 when the intent has none.
            StoreNavigator.openResource(this, getIntent().getIntExtra(EXTRA_ENTRANCE, 2), bean.getPackageName(), -1, null);
            return;
        }
        // Disabled while downloading, so another tap cannot start a second download.
        applyButton.setEnabled(false);
        DownloadManager.getInstance().addCallback(StoreNavigator.getResourceType(bean.getPackageName()),
                bean.getDownloadFileUrl(), bean.getPackageName(), new ActivityDownloadCallback(this) {
                    @Override
                    public void onProgress(BaseDownloadTask task, int progress) {
                        // The progress value is shown as-is with a percent sign, e.g. 42 becomes
                        // "42%".
                        applyButton.setText(progress + "%");
                    }

                    @Override
                    public void onCompleted(BaseDownloadTask task) {
                        applyButton.setEnabled(true);
                        applyButton.setText(R.string.str_apply);
                        // Running apply again checks isInstall anew on the finished package.
                        apply();
                    }

                    @Override
                    public void onError(BaseDownloadTask task, Throwable e) {
                        applyButton.setEnabled(true);
                        // Enabling the button again lets a tap restart the download.
                        applyButton.setText(R.string.str_retry);
                    }
                });
    }
}
