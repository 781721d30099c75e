package com.miritix.camera.android.wallpaper;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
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
         * Where the device offers live wallpapers and this app's is not the current one, starts
         * the system's screen for setting it; its answer comes back with requestCode (see
         * onWallpaperResult). Returns whether the screen was started.
         */
        public boolean isAvailable(Context context, int requestCode) {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER)) {
                return false;
            }
            ComponentName wallpaper = new ComponentName(context, SystemWallpaperService.class);
            WallpaperInfo current = WallpaperManager.getInstance(context).getWallpaperInfo();
            if (current != null && wallpaper.equals(current.getComponent())) {
                return false;
            }
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, wallpaper);
            try {
                ((Activity) context).startActivityForResult(intent, requestCode);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        /** Stores whether the user set the wallpaper. */
        public void onWallpaperResult(Context context, boolean ok) {
            context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).edit()
                    .putBoolean("wallpaper_set", ok).apply();
        }
    }
}
