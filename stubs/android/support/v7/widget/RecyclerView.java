// Stand-in for the Android support library's RecyclerView, handing scrolling, recycling and the
// grid to the framework GridView: the layout manager sets the column count, each item view is made
// and bound through the Adapter's view holders, and the item decorations pad each item view.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {
	private final List<ItemDecoration> decorations = new ArrayList<>();
	private final Recycler recycler = new Recycler();
	private LayoutManager layout;

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Item views are always measured to their column, so the hint changes nothing here. */
	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void setLayoutManager(LayoutManager layout) {
		this.layout = layout;
		layout.recyclerView = this;
		setNumColumns(layout.getColumnCount());
		if (isAttachedToWindow()) {
			layout.onAttachedToWindow(this);
		}
	}

	public LayoutManager getLayoutManager() {
		return layout;
	}

	public void addItemDecoration(ItemDecoration decoration) {
		decorations.add(decoration);
	}

	public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
		setAdapter(adapter);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (layout != null) {
			layout.onAttachedToWindow(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (layout != null) {
			layout.onDetachedFromWindow(this, recycler);
		}
	}

	private void decorate(View itemView) {
		Rect insets = new Rect();
		Rect offsets = new Rect();
		for (ItemDecoration decoration : decorations) {
			offsets.setEmpty();
			decoration.getItemOffsets(offsets, itemView, this);
			insets.left += offsets.left;
			insets.top += offsets.top;
			insets.right += offsets.right;
			insets.bottom += offsets.bottom;
		}
		itemView.setPadding(insets.left, insets.top, insets.right, insets.bottom);
	}

	public abstract static class Adapter extends BaseAdapter {
		public abstract int getItemCount();

		public abstract void onBindViewHolder(ViewHolder holder, int position);

		public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

		@Override
		public final int getCount() {
			return getItemCount();
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = convertView != null ? (ViewHolder) convertView.getTag() : onCreateViewHolder(parent, 0);
			holder.itemView.setTag(holder);
			holder.position = position;
			onBindViewHolder(holder, position);
			((RecyclerView) parent).decorate(holder.itemView);
			return holder.itemView;
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;
		private int position = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getAdapterPosition() {
			return position;
		}
	}

	public abstract static class LayoutManager {
		RecyclerView recyclerView;

		int getColumnCount() {
			return 1;
		}

		public void onAttachedToWindow(RecyclerView view) {
		}

		public void onDetachedFromWindow(RecyclerView view, Recycler recycler) {
		}
	}

	public abstract static class ItemDecoration {
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
		}
	}

	public static final class Recycler {
	}
}
