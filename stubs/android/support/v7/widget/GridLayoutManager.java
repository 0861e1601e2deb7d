// Stand-in for the Android support library's GridLayoutManager: spanCount items a row.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
	private int spanCount;

	public GridLayoutManager(Context context, int spanCount) {
		super(context);
		setSpanCount(spanCount);
	}

	public void setSpanCount(int spanCount) {
		this.spanCount = spanCount;
		if (recyclerView != null) {
			recyclerView.setNumColumns(spanCount);
		}
	}

	public int getSpanCount() {
		return spanCount;
	}

	@Override
	int getColumnCount() {
		return spanCount;
	}
}
