/*
 * Robolectric tests that each check one part of the app on its own: how the image view sizes
 * itself against the measure spec and a parent ratio, whether the adapter is dropped when the grid
 * is detached, how the grid recounts its columns after layout, whether AudioItem survives a trip
 * through a parcel, and which decode format the Glide modules listed in the manifest choose. Two
 * tests launch Gallery52104 through Gallery52104Test, and one waits on its idle helper before
 * checking state that layout sets.
 */
package com.mivorio.dev438479.app423691;

import static com.mivorio.dev438479.app423691.Gallery52104Test.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	/** An AspectRatioImageView with a 200x100 image, fitting width and height. */
	private static AspectRatioImageView sized(AttributeSetBuilder attrs) {
		AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(),
				attrs.addAttribute(R.attr.fit, "width|height").build());
		GradientDrawable image = new GradientDrawable();
		// The drawable's intrinsic size gives a 2:1 aspect ratio, and each expected size in these
		// tests follows from it.
		image.setSize(200, 100);
		view.setImageDrawable(image);
		return view;
	}

	private static void measure(View view, int width, int height) {
		// AT_MOST specs let the view pick any size up to the bounds, so the result shows how the
		// view fits its ratio rather than a forced size.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}

	@Test
	public void aspectRatioImageViewFitsTheImageInsideTheSpecAndTheRatioParent() {
		AspectRatioImageView view = sized(Robolectric.buildAttributeSet());
		measure(view, 300, 300);
		// Fitting the 300 width gives a height of 150 at 2:1, which stays within the 300 bound.
		assertEquals(300, view.getMeasuredWidth());
		assertEquals(150, view.getMeasuredHeight());

		AspectRatioImageView capped = sized(Robolectric.buildAttributeSet().addAttribute(R.attr.ratioParent, "@id/pager")
				.addAttribute(R.attr.widthRatio, "0.5").addAttribute(R.attr.heightRatio, "0.5"));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		parent.setId(R.id.pager);
		parent.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
		parent.addView(capped);
		measure(capped, 300, 300);
		// The parent's 400x400 size halved by both ratios caps the view at 200x200, which is
		// tighter than the 300 spec. A width of 200 at 2:1 then gives a height of 100.
		assertEquals(200, capped.getMeasuredWidth());
		assertEquals(100, capped.getMeasuredHeight());
	}

	@Test
	public void detachingRecyclerViewDropsItsAdapter() throws Exception {
		Gallery52104 activity = Gallery52104Test.launch();
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		assertNotNull(grid.getAdapter());
		((ViewGroup) grid.getParent()).removeView(grid);
		assertNull(grid.getAdapter());
	}

	@Test
	public void columnGridLayoutManagerRecomputesTheSpanCountOnceLaidOut() throws Exception {
		Gallery52104 activity = Gallery52104Test.launch();
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
		RecyclerView grid = new RecyclerView(activity);
		grid.setLayoutManager(manager);
		// Reference width 320 px: a third is 106 px, and 640 px holds six such columns.
		activity.addContentView(grid, new ViewGroup.LayoutParams(640, 100));
		// Before layout has run, the span count is still the value 3 given to the constructor.
		assertEquals(3, manager.getSpanCount());
		idle();
		assertEquals(6, manager.getSpanCount());
	}

	@Test
	public void audioItemGoesThroughAParcel() {
		Parcel parcel = Parcel.obtain();
		// The item is created from the still-empty parcel, then written back into it.
		parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
		// Rewinding to the start makes the read begin at the item just written.
		parcel.setDataPosition(0);
		assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader(), AudioItem.class));
		parcel.recycle();
	}

	@Test
	public void glideConfigurationFromTheManifestPrefersArgb8888() {
		Context context = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous subclass record the format, because a captured
		// local must be effectively final.
		DecodeFormat[] chosen = new DecodeFormat[1];
		GlideBuilder builder = new GlideBuilder(context) {
			@Override
			public GlideBuilder setDecodeFormat(DecodeFormat format) {
				chosen[0] = format;
				return super.setDecodeFormat(format);
			}
		};
		// Glide applies the modules that the manifest names, as ManifestParser finds them.
		for (GlideModule module : new ManifestParser(context).parse()) {
			module.applyOptions(context, builder);
		}
		// If no module calls setDecodeFormat, chosen[0] stays null and this assertion fails.
		assertEquals(DecodeFormat.PREFER_ARGB_8888, chosen[0]);
	}
}
