/*
 * Base adapter for local resource lists that holds the item list, a selection list, the delete
 * confirmation and drag reordering. Deletion, reloading, saving the order and binding rows are
 * left to subclasses. Selection changes refresh the whole list, and selectAll also tells the
 * attached MyBaseLocalView whether the delete button has anything to act on, so setLocalView must
 * run before selectAll. Confirming a delete shows a progress dialog, runs the subclass
 * deleteItems, sets deleted and dismisses the dialog, all within the one click. Row icons can be
 * kept in a least-recently-used cache of bounded size.
 */
package com.miritix.camera.android.store.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritix.camera.android.store.LocalResourceActivity;
import com.miritix.camera.android.store.util.ItemMoveListener;
import com.miritix.camera.android.store.view.MyBaseLocalView;
import com.miritix.camera.android.util.DialogUtil;
import com.xym.beauty.camera.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LocalBaseAdapter<E> extends RecyclerView.Adapter
        implements ItemMoveListener {
    public LinkedHashMap<String, RoundedBitmapDrawable> bitmapCache;
    /**
     * 数据
     */
    public ArrayList<E> items;
    /**
     * 已选择条目
     */
    public ArrayList<E> selected;
    /**
     * activity
     */
    public LocalResourceActivity activity;
    //进度条
    public ProgressDialog progressDialog;

    public AlertDialog confirmDialog;
    //是否有改变
    public Boolean changed = false;

    public Boolean deleted = false;

    public MyBaseLocalView localView;

    public LocalBaseAdapter(Context context, ArrayList<E> items) {
        this.activity = (LocalResourceActivity)context;
        this.items = items;
        this.selected = new ArrayList<>();
        // The true flag orders entries by access. removeEldestEntry drops the least recently used
        // entry as soon as a put pushes the size past 50, so the cache holds at most 50 drawables.
        this.bitmapCache = new LinkedHashMap<String, RoundedBitmapDrawable>(50, 0.5F, true) {
            public static final long serialVersionUID = 1L;

            @Override
            public boolean removeEldestEntry(Map.Entry<String, RoundedBitmapDrawable> eldest) {
                return size() > 50 ? true : super.removeEldestEntry(eldest);
            }
        };
    }

    public void clearSelection() {
        // Skips the full refresh when nothing was selected.
        if (selected.size() > 0) {
            selected.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public void requestDelete() {
        if (selected.size() > 0) {
            showDeleteDialog();
        }
    }

    public void dismissProgress() {
        // Requires showProgressDialog to have run first, which the delete confirmation does before
        // calling this.
        progressDialog.dismiss();
    }

    public abstract void deleteItems();

    public abstract void reloadData();

    public abstract void saveOrder(int fromPosition, int toPosition);

    public Boolean isChanged() {
        return changed;
    }

    public void clearCache() {
        bitmapCache.clear();
    }

    public void selectAll() {
        if (items != null) {
            // Clears first so items are not listed twice.
            selected.clear();
            selected.addAll(items);
            // Passes true whenever the list is non-empty. localView must already be set, or this
            // call throws.
            localView.resetDeleteBtnBg(selected.size() > 0);
            notifyDataSetChanged();
        }
    }

    public void showDeleteDialog() {
        // Built on first use and then kept, so later delete requests reuse the same dialog and its
        // listeners.
        if (confirmDialog == null) {
           AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //展示对话框
                    showProgressFor(LocalBaseAdapter.this);
                    deleteItems();
                    deleted = true;
                    dismissProgress();
                }
            });
            builder.setMessage(R.string.local_delete_tip);
            confirmDialog = builder.create();
            confirmDialog.setCancelable(true);
            // The back key can close the dialog, but touching outside it cannot.
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        } else {
            confirmDialog.show();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.local_resource_adapter_layout, parent, false);
        return new LocalViewHolder(view);
    }

    public final void showProgressDialog() {
        if (progressDialog == null) {
            // On first use the dialog comes from DialogUtil with both flags false; later calls
            // only show the existing one.
            progressDialog = DialogUtil.createProgressDialog(activity,false, false);
        } else {
            progressDialog.show();
        }
    }
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swaps the two positions in the backing list before notifying the view, so the list and
        // the displayed order match when saveOrder persists the move. changed then reports the
        // reordering to callers of isChanged.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        saveOrder(fromPosition, toPosition);
        changed = true;
    }

    public void setLocalView(MyBaseLocalView localView) {
        this.localView = localView;
    }

    //ViewHolder
    public class LocalViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView vipMask;
        public TextView nameText;
        public ImageView selectImg;
        public LinearLayout rootLayout;
        public LocalViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.local_icon);
            vipMask = itemView.findViewById(R.id.vip_mask);
            nameText = itemView.findViewById(R.id.local_name);
            selectImg = itemView.findViewById(R.id.local_select_img);
            rootLayout = itemView.findViewById(R.id.item_root_layout);
        }
    }

    public static AlertDialog getConfirmDialog(LocalBaseAdapter adapter) {
        return adapter.confirmDialog;
    }

    public static void showProgressFor(LocalBaseAdapter adapter) {
        adapter.showProgressDialog();
    }
}
