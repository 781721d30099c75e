/*
 * Models one gallery entry and carries it between screens as a Parcelable, with the parcel
 * constructor reading fields in the order writeToParcel writes them. The static queries load
 * MediaStore images, and videos unless in album mode, into beans with path, content uri, date in
 * milliseconds and, for images, orientation degree. They then sort the beans newest first. delete
 * removes the file, then the MediaStore row, by uri when it is a content uri, else by path in the
 * table chosen by mType.
 */
package com.miritix.camera.android.image.source;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One entry of the gallery grid: a photo or video of the device's MediaStore, or an extra entry
 * (the camera entry, a template, an ad row).
 */
public class PhotoSourceBean implements Parcelable {

    private String path;
    private Uri uri;
    /**
     * One of the {@link ItemType} values.
     */
    public int mType;
    /**
     * Milliseconds since the epoch; the sort in query orders entries by it.
     */
    private long date;
    /**
     * Read from the image ORIENTATION column; stays 0 for videos and extra entries.
     */
    private int degree;
    private int resouceId;
    private boolean ad;
    private boolean check;

    public PhotoSourceBean() {
    }

    /**
     * Must read the same types in the same order as writeToParcel; a field added to one method has
     * to go at the same position in the other, or every later value is misread.
     */
    protected PhotoSourceBean(Parcel in) {
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        mType = in.readInt();
        date = in.readLong();
        degree = in.readInt();
        resouceId = in.readInt();
        // Booleans travel as one byte each, 1 for true and 0 for false.
        ad = in.readByte() != 0;
        check = in.readByte() != 0;
    }

    public static final Creator<PhotoSourceBean> CREATOR = new Creator<PhotoSourceBean>() {
        @Override
        public PhotoSourceBean createFromParcel(Parcel in) {
            return new PhotoSourceBean(in);
        }

        @Override
        public PhotoSourceBean[] newArray(int size) {
            return new PhotoSourceBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeInt(mType);
        dest.writeLong(date);
        dest.writeInt(degree);
        dest.writeInt(resouceId);
        dest.writeByte((byte) (ad ? 1 : 0));
        dest.writeByte((byte) (check ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getResouceId() {
        return resouceId;
    }

    public void setResouceId(int resouceId) {
        this.resouceId = resouceId;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * An ad row of the grid.
     */
    public static PhotoSourceBean obtainAdItem() {
        PhotoSourceBean bean = new PhotoSourceBean();
        bean.setAd(true);
        // The path is empty rather than null; the TextUtils.isEmpty checks in delete treat it as
        // having no file.
        bean.setPath("");
        return bean;
    }

    /**
     * Removes the file and its MediaStore row.
     */
    public void delete(Context context) {
        if (!TextUtils.isEmpty(path)) {
            // The result of File.delete is not checked, so the MediaStore step below runs whether
            // or not the file went away.
            new File(path).delete();
        }
        ContentResolver resolver = context.getContentResolver();
        // A content uri names the row directly. Otherwise the row is matched by its DATA path, in
        // the video table when mType is VIDEO, else in the image table. With neither a uri nor a
        // path, nothing is removed.
        if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            resolver.delete(uri, null, null);
        } else if (!TextUtils.isEmpty(path)) {
            Uri table = MediaTypeUtil.isVideo(mType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            resolver.delete(table, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        }
    }

    /**
     * Photos of the device, and its videos too when not in album mode, newest first.
     */
    public static List<PhotoSourceBean> getRecentPhotosOrVideoes(Context context, boolean isAlbumMode) {
        return query(context, null, null, isAlbumMode);
    }

    /**
     * Photos of one bucket, and its videos too when not in album mode, newest first.
     */
    public static List<PhotoSourceBean> fetchPhotoWithBucketId(Context context, String bucketId,
                                                               boolean isAlbumMode) {
        // query passes this same selection and args to the video table too, when not in album
        // mode.
        return query(context, MediaStore.Images.ImageColumns.BUCKET_ID + "=?", new String[]{bucketId},
                isAlbumMode);
    }

    private static ArrayList<PhotoSourceBean> query(Context context, String selection,
                                                    String[] args, boolean isAlbumMode) {
        // Both tables append to one list, and the sort below interleaves them by date. For
        // example, a video added at 2000 s (2000000 ms) comes before an image added at 1500 s.
        ArrayList<PhotoSourceBean> list = new ArrayList<>();
        queryTable(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, args,
                ItemType.IMAGE, list);
        if (!isAlbumMode) {
            queryTable(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, args,
                    ItemType.VIDEO, list);
        }
        Collections.sort(list, (a, b) -> Long.compare(b.date, a.date));
        return list;
    }

    private static void queryTable(Context context, Uri table, String selection, String[] args,
                                   int type, List<PhotoSourceBean> out) {
        // Only images ask for ORIENTATION; for videos degreeIndex is -1 below, so their degree is
        // never set and stays 0.
        String[] projection = type == ItemType.IMAGE
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.Images.ImageColumns.ORIENTATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(table, projection, selection, args,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED);
            int degreeIndex = type == ItemType.IMAGE
                    ? cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION) : -1;
            while (cursor.moveToNext()) {
                PhotoSourceBean bean = new PhotoSourceBean();
                bean.setType(type);
                bean.setPath(cursor.getString(dataIndex));
                // The row's _ID is appended to the table uri, e.g. id 42 gives the table uri
                // followed by /42; delete later uses this uri to remove the row.
                bean.setUri(ContentUris.withAppendedId(table, cursor.getLong(idIndex)));
                // DATE_ADDED is in seconds; the bean keeps milliseconds, as the camera does.
                bean.setDate(cursor.getLong(dateIndex) * 1000L);
                if (degreeIndex >= 0) {
                    bean.setDegree(cursor.getInt(degreeIndex));
                }
                out.add(bean);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Values of {@link #mType}.
     */
    public static class ItemType {
        /**
         * IMAGE and VIDEO are the only types the queries assign; TEMPLATE and CAMERA mark the
         * extra entries that isExtraItem recognises.
         */
        public static final int IMAGE = 0;
        public static final int VIDEO = 1;
        public static final int TEMPLATE = 4;
        public static final int CAMERA = 5;

        /**
         * True for the entries that are not media: the camera entry and the templates.
         */
        public static boolean isExtraItem(int type) {
            return type == CAMERA || type == TEMPLATE;
        }
    }
}
