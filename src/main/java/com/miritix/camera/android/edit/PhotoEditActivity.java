package com.miritix.camera.android.edit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.image.source.PhotoSourceBean;

import java.io.File;

/**
 * Photo editor screen: shows the photo it was started with.
 */
public class PhotoEditActivity extends BaseActivity {

    public static final String EXTRA_PHOTO = "photo_source_bean";
    public static final String EXTRA_EDIT_TYPE = "edit_type";

    public static void startPhotoEditActivity(Activity activity, PhotoSourceBean bean) {
        startPhotoEditActivity(activity, bean, 0);
    }

    public static void startPhotoEditActivity(Activity activity, PhotoSourceBean bean, int editType) {
        Intent intent = new Intent(activity, PhotoEditActivity.class);
        intent.putExtra(EXTRA_PHOTO, bean);
        intent.putExtra(EXTRA_EDIT_TYPE, editType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoSourceBean bean = getIntent().getParcelableExtra(EXTRA_PHOTO);
        ImageView imageView = new ImageView(this);
        imageView.setImageURI(bean.getUri() != null ? bean.getUri() : Uri.fromFile(new File(bean.getPath())));
        setContentView(imageView);
    }
}
