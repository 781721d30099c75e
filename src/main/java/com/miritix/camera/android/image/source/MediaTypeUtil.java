package com.miritix.camera.android.image.source;

/**
 * Tells the media kinds of {@link PhotoSourceBean#mType} apart.
 */
public class MediaTypeUtil {

    public static boolean isVideo(int type) {
        return type == PhotoSourceBean.ItemType.VIDEO;
    }
}
