package com.mivorio.dev438479.app423691;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves from one screen of the app to another.
 */
public final class Navigator {
	public static void navigate(Activity from, Intent intent) {
		// Starts the intent exactly as given, without adding flags.
		from.startActivity(intent);
	}
}
