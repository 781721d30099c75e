package com.miritix.camera.android.contant;

import com.miritix.camera.android.image.source.PhotoSourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the gallery's list to the big-photo viewer without putting it in an intent.
 */
public class PhotoDataHolder {

    public static List<PhotoSourceBean> bigPhotoList = new ArrayList<>();
}
