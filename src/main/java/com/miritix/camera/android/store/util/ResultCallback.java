package com.miritix.camera.android.store.util;

/**
 * Answer of ResultStore.save: the url of the server's result image, or an error message.
 */
public interface ResultCallback {
    void onSuccess(String url);

    void onError(String err);
}
