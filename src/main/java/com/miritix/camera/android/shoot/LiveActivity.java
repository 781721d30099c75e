package com.miritix.camera.android.shoot;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.miritix.camera.android.base.BaseActivity;
import com.xym.beauty.camera.R;

/**
 * Plays the live clip at the "previewPath" extra in a loop, with the name of the art filter it
 * was shot with (artFilterName, set by the camera page before each clip; null for none).
 */
public class LiveActivity extends BaseActivity {

    public static String artFilterName;

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camcore_activity_live);
        videoView = (VideoView) findViewById(R.id.camcore_live_video);
        TextView filterName = (TextView) findViewById(R.id.camcore_live_filter_name);
        if (artFilterName != null) {
            filterName.setText(artFilterName);
            filterName.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.camcore_live_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("previewPath"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
