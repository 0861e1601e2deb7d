package com.mivorio.dev438479.app423691;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display facts for sizing grids.
 */
public final class DisplayUtils {
	/** Whether grids add columns as they get wider than the reference width. */
	public static boolean usesDynamicColumns(Context context) {
		// Read from a resource, so its value can differ by device configuration qualifiers.
		return context.getResources().getBoolean(R.bool.dynamic_columns);
	}

	/** The width the column counts are chosen for: the shorter side of the display, in pixels. */
	public static int getReferenceWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Taking the shorter side keeps the reference width the same when the device rotates.
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}
}
