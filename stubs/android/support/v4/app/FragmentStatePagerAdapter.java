// Stand-in for the Android support library's FragmentStatePagerAdapter: it creates each position's
// fragment through getItem, with its view, and keeps it until the pager destroys that position.
package android.support.v4.app;

import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {
	private final FragmentManager fragmentManager;
	private final SparseArray<Fragment> fragments = new SparseArray<>();

	public FragmentStatePagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract int getCount();

	public abstract Fragment getItem(int position);

	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (fragment == null) {
			fragment = getItem(position);
			fragment.create(fragmentManager.activity, container);
			fragments.put(position, fragment);
		}
		return fragment;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		fragments.remove(position);
	}
}
