package com.miritix.camera.android.main.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.main.adapter.HotAdapter.ItemHolder;
import com.xym.beauty.camera.R;

import java.util.ArrayList;

/**
 * Makes the page of one resource tab of the home screen.
 */
public class TabFragmentFactory {

    private static final int COLUMNS = 3;

    public static Fragment create(StoreTypeBean type, ArrayList<DbStoreBean> beans) {
        TabFragment fragment = new TabFragment();
        fragment.beans = beans;
        return fragment;
    }

    /**
     * A grid of the tab's resources (preview image and name). A tap hands the resource to the
     * home fragment's onBannerClick; the home fragment is the parent fragment, or else found
     * among the fragments of the same fragment manager (the host activity's).
     */
    public static class TabFragment extends Fragment {

        private ArrayList<DbStoreBean> beans = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView recyclerView = new RecyclerView(inflater.getContext());
            recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), COLUMNS));
            recyclerView.setNestedScrollingEnabled(false);
            // Like the home list: a focusable grid would scroll the home page down to itself.
            recyclerView.setFocusable(false);
            recyclerView.setAdapter(new GridAdapter());
            return recyclerView;
        }

        private NewMainFragment findHome() {
            if (getParentFragment() instanceof NewMainFragment) {
                return (NewMainFragment) getParentFragment();
            }
            for (Fragment fragment : getFragmentManager().getFragments()) {
                if (fragment instanceof NewMainFragment) {
                    return (NewMainFragment) fragment;
                }
            }
            return null;
        }

        private class GridAdapter extends RecyclerView.Adapter<ItemHolder> {

            @Override
            public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.homeui_item_resource, parent, false));
            }

            @Override
            public void onBindViewHolder(ItemHolder holder, int position) {
                DbStoreBean bean = beans.get(position);
                Glide.with(TabFragment.this).load(bean.getEffectUrl()).into(holder.preview);
                holder.name.setText(bean.getName());
                holder.itemView.setOnClickListener(v -> {
                    NewMainFragment home = findHome();
                    if (home != null) {
                        home.onBannerClick(bean);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return beans.size();
            }
        }
    }
}
