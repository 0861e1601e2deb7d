package com.mivorio.dev438479.app423691;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery52104Test {
	private static final int[] PHOTO_COLOURS = { 0xFFD32F2F, 0xFF388E3C, 0xFF1976D2 };

	@Before
	public void decodeOnTheCallingThread() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The launcher's intent, as the package manager gives it, started the way the host starts it. */
	static Gallery52104 launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Gallery52104 activity = (Gallery52104) Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void startShowsTitleAndOneDecodedThumbnailPerPhoto() throws Exception {
		Gallery52104 activity = launch();

		assertEquals(activity.getString(R.string.Gallery52104_activity_title), activity.getActionBar().getTitle());
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		assertEquals(PHOTO_COLOURS.length, grid.getChildCount());
		for (int i = 0; i < PHOTO_COLOURS.length; i++) {
			ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
			BitmapDrawable photo = (BitmapDrawable) thumbnail.getDrawable();
			assertEquals(PHOTO_COLOURS[i], photo.getBitmap().getPixel(10, 10), 0x00080808);
		}
	}
}
