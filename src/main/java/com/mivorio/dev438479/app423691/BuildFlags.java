package com.mivorio.dev438479.app423691;

/**
 * Features switched at build time.
 */
public final class BuildFlags {
	/** This build offers set as wallpaper. */
	public static boolean isWallpaperDisabled() {
		// False, so setting a photo as wallpaper stays available in this build.
		return false;
	}
}
