package com.miritix.camera.android.faceSwap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.image.source.PhotoSourceBean;

import java.io.File;

/**
 * Face swap screen: shows the photo it was started with; the photo's face landmarks come along.
 */
public class FaceSwapActivity extends BaseActivity {

    public static final String EXTRA_PHOTO = "photo_source_bean";
    public static final String EXTRA_LANDMARKS = "landmarks";

    public static void startFaceSwapActivity(Activity activity, PhotoSourceBean bean, float[] landmarks) {
        Intent intent = new Intent(activity, FaceSwapActivity.class);
        intent.putExtra(EXTRA_PHOTO, bean);
        intent.putExtra(EXTRA_LANDMARKS, landmarks);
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
