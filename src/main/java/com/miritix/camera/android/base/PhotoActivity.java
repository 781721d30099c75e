/*
 * A base screen that reads a PhotoSourceBean from its starting intent and fills the window with an
 * ImageView of it. The start methods of the screens built on it put the bean under EXTRA_PHOTO.
 */
package com.miritix.camera.android.base;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.miritix.camera.android.image.source.PhotoSourceBean;

import java.io.File;

/**
 * A plain screen that shows the photo it was started with under EXTRA_PHOTO.
 */
public class PhotoActivity extends BaseActivity {

    public static final String EXTRA_PHOTO = "photo_source_bean";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoSourceBean bean = getIntent().getParcelableExtra(EXTRA_PHOTO);
        ImageView imageView = new ImageView(this);
        // A uri in the bean wins; otherwise the path is turned into a file uri.
        imageView.setImageURI(bean.getUri() != null ? bean.getUri() : Uri.fromFile(new File(bean.getPath())));
        setContentView(imageView);
    }
}
