package com.miritix.camera.android.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.miritix.camera.android.store.util.ResultStore;
import com.miritix.camera.android.util.VersionUtil;
import com.xym.beauty.camera.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Asks the server for the latest version and, when it is newer than this app, offers the update
 * in a dialog.
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the request off the UI thread. The server answers {"versionCode": N, "url": "..."};
     * no answer, or no newer version, shows nothing.
     */
    public void check(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(ResultStore.send("GET", "/v1/version", null));
                    final String url = json.getString("url");
                    if (json.getInt("versionCode") > Integer.parseInt(VersionUtil.getVersion())) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                offerUpdate(activity, url);
                            }
                        });
                    }
                } catch (IOException | JSONException e) {
                    // No answer from the server: the app stays as it is.
                }
            }
        }).start();
    }

    private void offerUpdate(final Activity activity, final String url) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setNegativeButton(R.string.update_later, null)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateHelper.download(activity, url);
                    }
                })
                .show();
    }
}
