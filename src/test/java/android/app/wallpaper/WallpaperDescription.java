// Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the SDK 35
// runtime lacks; without it WallpaperManager cannot load under the tests.
package android.app.wallpaper;

/**
 * Deliberately empty. Only its presence on the test classpath matters.
 */
public final class WallpaperDescription {
}
