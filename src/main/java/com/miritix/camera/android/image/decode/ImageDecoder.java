package com.miritix.camera.android.image.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.image.source.PhotoSourceBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picture of a {@link PhotoSourceBean} (its file when present, else its uri, else its resource
 * image) into a bitmap no larger than {@link #MAX_SIZE} a side, turned upright by its degree.
 */
public class ImageDecoder {

    private static final int MAX_SIZE = 1280;

    /**
     * @return the bitmap, or null when the picture cannot be read
     */
    public static Bitmap decode(PhotoSourceBean bean) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(bean, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(bean, options);
        if (bitmap == null || bean.getDegree() % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(bean.getDegree());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap decode(PhotoSourceBean bean, BitmapFactory.Options options) {
        Context context = CameraApp.getApplication();
        if (!TextUtils.isEmpty(bean.getPath()) && new File(bean.getPath()).exists()) {
            return BitmapFactory.decodeFile(bean.getPath(), options);
        }
        if (bean.getUri() != null) {
            try (InputStream in = context.getContentResolver().openInputStream(bean.getUri())) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                return null;
            }
        }
        if (bean.getResouceId() != 0) {
            return BitmapFactory.decodeResource(context.getResources(), bean.getResouceId(), options);
        }
        return null;
    }
}
