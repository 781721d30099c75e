/*
 * RecyclerView adapter for the gallery's album list. Each row binds an AlbumData's cover, name and
 * count, and shows the selected mark when its bucket id equals selectedBucketId. setData and
 * setSelectedBucketId swap the state and redraw every row, and a tap hands the album to the click
 * listener.
 */
package com.miritix.camera.android.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miritix.camera.android.gallery.data.AlbumData;
import com.xym.beauty.camera.R;

import java.util.List;

/**
 * The album list of the gallery, shown as a 2-column grid: cover, name, count and a mark on the
 * album being shown.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    private final Context context;
    /**
     * Replaced wholesale by setData; null is allowed and shows an empty list.
     */
    private List<AlbumData> datas;
    /**
     * Compared to each album's bucket id to decide which row carries the mark.
     */
    private String selectedBucketId;
    private OnAlbumClickListener onAlbumClickListener;

    public AlbumAdapter(Context context, List<AlbumData> datas, String selectedBucketId) {
        this.context = context;
        this.datas = datas;
        this.selectedBucketId = selectedBucketId;
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        onAlbumClickListener = listener;
    }

    /**
     * Every row is rebound, because both the old and the new selected rows must change their mark.
     */
    public void setSelectedBucketId(String bucketId) {
        selectedBucketId = bucketId;
        notifyDataSetChanged();
    }

    public void setData(List<AlbumData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(context).inflate(R.layout.gal_item_album, parent,
                false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        final AlbumData album = datas.get(position);
        // Clearing the recycled view cancels its previous Glide load, so a row without a cover
        // does not keep the cover of the album it last showed.
        if (TextUtils.isEmpty(album.getCoverPath())) {
            Glide.with(context).clear(holder.cover);
        } else {
            Glide.with(context).load(album.getCoverPath()).into(holder.cover);
        }
        holder.name.setText(album.getName());
        holder.count.setText(String.valueOf(album.getCount()));
        // TextUtils.equals is null-safe: a null selectedBucketId marks only an album whose bucket
        // id is also null.
        holder.selectedMark.setVisibility(TextUtils.equals(album.getBucketId(), selectedBucketId)
                ? View.VISIBLE : View.GONE);
        // The listener is looked up at tap time, so a tap needs setOnAlbumClickListener called
        // beforehand.
        holder.itemView.setOnClickListener(v -> onAlbumClickListener.onAlbumClick(album));
    }

    /**
     * Caches the row's views once per inflated layout so binding does not search the view tree
     * again.
     */
    static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;
        final ImageView selectedMark;

        AlbumHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.gal_album_cover);
            name = (TextView) itemView.findViewById(R.id.gal_album_name);
            count = (TextView) itemView.findViewById(R.id.gal_album_count);
            selectedMark = (ImageView) itemView.findViewById(R.id.gal_album_selected);
        }
    }

    /**
     * Told when an album is tapped.
     */
    public interface OnAlbumClickListener {
        void onAlbumClick(AlbumData albumData);
    }
}
