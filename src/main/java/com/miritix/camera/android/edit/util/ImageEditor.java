/*
 * Saves a bitmap as a JPEG file in the public pictures folder and inserts a MediaStore row
 * pointing at it, all on a background task. The result reaches the caller on the main thread
 * through EditResultCallback: a null Uri from either the file write or the insert becomes
 * onEditFailed, and success first posts GalleryRefleshEvent and then calls onEditResult.
 */
package com.miritix.camera.android.edit.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.miritix.camera.android.evenbus.event.GalleryRefleshEvent;
import com.miritix.camera.android.util.AsyncTask;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves an edited bitmap as a JPEG picture on the device and tells the gallery.
 */
public class ImageEditor {

    /**
     * Answers on the main thread.
     */
    public interface EditResultCallback {

        void onEditResult(Uri uri);

        void onEditFailed();
    }

    /**
     * Writes the bitmap under the pictures folder and adds it to MediaStore, off the UI thread.
     */
    public static void edit(Activity activity, final Bitmap bitmap, final EditResultCallback callback) {
        // Only the application context is captured by the task, so the background work keeps no
        // reference to the activity itself.
        final Context context = activity.getApplicationContext();
        new AsyncTask<Void, Void, Uri>() {
            @Override
            public Uri doInBackground(Void... voids) {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The result of mkdirs is ignored; if the folder is still missing, opening the
                // stream throws an IOException (FileNotFoundException is one), and the task
                // returns null.
                dir.mkdirs();
                // The file name is built from the current time in milliseconds, as in
                // IMG_<millis>.jpg, and the same name goes into the MediaStore row.
                String name = "IMG_" + System.currentTimeMillis() + ".jpg";
                File file = new File(dir, name);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // JPEG quality 95 on the 0 to 100 scale; the stream is closed by
                    // try-with-resources before the MediaStore insert reads the file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (IOException e) {
                    return null;
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                // insert can return null when the provider rejects the row, which takes the same
                // failure path as a write error.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            @Override
            public void onPostExecute(Uri uri) {
                if (uri == null) {
                    callback.onEditFailed();
                    return;
                }
                // The event is posted before the callback, so an open gallery is told to reload
                // even if the callback then leaves the screen.
                EventBus.getDefault().post(new GalleryRefleshEvent());
                callback.onEditResult(uri);
            }
        }.execute();
    }
}
