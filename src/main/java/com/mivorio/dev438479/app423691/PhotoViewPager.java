package com.mivorio.dev438479.app423691;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
	/** The view of the page shown; cleared when another page is selected. */
	public View currentView;

	/**
	 * The two-argument constructor is the one layout inflation calls.
	 */
	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
