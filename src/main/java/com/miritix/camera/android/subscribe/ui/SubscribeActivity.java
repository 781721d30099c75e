/*
 * startActivity packs a flag into the intent that onCreate reads to pick one of two messages, and
 * the buy button starts a purchase whose paid flag decides whether the screen closes or stays open
 * for another try.
 */
package com.miritix.camera.android.subscribe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.subscribe.SubscribeHelper;
import com.xym.beauty.camera.R;

/**
 * The subscription screen: a message and a buy button. The purchase goes through
 * SubscribeHelper; the screen closes when it is paid and says so when it is not.
 */
public class SubscribeActivity extends BaseActivity {

    /**
     * Keys written by startActivity; onCreate reads the multi-resource key back with the same
     * constant.
     */
    private static final String EXTRA_ENTRANCE = "entrance";
    private static final String EXTRA_MULTI_RESOURCE = "multi_resource";

    /**
     * Passes false, so this screen shows the single-resource message.
     */
    public static void startActivity(Activity activity, int entrance) {
        startActivity(activity, entrance, false);
    }

    /**
     * multiResource: the user picked more than one subscriber-only resource.
     */
    public static void startActivity(Activity activity, int entrance, boolean multiResource) {
        Intent intent = new Intent(activity, SubscribeActivity.class);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        intent.putExtra(EXTRA_MULTI_RESOURCE, multiResource);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_activity);
        TextView message = findViewById(R.id.subscribe_message);
        // An intent without the extra reads as false and gets subscribe_message.
        message.setText(getIntent().getBooleanExtra(EXTRA_MULTI_RESOURCE, false)
                ? R.string.subscribe_multi_message : R.string.subscribe_message);
        findViewById(R.id.subscribe_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a separate purchase, and its answer arrives only through this
                // listener.
                SubscribeHelper.subscribe(SubscribeActivity.this, new SubscribeHelper.OnPurchaseListener() {
                    @Override
                    public void onPurchase(boolean paid) {
                        // Only a paid answer closes the screen; on false it stays so the user can
                        // tap buy again.
                        if (paid) {
                            Toast.makeText(SubscribeActivity.this, R.string.subscribe_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(SubscribeActivity.this, R.string.subscribe_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
