/*
 * Plain data holder for one gallery album, bound row by row by AlbumAdapter. The bucket id
 * identifies the album and marks the selected row, the count is shown as text, and an empty or
 * null cover path leaves the cover blank.
 */
package com.miritix.camera.android.gallery.data;

/**
 * One album (MediaStore bucket) of the gallery: id, name, item count and cover picture.
 */
public class AlbumData {

    private String bucketId;
    private String name;
    /**
     * Shown as text in the album row.
     */
    private int count;
    /**
     * When empty or null, AlbumAdapter clears the cover view instead of loading a picture.
     */
    private String coverPath;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
