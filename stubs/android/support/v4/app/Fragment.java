// Stand-in for the Android support library's Fragment: a page controller whose view is created
// once, when its FragmentManager's activity first needs it.
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
	private FragmentActivity activity;
	private View view;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public final FragmentActivity getActivity() {
		return activity;
	}

	public final View getView() {
		return view;
	}

	final void create(FragmentActivity activity, ViewGroup container) {
		this.activity = activity;
		view = onCreateView(LayoutInflater.from(activity), container, null);
	}
}
