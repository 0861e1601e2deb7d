package com.mivorio.dev438479.app423691;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo is set as wallpaper: through the system's "set as" chooser, and what follows when no
 * activity takes it.
 */
public final class WallpaperHelper {
	/** The chooser is used wherever the platform has it. */
	public static boolean prefersSetAsChooser() {
		// Always true in this build.
		return true;
	}

	/** This build has no fallback screen, so the photo is then set directly. */
	public static boolean hasSetAsFallback() {
		return false;
	}

	/** Opens the system's wallpaper picker. */
	public static void showSetAsFallback(Activity activity) {
		// The null title leaves the chooser with the platform's default title.
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
	}
}
