package com.zyt.mediation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Stand-in for the ad mediation SDK's interstitial screen (the SDK can't be had here): a plain
 * dialog reading "AD" over a see-through activity. Dismissing it closes the ad.
 */
public class InterstitialAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final InterstitialAdResponse response = InterstitialAdResponse.showing;
        new AlertDialog.Builder(this)
                .setMessage("AD")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                        response.onClosed();
                    }
                })
                .show();
    }
}
