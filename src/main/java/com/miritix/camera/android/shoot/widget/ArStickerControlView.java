package com.miritix.camera.android.shoot.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.faceunity.FURenderer;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.edit.base.StickerType;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.vip.util.VipUtil;
import com.xym.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera AR sticker panel: the installed AR sticker packages, then an entry to the sticker store.
 * A chosen sticker goes to the preview's renderer by package name; tapping it again removes it.
 * The choice is kept in static fields, so the next camera screen starts with it.
 */
public class ArStickerControlView extends FrameLayout {

    private static final int REQUEST_STICKER_STORE = 10005;

    /** Position of the chosen sticker in the list, -1 for none. */
    public static int SELECT_POSITION = -1;
    /** Page of the chosen sticker's group (the panel has one page). */
    public static int SELECT_VIEWPAGER = 1;
    /** Package name of the chosen sticker, "" for none. */
    public static String PASTER_NAME = "";

    private final RecyclerView list;
    private final PanelListAdapter adapter;
    private List<DbStoreBean> beans = new ArrayList<>();
    private Activity activity;
    private FURenderer renderer;
    private ControlFragment.OuterItemClickListener outerListener;
    private boolean init;

    public ArStickerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.panels_bg);
        LayoutInflater.from(context).inflate(R.layout.panels_list_control, this, true);
        list = (RecyclerView) findViewById(R.id.panels_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new PanelListAdapter(new PanelListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == beans.size()) {
                    activity.startActivityForResult(new Intent(activity, StoreActvity.class), REQUEST_STICKER_STORE);
                } else if (position == SELECT_POSITION) {
                    clearPaster();
                } else {
                    choose(position);
                }
            }
        });
        list.setAdapter(adapter);
    }

    /** Loads the list when forced or not loaded yet. */
    public void checkInitDatasState(boolean force) {
        if (force || !init) {
            loadData();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The renderer the stickers go to; a sticker kept from the last screen is put on it. */
    public void setOnFUControlListener(FURenderer renderer) {
        this.renderer = renderer;
        if (!PASTER_NAME.isEmpty()) {
            renderer.onEffectSelected(PASTER_NAME);
        }
    }

    /** Told when a sticker is chosen. */
    public void setOuterArStickerItemClickListener(ControlFragment.OuterItemClickListener listener) {
        outerListener = listener;
    }

    public void clearPaster() {
        SELECT_POSITION = -1;
        PASTER_NAME = "";
        adapter.setSelected(-1);
        renderer.onEffectSelected(null);
    }

    /** True when the chosen sticker is a paid one and the user is not a subscriber. */
    public boolean isUseVipResource() {
        int position = PanelPackages.indexOf(beans, PASTER_NAME);
        return position >= 0 && beans.get(position).isNeedPay() && !VipUtil.isVip();
    }

    public void updateResource() {
        loadData();
    }

    /** Chooses the installed sticker with that package name (page as in SELECT_VIEWPAGER, unused). */
    public void setApplyData(int page, String packageName) {
        select(packageName);
    }

    /** Shows the current choice, scrolled into view, when the panel opens. */
    public void setNormalSelect() {
        checkInitDatasState(false);
        adapter.setSelected(SELECT_POSITION);
        if (SELECT_POSITION >= 0) {
            list.scrollToPosition(SELECT_POSITION);
        }
    }

    /** A resource download ended; a successful one may add a sticker. */
    public void refleshDatas(String packageName, boolean success, boolean isUpdate) {
        if (success) {
            loadData();
        }
    }

    /** Chooses the sticker the store handed back (its type is the store's; only AR stickers are listed). */
    public void setApplyDownLoadPaster(int type, String packageName) {
        select(packageName);
    }

    private void select(String packageName) {
        loadData();
        int position = PanelPackages.indexOf(beans, packageName);
        if (position >= 0) {
            choose(position);
            list.scrollToPosition(position);
        }
    }

    /** Reads the installed stickers; a chosen sticker that is no longer installed is dropped. */
    private void loadData() {
        beans = PanelPackages.installed(StickerType.AR_STICKER);
        List<String> labels = new ArrayList<>();
        for (DbStoreBean bean : beans) {
            labels.add(PanelPackages.label(bean));
        }
        labels.add(getResources().getString(R.string.panels_store_more));
        adapter.setLabels(labels);
        init = true;
        SELECT_POSITION = PanelPackages.indexOf(beans, PASTER_NAME);
        if (SELECT_POSITION < 0 && !PASTER_NAME.isEmpty()) {
            clearPaster();
        }
        adapter.setSelected(SELECT_POSITION);
    }

    private void choose(int position) {
        SELECT_POSITION = position;
        PASTER_NAME = beans.get(position).getPackageName();
        adapter.setSelected(position);
        renderer.onEffectSelected(PASTER_NAME);
        outerListener.onItemClick();
    }
}
