/*
 * Shows a list of photos as a vertical, scrolling column. The start method puts the list into the
 * intent as parcelables. onCreate reads the list back, adds one full-width image per photo and
 * lets Glide load each image from its path.
 */
package com.miritix.camera.android.collage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.image.source.PhotoSourceBean;

import java.util.ArrayList;

/**
 * The collage screen: shows the photos picked in the gallery's collage mode, one under the other.
 */
public class PhotoCollageActivity extends BaseActivity {

    private static final String EXTRA_PHOTOS = "collage_photos";

    public static void startPhotoCollageActivity(Activity activity, ArrayList<PhotoSourceBean> photos) {
        Intent intent = new Intent(activity, PhotoCollageActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_PHOTOS, photos);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<PhotoSourceBean> photos = getIntent().getParcelableArrayListExtra(EXTRA_PHOTOS);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // The column keeps the list's order, and an empty list gives an empty scroll view.
        for (PhotoSourceBean photo : photos) {
            ImageView image = new ImageView(this);
            // Together with the wrap_content height, this makes each image's height follow the
            // photo's aspect ratio.
            image.setAdjustViewBounds(true);
            column.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            Glide.with(this).load(photo.getPath()).into(image);
        }
        // A ScrollView holds a single child, so the column is wrapped in one to scroll when the
        // photos are taller than the screen.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(column);
        setContentView(scrollView);
    }
}
