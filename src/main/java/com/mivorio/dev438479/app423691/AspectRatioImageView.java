/*
 * Sizes an ImageView from its drawable's intrinsic aspect ratio. The constructor reads a fit bit
 * mask and an optional ancestor id with width and height ratios. onMeasure first shrinks the
 * available content size to a fraction of that ancestor, then derives one or both dimensions from
 * the drawable and hands exact specs to ImageView. When no fit applies or the drawable reports no
 * usable intrinsic size, the incoming specs pass through unchanged.
 */
package com.mivorio.dev438479.app423691;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	private final boolean fitWidth;
	private final boolean fitHeight;
	private final int ratioParentId;
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.AspectRatioImageView, defStyle, 0);
		// The fit attribute is a bit mask: bit 0x01 selects width fitting and 0x02 height fitting,
		// so a value of 3 sets both.
		this.fitWidth = ((a.getInt(R.styleable.AspectRatioImageView_fit, 0) & 0x01) == 1);
		this.fitHeight = ((a.getInt(R.styleable.AspectRatioImageView_fit, 0) & 0x02) == 2);
		// -1 means no ancestor, which disables the clamping in onMeasure.
		this.ratioParentId = a.getResourceId(R.styleable.AspectRatioImageView_ratioParent, -1);
		this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
		this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);

		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);

		int paddingWidth = getPaddingLeft() + getPaddingRight();
		int paddingHeight = getPaddingTop() + getPaddingBottom();

		// Content space inside the padding; the ancestor clamp below can lower these values but
		// never raises them.
		double specWidth = (double) MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
		double specHeight = (double) MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;

		// With both ratios at 1 the ancestor search is skipped entirely, even when an id is set.
		if (ratioParentId != -1 && (widthRatio != 1f || heightRatio != 1f)) {
			ViewParent currParent = getParent();
			// Walk up the ancestors looking for the view whose size limits this one
			while (currParent instanceof View) {
				View viewParent = (View) currParent;
				if (viewParent.getId() == ratioParentId) {
					ViewGroup.LayoutParams params = viewParent.getLayoutParams();
					if (params != null) {
						// An explicit positive layout size wins over the measured one. Example:
						// width 1000, widthRatio 0.5 and padding 20 give 480, so a spec of 600 is
						// lowered to 480.
						double parentWidth = params.width > 0 ? params.width
								: viewParent.getMeasuredWidth();
						parentWidth = parentWidth * widthRatio - paddingWidth;
						double parentHeight = params.height > 0 ? params.height
								: viewParent.getMeasuredHeight();
						parentHeight = parentHeight * heightRatio - paddingHeight;
						if (parentWidth > 0 && specWidth > parentWidth) {
							specWidth = parentWidth;
						}
						if (parentHeight > 0 && specHeight > parentHeight) {
							specHeight = parentHeight;
						}
					}
					break;
				}
				currParent = currParent.getParent();
			}
		}

		Drawable d = getDrawable();
		if (d != null) {
			if (fitWidth && fitHeight) {
				double iw = d.getIntrinsicWidth();
				double ih = d.getIntrinsicHeight();
				if (iw > 0 && ih > 0) {
					double w = specWidth;
					double h = specHeight;
					// The smaller scale keeps the whole drawable inside both limits. Example:
					// 300x400 of space and a 100x50 drawable give min(3, 8) = 3, so the view
					// becomes 300x150 plus padding.
					double s = Math.min(Math.abs(w / iw), Math.abs(h / ih));
					iw *= s;
					ih *= s;

					super.onMeasure(
							MeasureSpec.makeMeasureSpec((int) (iw + .5) + paddingWidth,
									MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec((int) (ih + .5) + paddingHeight,
									MeasureSpec.EXACTLY));
					return;
				}
			} else if (fitWidth) {
				double iw = d.getIntrinsicWidth();
				double ih = d.getIntrinsicHeight();
				if (iw > 0) {
					double w = specWidth;
					// Only the height is derived: the width keeps the incoming spec, while the
					// height comes from specWidth, which may be the clamped value. A width of 300
					// and a 100x50 drawable give a height of 150.
					ih = w * ih / iw;

					super.onMeasure(widthMeasureSpec,
							MeasureSpec.makeMeasureSpec(
									(int) (ih + .5) + paddingHeight, MeasureSpec.EXACTLY));
					return;
				}
			} else if (fitHeight) {
				double iw = d.getIntrinsicWidth();
				double ih = d.getIntrinsicHeight();
				if (ih > 0) {
					double h = specHeight;
					iw = h * iw / ih;
					ih = h;

					super.onMeasure(
							MeasureSpec.makeMeasureSpec(
									(int) (iw + .5) + paddingWidth, MeasureSpec.EXACTLY),
							heightMeasureSpec);
					return;
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
