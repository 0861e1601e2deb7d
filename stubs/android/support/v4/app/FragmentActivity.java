// Stand-in for the Android support library's FragmentActivity: a framework Activity with a
// FragmentManager for its pages.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private final FragmentManager fragmentManager = new FragmentManager(this);

	public FragmentManager getSupportFragmentManager() {
		return fragmentManager;
	}
}
