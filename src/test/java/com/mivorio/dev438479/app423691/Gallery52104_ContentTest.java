/*
 * Tests the photo viewer, Gallery52104_Content, mostly opened the way a tap on the index screen
 * opens it, reusing Gallery52104Test's helpers and LegacyMediaStore. It covers the start page,
 * paging by setCurrentItem and by a synthetic swipe, captions from saved state and from the
 * captions item, sharing through a private copy, wallpaper from the options menu and the photo's
 * context menu, and Up back to the index.
 */
package com.mivorio.dev438479.app423691;

import static com.mivorio.dev438479.app423691.Gallery52104Test.PHOTO_COLOURS;
import static com.mivorio.dev438479.app423691.Gallery52104Test.asset;
import static com.mivorio.dev438479.app423691.Gallery52104Test.assertSetAsChooserFor;
import static com.mivorio.dev438479.app423691.Gallery52104Test.idle;
import static com.mivorio.dev438479.app423691.Gallery52104Test.read;
import static com.mivorio.dev438479.app423691.Gallery52104Test.wallpaperCopy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery52104_ContentTest {
	@Before
	public void setUp() {
		// Same setup as Gallery52104Test: inline AsyncTasks for the thumbnails and
		// LegacyMediaStore for each wallpaper copy's row.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(Gallery52104Test.LegacyMediaStore.class, "media");
	}

	/** The viewer as the index screen starts it on a tap of the thumbnail at position. */
	private static Gallery52104_Content openFromIndex(int position, Bundle savedState) throws Exception {
		Gallery52104 index = Gallery52104Test.launch();
		((View) Gallery52104Test.thumbnail(index, position).getParent()).performClick();
		// The viewer is built from the exact intent the tap started; a non-null savedState is
		// passed to setup as the restored instance state.
		Intent open = shadowOf(index).getNextStartedActivity();
		ActivityController<Gallery52104_Content> controller = Robolectric.buildActivity(Gallery52104_Content.class, open);
		Gallery52104_Content viewer = (savedState == null ? controller.setup() : controller.setup(savedState)).get();
		idle();
		return viewer;
	}

	private static View page(Gallery52104_Content viewer, int position) {
		// A page is reached through the adapter's fragment and its view, so the page must already
		// have been created.
		return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, position)).getView();
	}

	private static int captionVisibility(Gallery52104_Content viewer, int position) {
		return page(viewer, position).findViewById(R.id.caption).getVisibility();
	}

	private static void drag(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// The first move lands a quarter of the way: from 0.2w to 0.9w it is at (0.6w + 0.9w) / 4
		// = 0.375w; the events are 10 ms apart, a quick drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX * 3 + toX) / 4, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void opensOnTheFirstPhotoWithoutAPosition() {
		// An intent with no "index_position" extra opens page 0 with captions hidden.
		Gallery52104_Content viewer = Robolectric.buildActivity(Gallery52104_Content.class,
				new Intent(RuntimeEnvironment.getApplication(), Gallery52104_Content.class)).setup().get();
		idle();

		assertEquals(0, viewer.pager.getCurrentItem());
		View page = page(viewer, 0);
		AspectRatioImageView photo = (AspectRatioImageView) page.findViewById(R.id.photo);
		assertEquals(PHOTO_COLOURS[0], ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10), 0x00080808);
		assertEquals("Red", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, captionVisibility(viewer, 0));
	}

	@Test
	public void setItemAndSwipeChangeThePage() throws Exception {
		Gallery52104_Content viewer = openFromIndex(0, null);
		// The pager itself serves as a non-null marker, so the test can see that selecting another
		// page clears currentView.
		viewer.pager.currentView = viewer.pager;

		viewer.pager.setCurrentItem(2, false);
		assertEquals(2, viewer.pager.getCurrentItem());
		assertNull(viewer.pager.currentView);

		int width = viewer.pager.getWidth();
		// Dragging right by 70 percent of the width goes back one page, from 2 to 1.
		drag(viewer.pager, width * 0.2f, width * 0.9f);
		assertEquals(1, viewer.pager.getCurrentItem());
	}

	@Test
	public void captionsFollowTheRestoredStateAndTheCaptionsItem() throws Exception {
		Bundle saved = new Bundle();
		// The viewer reads caption visibility from the "CaptionState" key of the saved state, so
		// pages 0 and 1 start with captions shown.
		saved.putBoolean("CaptionState", true);
		Gallery52104_Content viewer = openFromIndex(1, saved);
		assertEquals(View.VISIBLE, captionVisibility(viewer, 0));
		assertEquals(View.VISIBLE, captionVisibility(viewer, 1));
		assertEquals("A green placeholder photo.",
				((TextView) page(viewer, 1).findViewById(R.id.caption)).getText().toString());

		Menu menu = shadowOf(viewer).getOptionsMenu();
		// The captions item is not in the options menu, yet onOptionsItemSelected with its id
		// still toggles captions on the pages.
		assertNull(menu.findItem(R.id.captions));
		viewer.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.captions));
		assertEquals(View.GONE, captionVisibility(viewer, 1));
		assertEquals(View.GONE, captionVisibility(viewer, 2));
	}

	@Test
	public void shareCopiesThePhotoAndGrantsAFileProviderUri() throws Exception {
		Gallery52104_Content viewer = openFromIndex(2, null);
		MenuItem share = shadowOf(viewer).getOptionsMenu().findItem(R.id.share);
		assertEquals(R.drawable.ic_share_black_24dp, shadowOf(share.getIcon()).getCreatedFromResId());

		assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The SEND intent grants read access to its stream URI, which uses the app's provider
		// authority rather than FileAssetProvider's.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.mivorio.dev438479.app423691.provider", stream.getAuthority());
		// Sharing leaves exactly one copy in the files directory, named by digits plus .jpg,
		// holding blue.jpg's bytes, which are also what the URI reads.
		File[] copies = viewer.getFilesDir().listFiles((dir, name) -> name.matches("\\d+\\.jpg"));
		assertEquals(1, copies.length);
		assertArrayEquals(asset("blue.jpg"), java.nio.file.Files.readAllBytes(copies[0].toPath()));
		assertArrayEquals(asset("blue.jpg"), read(stream));

		// A copy that cannot be written starts nothing.
		File files = viewer.getFilesDir();
		// Replaces the files directory with a plain file so writing the copy fails; the menu item
		// is still handled, but no activity starts.
		assertTrue(copies[0].delete() && files.delete() && files.createNewFile());
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}

	@Test
	public void setAsWallpaperFromTheOptionsItemAndThePhotosContextMenu() throws Exception {
		Gallery52104_Content viewer = openFromIndex(1, null);

		assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
		// Storage is not granted yet, so the options item only requests it with code 2; the grant
		// result then writes the copy and starts the chooser.
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		viewer.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertArrayEquals(asset("green.jpg"), java.nio.file.Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
		assertSetAsChooserFor(viewer, wallpaperCopy("wallpaper.jpg"));

		// The long press reaches the photo view that PhotoViewerFragment registers for the context
		// menu; its entries use the same group ids as the index screen's.
		assertTrue(page(viewer, 1).findViewById(R.id.photo).performLongClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(viewer.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
		assertEquals(3, ((MenuItem) menu.getListView().getAdapter().getItem(1)).getGroupId());
		shadowOf(menu).clickOnItem(0);
		idle();
		// wallpaper.jpg already exists, so the second copy is wallpaper1.jpg, still of green.jpg
		// because the pager is on page 1.
		assertArrayEquals(asset("green.jpg"), java.nio.file.Files.readAllBytes(wallpaperCopy("wallpaper1.jpg").toPath()));
		assertSetAsChooserFor(viewer, wallpaperCopy("wallpaper1.jpg"));
	}

	@Test
	public void upLeadsFromTheViewerToTheIndex() throws Exception {
		Gallery52104_Content viewer = openFromIndex(0, null);
		// The viewer shows Up on its action bar, while a freshly launched index screen does not.
		assertTrue((viewer.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals(0, Gallery52104Test.launch().getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		// Up is handled, starts the index screen and finishes the viewer.
		assertTrue(viewer.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home)));
		Intent up = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Gallery52104.class.getName(), up.getComponent().getClassName());
		assertTrue(viewer.isFinishing());
	}
}
