package android.app.wallpaper;

/**
 * Robolectric's WallpaperManager shadow names this API 36 class, which the SDK 35 jar the tests
 * run on lacks; without it WallpaperManager can't load.
 */
public final class WallpaperDescription {
}
