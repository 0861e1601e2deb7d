// Stand-in for the Android support library's ViewPager: shows one adapter page at a time, keeps
// the pages beside it ready, and changes page on a(position, smooth) or a horizontal swipe.
// Listener e: a(state) on drag start (1) and end (0), a(position, offset) while scrolling, b(position)
// when a new page is selected.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
	public interface e {
		void a(int state);

		void a(int position, float positionOffset);

		void b(int position);
	}

	private final SparseArray<Fragment> pages = new SparseArray<>();
	private final int touchSlop;
	private FragmentStatePagerAdapter adapter;
	private e listener;
	private int currentItem;
	private int pageMargin;
	private float downX;
	private boolean dragging;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageMargin(int marginPixels) {
		pageMargin = marginPixels;
		requestLayout();
	}

	public void setAdapter(FragmentStatePagerAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		populate();
	}

	public void setOnPageChangeListener(e listener) {
		this.listener = listener;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Sets the current item, clamped to the adapter's pages; smooth scrolling is not animated. */
	public void a(int item, boolean smoothScroll) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		boolean selected = item != currentItem;
		currentItem = item;
		populate();
		scrollTo(item * stride(), 0);
		if (selected && listener != null) {
			listener.b(item);
		}
	}

	private int stride() {
		return getWidth() + pageMargin;
	}

	private void populate() {
		for (int i = pages.size() - 1; i >= 0; i--) {
			int position = pages.keyAt(i);
			if (Math.abs(position - currentItem) > 1) {
				Fragment page = pages.valueAt(i);
				pages.removeAt(i);
				removeView(page.getView());
				adapter.destroyItem(this, position, page);
			}
		}
		int last = adapter == null ? -1 : Math.min(adapter.getCount() - 1, currentItem + 1);
		for (int position = Math.max(0, currentItem - 1); position <= last; position++) {
			if (pages.get(position) == null) {
				Fragment page = (Fragment) adapter.instantiateItem(this, position);
				pages.put(position, page);
				addView(page.getView());
			}
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < pages.size(); i++) {
			int left = pages.keyAt(i) * stride();
			pages.valueAt(i).getView().layout(left, 0, left + r - l, b - t);
		}
		if (!dragging) {
			scrollTo(currentItem * stride(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			startDrag(ev);
		}
		return dragging;
	}

	private void startDrag(MotionEvent ev) {
		if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
			if (listener != null) {
				listener.a(1);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		int stride = stride();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			if (dragging && stride > 0) {
				int x = currentItem * stride + (int) (downX - ev.getX());
				x = Math.max(0, Math.min(x, (adapter.getCount() - 1) * stride));
				scrollTo(x, 0);
				if (listener != null) {
					listener.a(x / stride, (x % stride) / (float) stride);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// A drag past a third of the page width turns to the page beside.
				float dx = downX - ev.getX();
				int target = currentItem + (dx > getWidth() / 3f ? 1 : dx < -getWidth() / 3f ? -1 : 0);
				dragging = false;
				a(target, true);
				if (listener != null) {
					listener.a(0);
				}
			}
			return true;
		default:
			return true;
		}
	}
}
