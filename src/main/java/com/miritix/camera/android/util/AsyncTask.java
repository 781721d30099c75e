package com.miritix.camera.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's own background task: {@link #doInBackground} runs on a background thread, then
 * {@link #onPostExecute} runs with its result on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Result result = doInBackground(params);
            handler.post(() -> onPostExecute(result));
        });
        return this;
    }
}
