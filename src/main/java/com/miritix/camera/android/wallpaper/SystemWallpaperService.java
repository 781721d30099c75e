package com.miritix.camera.android.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The app's live wallpaper. When its engine starts it broadcasts "trigger_show_open_tips", on
 * which the home page shows the wallpaper tip page.
 */
public class SystemWallpaperService extends WallpaperService {

    public static final Companion Companion = new Companion();

    @Override
    public Engine onCreateEngine() {
        return new TipsEngine();
    }

    private class TipsEngine extends Engine {

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            sendBroadcast(new Intent("trigger_show_open_tips").setPackage(getPackageName()));
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * What the app asks about the wallpaper.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Whether the device offers live wallpapers. requestCode is the code the answer of the
         * wallpaper screen comes back with (see onWallpaperResult).
         */
        public boolean isAvailable(Context context, int requestCode) {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
        }

        /** Stores whether the user set the wallpaper. */
        public void onWallpaperResult(Context context, boolean ok) {
            context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).edit()
                    .putBoolean("wallpaper_set", ok).apply();
        }
    }
}
