package android.app.wallpaper;

/**
 * Stand-in for a class that Android SDK 36 adds. Robolectric 4.18.1's WallpaperManager shadow names
 * it in its method signatures, so without it WallpaperManager can't load on SDK 35.
 */
public final class WallpaperDescription {
}
