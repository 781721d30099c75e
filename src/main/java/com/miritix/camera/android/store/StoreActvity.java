package com.miritix.camera.android.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.DbStoreParser;
import com.miritix.camera.android.database.store.DbStoreResult;
import com.miritix.camera.android.store.adapter.BannerPagerAdapter;
import com.miritix.camera.android.store.util.ResultStore;
import com.miritix.camera.android.util.PrefsUtil;
import com.xym.beauty.camera.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Sticker store: an endless pager of the banner beans of the flow list. A sticker chosen in its
 * detail screen is handed back to the screen that opened the store.
 */
public class StoreActvity extends BaseActivity {
    /** Int extra: the entrance the store was opened from (1 home, 2 camera, the default). */
    private static final String EXTRA_ENTRANCE = "store_entrance";
    private static final int REQUEST_DETAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.str_activity_store);
        findViewById(R.id.str_store_back).setOnClickListener(v -> finish());
        ResultStore.request("/v1/flows", this::showBanners);
    }

    private void showBanners(DbStoreResult result) {
        if (isFinishing()) {
            return;
        }
        // Without the server, the last flow list it gave is used.
        if (result == null || !result.isValid()) {
            result = DbStoreParser.parse(PrefsUtil.get("FLOW_CACHE", ""));
        }
        Set<DbStoreBean> banners = new LinkedHashSet<>();
        for (List<DbStoreBean> group : result.getBannerGroups().values()) {
            banners.addAll(group);
        }
        if (!banners.isEmpty()) {
            ViewPager pager = findViewById(R.id.str_store_pager);
            pager.setAdapter(new BannerPagerAdapter(this, new ArrayList<>(banners), null));
        }
    }

    public int getStoreEntrance() {
        return getIntent().getIntExtra(EXTRA_ENTRANCE, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
