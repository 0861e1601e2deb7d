package com.mivorio.dev438479.app423691;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail style to detail screens, sets the layout through
 * the setContentView() hook, and shows Up on the action bar when a parent screen is reachable.
 */
public abstract class MivorioActivity extends FragmentActivity {

	/**
	 * Finds the screen that Up leads to: the first class named by the activity's parent class names
	 * that can be loaded and is not the activity itself.
	 */
	public static class ParentChecker {
		/**
		 * Only whether some parent class loads decides this. style plays no part.
		 */
		public boolean isReachable(MivorioActivity activity, String style) {
			return parentClass(activity) != null;
		}

		Class<?> parentClass(MivorioActivity activity) {
			for (String name : activity.getParentClassNamesArray()) {
				try {
					Class<?> parent = Class.forName(name);
					// Skipping the activity's own class keeps Up from reopening the screen it is
					// on.
					if (parent != activity.getClass()) {
						return parent;
					}
				} catch (ClassNotFoundException e) {
					// not part of this build; try the next name
				}
			}
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			// Applied before super.onCreate and before setContentView, so the views inflated
			// afterwards use the overriding style.
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		// Subclasses inflate their layout here, after super.onCreate has run.
		setContentView();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// Up shows only where the subclass reports a reachable parent.
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			Intent up = new Intent(this, new ParentChecker().parentClass(this));
			// CLEAR_TOP returns to an existing parent instance in the task instead of stacking a
			// new one on top of it.
			up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Navigator.navigate(this, up);
			// Finishing this screen keeps Back from returning to it after Up.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int titleResId) {
		if (isToolbarEnabled()) {
			setTitle(titleResId);
		}
	}

	/** The style laid over the theme of a detail screen. */
	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/** Called when a delayed ad may be loaded; screens with an ad area load it again. */
	public void onDelayedAdLoad() {
	}

	protected abstract void setContentView();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();
}
