/*
 * Rebuilds the row list from the package folders on disk in reloadData, placing names in their
 * saved order and the rest after. Selection lives in `selected` and icons in `bitmapCache`; both
 * are cleared or trimmed when packages are deleted, and every reload empties the selection.
 * saveOrder writes the whole current list back under the same key.
 */
package com.miritix.camera.android.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.miritix.camera.android.edit.base.StickerType;
import com.miritix.camera.android.util.FileUtil;
import com.miritix.camera.android.store.adapter.LocalBaseAdapter;
import com.miritix.camera.android.store.util.StoreNavigator;
import com.miritix.camera.android.util.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The installed filter packages (folders under files/resource), in the order kept under
 * LOCAL_FILTER_ORDER (comma-separated package names; new ones at the end, by name). A tap
 * toggles a row's selection; deleting removes the selected packages' folders.
 */
public class LocalResourceAdapter extends LocalBaseAdapter<String> {
    /**
     * The camera's filter panel reads this key too, so the order saved here also orders its rows.
     */
    private static final String ORDER_KEY = "LOCAL_FILTER_ORDER";

    public LocalResourceAdapter(Context context) {
        super(context, new ArrayList<String>());
    }

    private File resourceDir() {
        return new File(activity.getFilesDir(), "resource");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocalViewHolder localHolder = (LocalViewHolder) holder;
        String packageName = items.get(position);
        // Shows the text after the last '.', e.g. "a.b.c" becomes "c"; a name without a dot is
        // shown whole, since lastIndexOf gives -1 and the substring starts at 0.
        localHolder.nameText.setText(packageName.substring(packageName.lastIndexOf('.') + 1));
        localHolder.icon.setImageDrawable(icon(packageName));
        localHolder.vipMask.setVisibility(View.GONE);
        localHolder.selectImg.setVisibility(selected.contains(packageName) ? View.VISIBLE : View.GONE);
        localHolder.rootLayout.setOnClickListener(v -> {
            // remove returns false when the package was not selected, so one tap adds it and the
            // next tap removes it.
            if (!selected.remove(packageName)) {
                selected.add(packageName);
            }
            localView.resetDeleteBtnBg(selected.size() > 0);
            // The position is read at tap time, so the check mark is redrawn on the row as it
            // stands now.
            notifyItemChanged(localHolder.getAdapterPosition());
        });
    }

    /**
     * The package's icon.png, rounded, kept in the LRU cache; null when it has none.
     */
    private RoundedBitmapDrawable icon(String packageName) {
        RoundedBitmapDrawable drawable = bitmapCache.get(packageName);
        if (drawable == null) {
            Bitmap bitmap = BitmapFactory.decodeFile(new File(resourceDir(), packageName + "/icon.png").getPath());
            if (bitmap == null) {
                // Nothing is cached for a missing or undecodable icon, so the next bind tries the
                // file again.
                return null;
            }
            drawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
            // The corner radius is an eighth of the bitmap width, e.g. 20 px for a 160 px icon.
            drawable.setCornerRadius(bitmap.getWidth() / 8f);
            bitmapCache.put(packageName, drawable);
        }
        return drawable;
    }

    @Override
    public void deleteItems() {
        for (String packageName : selected) {
            FileUtil.deleteAll(new File(resourceDir(), packageName));
            bitmapCache.remove(packageName);
        }
        // The reload drops the deleted rows and clears the selection.
        reloadData();
    }

    @Override
    public void reloadData() {
        List<String> order = Arrays.asList(PrefsUtil.getString(ORDER_KEY, "").split(","));
        List<String> installed = new ArrayList<>();
        File[] folders = resourceDir().listFiles();
        if (folders != null) {
            // Sorting fixes the order of packages with no saved place, since listFiles gives no
            // order.
            Arrays.sort(folders);
            for (File folder : folders) {
                if (folder.isDirectory() && StoreNavigator.getResourceType(folder.getName()) == StickerType.FILTER) {
                    installed.add(folder.getName());
                }
            }
        }
        items.clear();
        for (String packageName : order) {
            // remove succeeds at most once per name, so a name repeated in the saved order, or one
            // no longer installed, adds no row. E.g. saved "p2,p9" with folders p1, p2, p3 gives
            // p2, p1, p3.
            if (installed.remove(packageName)) {
                items.add(packageName);
            }
        }
        items.addAll(installed);
        selected.clear();
        localView.resetDeleteBtnBg(false);
        notifyDataSetChanged();
    }

    @Override
    public void saveOrder(int fromPosition, int toPosition) {
        // The positions are not used; the list is written as it stands.
        PrefsUtil.putString(ORDER_KEY, TextUtils.join(",", items));
    }
}
