/*
 * Shows a short toast from a string resource or from text, on the application context, so no
 * activity is needed or held.
 */
package com.miritix.camera.android.util;

import android.widget.Toast;

import com.miritix.camera.android.application.CameraApp;

/**
 * Short toasts on the application context.
 */
public class ToastUtil {

    public static void show(int stringRes) {
        Toast.makeText(CameraApp.getApplication(), stringRes, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(CameraApp.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
