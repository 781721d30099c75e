/*
 * Adapts a list of store beans to a RecyclerView, shifting every adapter position by one when a
 * header view is set so that the header sits at position 0. The list is kept by reference, and
 * StateChange edits its beans' install flag in place.
 */
package com.miritix.camera.android.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.store.util.StateListener;
import com.miritix.camera.android.store.util.StoreListener;
import com.xym.beauty.camera.R;

import java.util.ArrayList;

/**
 * The home screen's hot list: an optional header view, then one preview image and name per
 * resource. A tap on a resource goes to the listener's onStoreItemClick.
 */
public class HotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StateListener {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private final ArrayList<DbStoreBean> items;
    private final StoreListener listener;
    /**
     * Null until addHeader; getItemCount, getItemViewType and onBindViewHolder all read it to
     * decide whether position 0 is the header.
     */
    private View header;

    public HotAdapter(Context context, ArrayList<DbStoreBean> items, StoreListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void addHeader(View header) {
        this.header = header;
        // A full refresh is needed because adding the header shifts every item's position by one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With a header and 5 beans this gives 6.
        return items.size() + (header == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return header != null && position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Wraps the header view as it is; there is nothing to bind, so onBindViewHolder
            // returns early for it.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.homeui_item_resource, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        // Undoes the header shift: with a header, position 3 reads bean 2.
        DbStoreBean bean = items.get(header == null ? position : position - 1);
        ItemHolder itemHolder = (ItemHolder) holder;
        Glide.with(context).load(bean.getEffectUrl()).into(itemHolder.preview);
        itemHolder.name.setText(bean.getName());
        // The lambda captures this bean, so a recycled holder gets a fresh listener on each bind.
        itemHolder.itemView.setOnClickListener(v -> listener.onStoreItemClick(bean));
    }

    /**
     * Marks the resources of that package installed or not.
     */
    @Override
    public void StateChange(String packageName, boolean hasUpdate, boolean hasInstall) {
        // Only the flags change; no notify call follows.
        for (DbStoreBean bean : items) {
            if (packageName.equals(bean.getPackageName())) {
                bean.setInstall(hasInstall);
            }
        }
    }

    /** A resource cell (homeui_item_resource); the home tabs use it too. */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView preview;
        public final TextView name;

        public ItemHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.homeui_preview);
            name = itemView.findViewById(R.id.homeui_name);
        }
    }
}
