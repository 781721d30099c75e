package com.miritix.camera.android.artfilter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.image.source.PhotoSourceBean;

import java.io.File;

/**
 * Art filter screen: shows the photo it was started with.
 */
public class ArtFilterActivity extends BaseActivity {

    public static final String EXTRA_PHOTO = "photo_source_bean";
    public static final String EXTRA_ENTRANCE = "entrance";

    public static void startArtFilterActivity(Activity activity, PhotoSourceBean bean, int entrance) {
        Intent intent = new Intent(activity, ArtFilterActivity.class);
        intent.putExtra(EXTRA_PHOTO, bean);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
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
