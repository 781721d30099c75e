package com.miritix.camera.android.store.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritix.camera.android.main.HomeActivity;
import com.xym.beauty.camera.R;

import java.io.File;

/**
 * Shows a filter package (its icon when installed, and its name) with an apply button that
 * hands the filter to the camera of the home screen, as pending type -1.
 */
public class FilterApplyDialog extends Dialog {
    private final Activity activity;
    private String packageName;
    private boolean onlyDetail;

    public FilterApplyDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.str_dialog_filter_apply);
        findViewById(R.id.str_filter_apply_btn).setOnClickListener(v -> {
            ((HomeActivity) activity).applyHotAR(-1, packageName, false);
            dismiss();
        });
    }

    /**
     * Shows the dialog for the package.
     */
    public void apply(String packageName, Object unused) {
        this.packageName = packageName;
        show();
        ((TextView) findViewById(R.id.str_filter_apply_name)).setText(packageName.substring(packageName.lastIndexOf('.') + 1));
        File icon = new File(activity.getFilesDir(), "resource/" + packageName + "/icon.png");
        if (icon.exists()) {
            ((ImageView) findViewById(R.id.str_filter_apply_icon)).setImageBitmap(BitmapFactory.decodeFile(icon.getPath()));
        }
        updateButton();
    }

    /**
     * True hides the apply button, leaving only the filter's details.
     */
    public void setOnlyDetail(boolean onlyDetail) {
        this.onlyDetail = onlyDetail;
        updateButton();
    }

    private void updateButton() {
        View button = findViewById(R.id.str_filter_apply_btn);
        if (button != null) {
            button.setVisibility(onlyDetail ? View.GONE : View.VISIBLE);
        }
    }
}
