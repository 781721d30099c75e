/*
 * Wires the local filter screen: the adapter gets the bottom bar through setLocalView before its
 * first reloadData, which updates the bar's delete button. The list is vertical, rows can be
 * dragged up or down, and the back, select-all and delete buttons call straight into the activity
 * or adapter.
 */
package com.miritix.camera.android.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.store.view.MyBaseLocalView;
import com.xym.beauty.camera.R;

/**
 * The installed filter packages: select some or all and delete them, or drag a row to reorder.
 */
public class LocalResourceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.str_activity_local_resource);
        LocalResourceAdapter adapter = new LocalResourceAdapter(this);
        adapter.setLocalView((MyBaseLocalView) findViewById(R.id.str_local_bar));
        adapter.reloadData();
        RecyclerView list = findViewById(R.id.str_local_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Drag directions are UP and DOWN and swipe directions are 0, so rows can only be dragged
        // and onSwiped is never reached.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
                // Returning true tells ItemTouchHelper the move happened, so the drag goes on from
                // the new position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(list);
        findViewById(R.id.str_local_back).setOnClickListener(v -> finish());
        findViewById(R.id.str_local_select_all).setOnClickListener(v -> adapter.selectAll());
        findViewById(R.id.str_local_delete).setOnClickListener(v -> adapter.requestDelete());
    }
}
