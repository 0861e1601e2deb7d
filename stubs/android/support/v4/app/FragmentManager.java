// Stand-in for the Android support library's FragmentManager: it ties fragments to their activity.
package android.support.v4.app;

public class FragmentManager {
	final FragmentActivity activity;

	FragmentManager(FragmentActivity activity) {
		this.activity = activity;
	}
}
