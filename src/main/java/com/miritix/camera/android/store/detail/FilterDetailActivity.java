/*
 * Gets the flow list from ResultStore, or the cached FLOW_CACHE copy when the result is missing or
 * invalid, then keeps the filter beans of the matching store groups. Each bean is kept once, in
 * first-seen order, and handed with the store type to FilterDetailAdapter. Returning from the
 * local resources screen redraws the rows.
 */
package com.miritix.camera.android.store.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.DbStoreParser;
import com.miritix.camera.android.database.store.DbStoreResult;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.EditIntentHelper;
import com.miritix.camera.android.edit.base.StickerType;
import com.miritix.camera.android.store.LocalResourceActivity;
import com.miritix.camera.android.store.adapter.FilterDetailAdapter;
import com.miritix.camera.android.store.util.ResultStore;
import com.miritix.camera.android.store.util.StoreNavigator;
import com.miritix.camera.android.util.PrefsUtil;
import com.xym.beauty.camera.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Filter store: the filter beans of the StoreTypeBean it was opened with (EditIntentHelper's
 * extra; all filters without one), each downloaded and applied from its row. A button opens
 * the local resources.
 */
public class FilterDetailActivity extends BaseActivity {
    /**
     * The same key is used by StoreActvity and StickerDetailActivity.
     */
    private static final String EXTRA_ENTRANCE = "store_entrance";
    private static final int REQUEST_LOCAL = 1;

    /**
     * Null until the first showFilters call, which is why onActivityResult checks it.
     */
    private FilterDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.str_activity_filter_detail);
        findViewById(R.id.str_filter_back).setOnClickListener(v -> finish());
        findViewById(R.id.str_filter_local).setOnClickListener(v ->
                startActivityForResult(new Intent(this, LocalResourceActivity.class), REQUEST_LOCAL));
        ResultStore.request("/v1/flows", this::showFilters);
    }

    private void showFilters(DbStoreResult result) {
        // The answer can come back while the activity is closing; then no views are touched.
        if (isFinishing()) {
            return;
        }
        // Without the server, the last flow list it gave is used.
        if (result == null || !result.isValid()) {
            result = DbStoreParser.parse(PrefsUtil.get("FLOW_CACHE", ""));
        }
        // A null store type means no group filter, so every group is read.
        StoreTypeBean storeType = EditIntentHelper.getStoreTypeBean(getIntent());
        // The set drops a bean met in more than one group, as DbStoreBean's equals decides, and
        // keeps the order beans were first seen.
        Set<DbStoreBean> filters = new LinkedHashSet<>();
        for (Map.Entry<StoreTypeBean, List<DbStoreBean>> entry : result.getTypeItems().entrySet()) {
            // Groups are matched to the intent's store type with equals.
            if (storeType == null || storeType.equals(entry.getKey())) {
                for (DbStoreBean bean : entry.getValue()) {
                    if (StoreNavigator.getResourceType(bean.getPackageName()) == StickerType.FILTER) {
                        filters.add(bean);
                    }
                }
            }
        }
        // A new adapter is made on each call, replacing any earlier one.
        adapter = new FilterDetailAdapter(this, new ArrayList<>(filters), storeType);
        RecyclerView list = findViewById(R.id.str_filter_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    public int getStoreEntrance() {
        // Gives 2 when the intent has no entrance extra.
        return getIntent().getIntExtra(EXTRA_ENTRANCE, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Packages deleted there go back to the not-installed state here.
        if (requestCode == REQUEST_LOCAL && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
