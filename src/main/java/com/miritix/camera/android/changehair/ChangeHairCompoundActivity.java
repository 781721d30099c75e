package com.miritix.camera.android.changehair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.image.source.PhotoSourceBean;

import java.util.ArrayList;

/**
 * The change-hair screen; here a plain screen showing the photo and the selected hair style. The
 * selected store bean is handed over in a static field, as it is not parcelable.
 */
public class ChangeHairCompoundActivity extends BaseActivity {

    private static final String EXTRA_PHOTO = "change_hair_photo";

    private static DbStoreBean selectedHair;

    /**
     * @param selected the hair style picked on the home page, or null
     * @param hairs    the hair styles of the store (this plain screen offers no other style)
     */
    public static void startChangeHairCompoundActivity(Activity activity, PhotoSourceBean photo,
                                                       DbStoreBean selected, ArrayList<DbStoreBean> hairs) {
        selectedHair = selected;
        Intent intent = new Intent(activity, ChangeHairCompoundActivity.class);
        intent.putExtra(EXTRA_PHOTO, photo);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView hairText = new TextView(this);
        if (selectedHair != null) {
            hairText.setText(selectedHair.getPackageName());
        }
        layout.addView(hairText);
        ImageView image = new ImageView(this);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        PhotoSourceBean photo = getIntent().getParcelableExtra(EXTRA_PHOTO);
        Glide.with(this).load(photo.getPath()).into(image);
    }
}
