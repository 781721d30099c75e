package com.miritix.camera.android.shoot.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.StickerType;
import com.miritix.camera.android.store.detail.FilterDetailActivity;
import com.miritix.camera.android.util.PrefsUtil;
import com.miritix.camera.android.vip.util.VipUtil;
import com.xym.beauty.camera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera filter panel: "none", then the installed filter packages, then an entry to the filter
 * store. The packages come in the order the local resource screen saved (LOCAL_FILTER_ORDER),
 * others after them. A chosen filter goes to the preview's renderer by package name (null for
 * none).
 */
public class FilterControlView extends FrameLayout {

    private static final int REQUEST_FILTER_STORE = 10001;
    private static final String ORDER_KEY = "LOCAL_FILTER_ORDER";

    private final RecyclerView list;
    private final PanelListAdapter adapter;
    private List<DbStoreBean> beans = new ArrayList<>();
    private CustomPreview cameraView;
    private boolean init;
    /** Chosen filter: -1 for none, else its position in beans. */
    private int chosen = -1;

    public FilterControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.panels_bg);
        LayoutInflater.from(context).inflate(R.layout.panels_list_control, this, true);
        list = (RecyclerView) findViewById(R.id.panels_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new PanelListAdapter(new PanelListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == beans.size() + 1) {
                    Activity activity = (Activity) getContext();
                    activity.startActivityForResult(new Intent(activity, FilterDetailActivity.class),
                            REQUEST_FILTER_STORE);
                } else {
                    choose(position - 1);
                }
            }
        });
        list.setAdapter(adapter);
    }

    public void setCameraView(CustomPreview cameraView) {
        this.cameraView = cameraView;
    }

    public boolean hasInit() {
        return init;
    }

    /** Loads the list the first time the panel is shown. */
    public void checkInitDatasState() {
        if (!init) {
            loadData();
        }
    }

    /** Reloads the installed filters, keeping the chosen one while it is still installed. */
    public void updateResource() {
        loadData();
    }

    /** Goes back to no filter; scrollToStart also brings the list back to its start. */
    public void reset(boolean scrollToStart) {
        choose(-1);
        if (scrollToStart) {
            list.scrollToPosition(0);
        }
    }

    /** True when the chosen filter is a paid one and the user is not a subscriber. */
    public boolean isUseVipResource() {
        return chosen >= 0 && beans.get(chosen).isNeedPay() && !VipUtil.isVip();
    }

    /** Full-screen preview (type 0, 9:16) lies under the panel, so the panel lets it show through. */
    public void changePreviewMode(int previewType) {
        setBackgroundColor(getResources().getColor(previewType == 0 ? R.color.panels_bg_translucent : R.color.panels_bg));
    }

    /** Chooses the installed filter with that package name. */
    public void setApplyData(String packageName) {
        loadData();
        int position = PanelPackages.indexOf(beans, packageName);
        if (position >= 0) {
            choose(position);
            list.scrollToPosition(position + 1);
        }
    }

    /** The chosen filter's package name, or "none". */
    public Object getFilterParams() {
        return chosen < 0 ? "none" : beans.get(chosen).getPackageName();
    }

    /** Chooses the filter the filter store handed back; its store group is not needed here. */
    public void selectFilter(String packageName, StoreTypeBean storeType) {
        setApplyData(packageName);
    }

    /** Reads the installed filters; a chosen filter that is no longer installed is dropped. */
    private void loadData() {
        String name = chosen < 0 ? null : beans.get(chosen).getPackageName();
        beans = PanelPackages.installed(StickerType.FILTER);
        final List<String> order = Arrays.asList(PrefsUtil.getString(ORDER_KEY, "").split(","));
        Collections.sort(beans, new Comparator<DbStoreBean>() {
            @Override
            public int compare(DbStoreBean a, DbStoreBean b) {
                return rank(order, a) - rank(order, b);
            }
        });
        List<String> labels = new ArrayList<>();
        labels.add(getResources().getString(R.string.panels_filter_none));
        for (DbStoreBean bean : beans) {
            labels.add(PanelPackages.label(bean));
        }
        labels.add(getResources().getString(R.string.panels_store_more));
        adapter.setLabels(labels);
        init = true;
        chosen = name == null ? -1 : PanelPackages.indexOf(beans, name);
        adapter.setSelected(chosen + 1);
        if (name != null && chosen < 0) {
            cameraView.getFURenderer().onFilterSelected(null);
        }
    }

    private static int rank(List<String> order, DbStoreBean bean) {
        int index = order.indexOf(bean.getPackageName());
        return index < 0 ? order.size() : index;
    }

    private void choose(int position) {
        chosen = position;
        adapter.setSelected(position + 1);
        cameraView.getFURenderer().onFilterSelected(position < 0 ? null : beans.get(position).getPackageName());
    }
}
