/*
 * Decides in onCreate between video and photo from previewType, and that choice steers the rest:
 * only a video gets a VideoView that is started and paused with the activity, and save and back
 * take different paths for each kind. path and video are set once and read by the click handlers.
 * A photo is decoded whole and, when an orientation is given, rotated into a new bitmap before
 * display.
 */
package com.miritix.camera.android.shoot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.evenbus.event.GalleryRefleshEvent;
import com.miritix.camera.android.shoot.common.StorageConfig;
import com.miritix.camera.faceunity.utils.StorageUtils;
import com.xym.beauty.camera.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the photo or video just taken. Extras: "previewPath"; "previewType" 0 photo, 1 video;
 * "photo_orientation" (0/90/180/270, the phone's turn when shooting; the photo is turned back
 * by it); "preview_image_type" (0 is a 9:16 photo, shown filling the screen; 1 and 2 are shown
 * whole); "use_artfilter_name" (shown when given).
 * <p>
 * Save adds the file to the gallery (a video is first copied into StorageConfig.SAVE_DIR, since
 * its segments are deleted after) and tells an open gallery to reload. Back drops a photo. For
 * a video the result carries "save_video": true after save, false after back.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    private String path;
    private boolean video;
    /**
     * Null for photos; onResume and onPause check it before use.
     */
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camcore_activity_preview);
        Intent intent = getIntent();
        path = intent.getStringExtra("previewPath");
        // Any previewType other than 1, including a missing extra, counts as a photo.
        video = intent.getIntExtra("previewType", 0) == 1;
        String artFilterName = intent.getStringExtra("use_artfilter_name");
        if (artFilterName != null) {
            TextView filterName = (TextView) findViewById(R.id.camcore_preview_filter_name);
            filterName.setText(artFilterName);
            filterName.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.camcore_preview_back).setOnClickListener(this);
        findViewById(R.id.camcore_preview_save).setOnClickListener(this);
        if (video) {
            videoView = (VideoView) findViewById(R.id.camcore_preview_video);
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set once the player is ready, so the clip replays until the
                    // screen is left.
                    mp.setLooping(true);
                }
            });
            videoView.setVideoPath(path);
        } else {
            ImageView imageView = (ImageView) findViewById(R.id.camcore_preview_image);
            imageView.setVisibility(View.VISIBLE);
            // Other types keep the layout's own scale type.
            if (intent.getIntExtra("preview_image_type", 0) == 0) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // decodeFile returns null for an unreadable file; the null bitmap is then set, leaving
            // the view empty.
            Bitmap photo = BitmapFactory.decodeFile(path);
            int orientation = intent.getIntExtra("photo_orientation", 0);
            if (photo != null && orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                // With orientation 90, a 1080x1920 photo becomes 1920x1080; filter true smooths
                // the rotated pixels.
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            }
            imageView.setImageBitmap(photo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camcore_preview_save) {
            save();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (video) {
            setResult(RESULT_CANCELED, new Intent().putExtra("save_video", false));
        } else {
            // Back drops an unsaved photo by deleting its file; a video's file is left in place
            // for the caller, which learns the outcome from the result.
            new File(path).delete();
        }
        finish();
    }

    private void save() {
        String saved = path;
        if (video) {
            // SAVE_DIR already ends with a separator, so plain concatenation gives a full path.
            saved = StorageConfig.SAVE_DIR + "Video_" + StorageUtils.getTimeString() + ".mp4";
            try {
                StorageUtils.createDir(StorageConfig.SAVE_DIR);
                copy(path, saved);
            } catch (IOException e) {
                // On a failed copy nothing is scanned, no event is sent and the screen stays open.
                return;
            }
        }
        // The scan makes the file visible to gallery apps; the null callback means no completion
        // is awaited.
        MediaScannerConnection.scanFile(this, new String[]{saved},
                new String[]{video ? "video/mp4" : "image/jpeg"}, null);
        EventBus.getDefault().post(new GalleryRefleshEvent());
        Toast.makeText(this, R.string.camcore_saved, Toast.LENGTH_SHORT).show();
        if (video) {
            setResult(RESULT_OK, new Intent().putExtra("save_video", true));
        }
        finish();
    }

    private static void copy(String from, String to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            // read returns -1 at end of stream; stopping at 0 as well does no harm, since a
            // blocking read into a non-empty buffer returns at least one byte.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
