/*
 * Reads the version name of its own package from the package manager and formats it into the
 * version label through a string resource.
 */
package com.miritix.camera.android.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.miritix.camera.android.base.BaseActivity;
import com.xym.beauty.camera.R;

/**
 * The about screen: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_about);
        TextView version = findViewById(R.id.setting_about_version);
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version.setText(getString(R.string.setting_about_version, name));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of its own package fails, the label is set to empty rather than
            // keeping the layout's text.
            version.setText(null);
        }
    }
}
