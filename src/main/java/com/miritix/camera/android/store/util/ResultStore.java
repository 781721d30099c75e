package com.miritix.camera.android.store.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.store.DbStoreParser;
import com.miritix.camera.android.database.store.DbStoreResult;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.util.PrefsUtil;
import com.xym.beauty.camera.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the app's server (base url in the string resource server_base_url): the type and
 * flow lists, and the young-face result. Work runs on a background thread; answers come on the
 * main thread.
 */
public class ResultStore {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static class Types {
        int code;
        List<StoreTypeBean> data;
    }

    /**
     * Fetches the type list; null on any failure or a code other than 200.
     */
    public static void request(String path, TypeListener listener) {
        EXECUTOR.execute(() -> {
            List<StoreTypeBean> types = null;
            try {
                Types body = new Gson().fromJson(send("GET", path, null), Types.class);
                if (body != null && body.code == 200) {
                    types = body.data;
                }
            } catch (Exception e) {
                types = null;
            }
            List<StoreTypeBean> result = types;
            CameraApp.postRunOnUiThread(() -> listener.onTypes(result));
        });
    }

    /**
     * Fetches the flow list; null on any failure. A valid body is kept under FLOW_CACHE.
     */
    public static void request(String path, StoreCallback callback) {
        EXECUTOR.execute(() -> {
            DbStoreResult result = null;
            try {
                String body = send("GET", path, null);
                result = DbStoreParser.parse(body);
                if (result.isValid()) {
                    PrefsUtil.putString("FLOW_CACHE", body);
                }
            } catch (IOException e) {
                result = null;
            }
            DbStoreResult answer = result;
            CameraApp.postRunOnUiThread(() -> callback.onResult(answer));
        });
    }

    /**
     * Posts the image (Base64 JPEG) and its faces (AgeInfo list JSON) to the young-face service,
     * which answers the url of the result image.
     */
    public static void save(String key, String json, ResultCallback callback) {
        EXECUTOR.execute(() -> {
            String url = null;
            String error = null;
            try {
                String form = "image=" + URLEncoder.encode(key, "UTF-8") + "&faces=" + URLEncoder.encode(json, "UTF-8");
                JsonObject body = new Gson().fromJson(send("POST", "/v1/young", form), JsonObject.class);
                url = body.get("url").getAsString();
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            }
            String resultUrl = url;
            String resultError = error;
            CameraApp.postRunOnUiThread(() -> {
                if (resultUrl != null) {
                    callback.onSuccess(resultUrl);
                } else {
                    callback.onError(resultError);
                }
            });
        });
    }

    /**
     * The sign-in service is not part of this app: every user is a guest (null).
     */
    public static void requestUserInfo(UserInfoListener listener) {
        CameraApp.postRunOnUiThread(() -> listener.onUserInfo(null));
    }

    /**
     * One HTTP exchange; the body of a 200 answer, or an IOException.
     */
    public static String send(String method, String path, String form) throws IOException {
        String base = CameraApp.getApplication().getString(R.string.server_base_url);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod(method);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
