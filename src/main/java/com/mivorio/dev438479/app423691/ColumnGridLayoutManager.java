/*
 * Grid layout manager that picks its span count from the RecyclerView's width once it is attached.
 * If the view has no width yet, a one-shot global layout listener repeats the computation after
 * layout. The view is held weakly and cleared on detach. Each setSpanCount stores its count in
 * columns, and the next computation starts from that value.
 */
package com.mivorio.dev438479.app423691;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	protected int columns;

	public ColumnGridLayoutManager(Context context, int columnCount) {
		super(context, columnCount);
	}

	protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;
		public SpanCountUpdater(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		@SuppressWarnings("deprecation")
		public final void onGlobalLayout() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				// Removes itself before updating, so it runs for one layout only; older platforms
				// name the removal method differently.
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(columns));
		}
	}

	protected final int computeSpanCount(int columnCount) {
		final RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView == null) {
			return columnCount;
		}
		if (recyclerView.getWidth() == 0) {
			// Not laid out yet; recompute once layout has happened
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
			return columnCount;
		}
		Context context = recyclerView.getContext();
		if (DisplayUtils.usesDynamicColumns(context)) {
			int width = recyclerView.getWidth();
			// Dynamic mode tries columnCount up to columnCount+8 columns. It keeps the count whose
			// column width is nearest the reference width divided by columnCount, and stops once
			// the gap grows. Example: width 1080, reference 720 and columnCount 3 give a target of
			// 240; counts 3 to 6 give gaps 120, 30, 24 and 60, so the loop stops at 6 and returns
			// 5.
			int minColumnWidth = DisplayUtils.getReferenceWidth(context) / columnCount;
			int spanCount = columnCount;
			int lastSlop = Integer.MAX_VALUE;
			int minSlop = Integer.MAX_VALUE;

			for (int i = 0; i < 9; ++i) {
				int count = columnCount + i;
				int childSize = width / count;
				int slop = Math.abs(childSize - minColumnWidth);
				if (slop < minSlop) {
					minSlop = slop;
					spanCount = count;
				} else if (slop > lastSlop) {
					break;
				}
				lastSlop = slop;
			}
			return spanCount;
		} else {
			return columnCount;
		}
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		this.recyclerViewRef = new WeakReference<>(view);
		setSpanCount(computeSpanCount(columns));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		this.recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		this.columns = spanCount;
	}
}
