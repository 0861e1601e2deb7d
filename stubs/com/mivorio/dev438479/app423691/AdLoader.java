// Stand-in for the ad service, which is not rebuilt here: it shows no ad and leaves the ad area
// empty and hidden.
package com.mivorio.dev438479.app423691;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
	public static void loadContentAd(Activity activity, LinearLayout adLayout) {
		loadAd(activity, adLayout, AdSettings.Placement.CONTENT);
	}

	public static void loadAd(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout.setVisibility(View.GONE);
		}
	}
}
