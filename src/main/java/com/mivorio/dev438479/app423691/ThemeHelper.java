package com.mivorio.dev438479.app423691;

import android.content.Context;

/**
 * Tells the theme the app's screens are drawn with.
 */
public final class ThemeHelper {
	public static int getThemeId(Context context) {
		// The theme from the manifest's application entry. It is zero when the manifest sets none.
		return context.getApplicationInfo().theme;
	}
}
