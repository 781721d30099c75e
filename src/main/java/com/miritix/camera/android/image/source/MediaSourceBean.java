/*
 * Lists the device's media folders as AlbumData. It reads the image table, and the video table too
 * unless in album mode, into one list of rows (bucket id, name, path, add date). It sorts that
 * list newest first and folds it by bucket id. queryTable only appends rows, so
 * getAllGallFolderDatas owns the ordering and grouping.
 */
package com.miritix.camera.android.image.source;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.miritix.camera.android.gallery.data.AlbumData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's media folders (MediaStore buckets).
 */
public class MediaSourceBean {

    /**
     * The buckets holding photos, and videos too when not in album mode: id, name, count and the
     * newest item as cover. Ordered by their newest item.
     */
    public static ArrayList<AlbumData> getAllGallFolderDatas(Context context, boolean isAlbumMode) {
        ArrayList<Row> rows = new ArrayList<>();
        queryTable(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows);
        if (!isAlbumMode) {
            queryTable(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows);
        }
        // Newest first across both tables, so a bucket's first row gives its cover.
        Collections.sort(rows, (a, b) -> Long.compare(b.date, a.date));
        // LinkedHashMap keeps buckets in the order their first row was seen, so the list comes out
        // ordered by each bucket's newest item.
        Map<String, AlbumData> buckets = new LinkedHashMap<>();
        for (Row row : rows) {
            AlbumData album = buckets.get(row.bucketId);
            // Only a bucket's first, newest row sets its name and cover path; later rows only
            // raise the count, so a bucket with 3 images and 2 videos ends with count 5.
            if (album == null) {
                album = new AlbumData();
                album.setBucketId(row.bucketId);
                album.setName(row.name);
                album.setCoverPath(row.path);
                buckets.put(row.bucketId, album);
            }
            album.setCount(album.getCount() + 1);
        }
        return new ArrayList<>(buckets.values());
    }

    private static void queryTable(Context context, Uri table, ArrayList<Row> out) {
        String[] projection = {MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(table, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor is treated as no rows: out is left as it was and the folders of this table
        // are simply absent.
        if (cursor == null) {
            return;
        }
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; the
            // finally block still closes the cursor.
            int idIndex = cursor.getColumnIndexOrThrow(projection[0]);
            int nameIndex = cursor.getColumnIndexOrThrow(projection[1]);
            int dataIndex = cursor.getColumnIndexOrThrow(projection[2]);
            int dateIndex = cursor.getColumnIndexOrThrow(projection[3]);
            while (cursor.moveToNext()) {
                Row row = new Row();
                row.bucketId = cursor.getString(idIndex);
                row.name = cursor.getString(nameIndex);
                row.path = cursor.getString(dataIndex);
                row.date = cursor.getLong(dateIndex);
                out.add(row);
            }
        } finally {
            cursor.close();
        }
    }

    private static class Row {
        String bucketId;
        String name;
        String path;
        long date;
    }
}
