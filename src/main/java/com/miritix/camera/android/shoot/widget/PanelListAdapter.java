/*
 * Rows are rebuilt from a private copy of the texts, so the owner must call setLabels again to
 * change them, and setSelected takes a row index in that same list. Both setters redraw every row,
 * which clears the old highlight without tracking it. Each bind reattaches the click handler,
 * which reads the row's position at tap time so the index stays right after rows move.
 */
package com.miritix.camera.android.shoot.widget;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xym.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the camera panels: one text a row, the chosen row marked, a tap reported by position.
 */
class PanelListAdapter extends RecyclerView.Adapter<PanelListAdapter.Holder> {

    /**
     * Told the position of a tapped row.
     */
    interface OnItemClickListener {
        /**
         * The position can be -1 (RecyclerView.NO_POSITION) when the row's place is not known at
         * tap time.
         */
        void onItemClick(int position);
    }

    /**
     * setLabels copies the given texts into this list, so later changes to the caller's list do
     * not reach the rows.
     */
    private final List<String> labels = new ArrayList<>();
    private final OnItemClickListener listener;
    /**
     * No row has index -1, so this value leaves every row unmarked.
     */
    private int selected = -1;

    PanelListAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    void setLabels(List<String> newLabels) {
        labels.clear();
        labels.addAll(newLabels);
        notifyDataSetChanged();
    }

    void setSelected(int position) {
        selected = position;
        // A full redraw is needed because only the new index is kept, so the old highlighted row
        // is not known.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be a TextView, since Holder casts it to one.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.panels_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(labels.get(position));
        holder.name.setBackgroundColor(position == selected
                ? holder.name.getResources().getColor(R.color.panels_selected) : Color.TRANSPARENT);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current adapter position is read rather than the bound one, so a row that
                // shifted since binding reports where it is now.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView;
        }
    }
}
