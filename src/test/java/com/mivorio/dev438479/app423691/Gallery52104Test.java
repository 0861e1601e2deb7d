/*
 * Drives the gallery's index screen, Gallery52104, under Robolectric with native graphics: launch,
 * thumbnail decoding, opening the viewer, sharing, and setting a photo as wallpaper through each
 * branch of the storage permission. Several static helpers and LegacyMediaStore are shared with
 * the viewer's and the provider's tests. Each test first makes AsyncTasks run inline and registers
 * LegacyMediaStore, so thumbnails decode on the calling thread and each wallpaper copy gets a
 * media store row the test can look up.
 */
package com.mivorio.dev438479.app423691;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery52104Test {
	/**
	 * Asset folder of the test photos; FileAssetProviderTest also builds its provider URIs and
	 * asset reads from it.
	 */
	static final String PHOTO_DIR = "Gallery52104/gallery_423691_438479_52104/";
	/**
	 * Expected pixel of each photo in grid order, compared with a delta of 0x00080808 on the
	 * packed value, so colours that shift slightly through JPEG decoding still pass.
	 */
	static final int[] PHOTO_COLOURS = { 0xFFD32F2F, 0xFF388E3C, 0xFF1976D2 };
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	@Before
	public void setUp() {
		// AsyncTask work then runs on the calling thread instead of a pool, so ThumbnailLoadTask's
		// decode is done before the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// "media" is the MediaStore authority, so the app's media store inserts and the queries in
		// assertSetAsChooserFor reach LegacyMediaStore.
		Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
	}

	/**
	 * The device's media store as an app with legacy storage sees it, which takes a row's DATA
	 * path (Robolectric's own refuses it): rows are found by that path.
	 */
	public static class LegacyMediaStore extends ContentProvider {
		/**
		 * Inserted DATA paths in insertion order; a row's id is its index plus one.
		 */
		private final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
			// Only the first selection argument is read, as the DATA path to match; selection text
			// and projection are ignored. A path inserted twice matches its first id. Example:
			// after inserting a then b, querying b gives id 2.
			if (paths.contains(selectionArgs[0])) {
				rows.addRow(new Object[] { paths.indexOf(selectionArgs[0]) + 1 });
			}
			return rows;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			// For a path inserted once this is the id query gives back: the new list size, e.g. 1
			// for the first insert.
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The launcher's intent, as the package manager gives it, started the way the host starts it. */
	static Gallery52104 launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent's component names the launcher activity; the cast to Gallery52104
		// below throws if it is another class.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and becoming visible; idle()
		// then runs work posted meanwhile, such as finished thumbnail loads.
		Gallery52104 activity = (Gallery52104) Robolectric.buildActivity(launcher, launch).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		// Tests call this after clicks so that posted work has taken effect before they assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] asset(String file) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTO_DIR + file)) {
			return in.readAllBytes();
		}
	}

	static byte[] read(Uri uri) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
			return in.readAllBytes();
		}
	}

	/**
	 * Where the wallpaper copies are expected: a named file in a subfolder of the public Pictures
	 * directory.
	 */
	static File wallpaperCopy(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Life's Quotes Wallpapers/" + name);
	}

	/** Checks that the started chooser sets the copy's media store row as wallpaper. */
	static void assertSetAsChooserFor(Activity activity, File copy) {
		// Takes the next started intent off Robolectric's queue, so consecutive calls check
		// consecutive starts.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// Finds the copy by its absolute DATA path in LegacyMediaStore; the attached data must be
		// the content URI ending in that row's id, e.g. EXTERNAL_CONTENT_URI/1 for the first copy
		// inserted.
		try (Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
				new String[] { copy.getAbsolutePath() }, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getString(0)), attach.getData());
		}
	}

	static ImageView thumbnail(Gallery52104 activity, int position) {
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		// Child index equals adapter position here because all three test tiles are laid out.
		return (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
	}

	/** Long-presses a thumbnail and picks the context menu's entry (0 wallpaper, 1 share). */
	private static void longPressAndPick(Gallery52104 activity, int position, int entry) {
		// The long press goes to the tile, the thumbnail's parent, which opens the context menu
		// that Robolectric shows as an AlertDialog.
		assertTrue(((View) thumbnail(activity, position).getParent()).performLongClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
		MenuItem picked = (MenuItem) menu.getListView().getAdapter().getItem(entry);
		// Entries carry group id 1 for wallpaper and 3 for share, with the thumbnail's position as
		// item id.
		assertEquals(entry == 0 ? 1 : 3, picked.getGroupId());
		assertEquals(position, picked.getItemId());
		shadowOf(menu).clickOnItem(entry);
		idle();
	}

	@Test
	public void startShowsTitleAndOneDecodedThumbnailPerPhoto() throws Exception {
		Gallery52104 activity = launch();

		assertEquals(activity.getString(R.string.Gallery52104_activity_title), activity.getActionBar().getTitle());
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		assertEquals(PHOTO_COLOURS.length, grid.getChildCount());
		for (int i = 0; i < PHOTO_COLOURS.length; i++) {
			BitmapDrawable photo = (BitmapDrawable) thumbnail(activity, i).getDrawable();
			assertEquals(PHOTO_COLOURS[i], photo.getBitmap().getPixel(10, 10), 0x00080808);
		}
	}

	@Test
	public void tapOpensTheViewerOnThatPhoto() throws Exception {
		Gallery52104 activity = launch();
		((View) thumbnail(activity, 1).getParent()).performClick();

		// The tapped position travels in the "index_position" extra, and building the viewer from
		// that same intent must open the pager on it.
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery52104_Content.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("index_position", -1));
		Gallery52104_Content viewer = Robolectric.buildActivity(Gallery52104_Content.class, open).setup().get();
		assertEquals(1, viewer.pager.getCurrentItem());
		View page = ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, 1)).getView();
		assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void setAsWallpaperCopiesThePhotoAndOffersTheSetAsChooser() throws Exception {
		// Granted up front, so picking wallpaper copies at once instead of asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		Gallery52104 activity = launch();

		longPressAndPick(activity, 1, 0);
		// The first copy is wallpaper.jpg; a second pick keeps it and writes wallpaper1.jpg, each
		// with its own media store row.
		assertArrayEquals(asset("green.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
		assertSetAsChooserFor(activity, wallpaperCopy("wallpaper.jpg"));

		longPressAndPick(activity, 2, 0);
		assertArrayEquals(asset("blue.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper1.jpg").toPath()));
		assertSetAsChooserFor(activity, wallpaperCopy("wallpaper1.jpg"));
	}

	@Test
	public void shareSendsTheAssetThroughFileAssetProvider() throws Exception {
		Gallery52104 activity = launch();
		longPressAndPick(activity, 2, 1);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The shared URI is the provider authority followed by the asset path, and reading it
		// through the resolver gives the asset's bytes.
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.mivorio.dev438479.app423691.provider.FileAssetProvider/" + PHOTO_DIR + "blue.jpg",
				stream.toString());
		assertArrayEquals(asset("blue.jpg"), read(stream));
	}

	@Test
	public void wallpaperPermissionBranches() throws Exception {
		Gallery52104 activity = launch();
		ShadowActivity shadow = shadowOf(activity);

		// Not granted, with a rationale: the dialog asks only from its positive button.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		// With a rationale due, picking wallpaper opens the rationale dialog and requests nothing
		// yet.
		longPressAndPick(activity, 0, 0);
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request),
				((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
		rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button leaves no request; the positive one sends request code 2 for the
		// storage permission alone.
		assertNull(shadow.getLastRequestedPermission());
		rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, shadow.getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[] { STORAGE }, shadow.getLastRequestedPermission().requestedPermissions);

		// Not granted, no rationale: the request goes out at once.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
		// Without a rationale the pick requests the permission at once, again with code 2.
		longPressAndPick(activity, 1, 0);
		assertEquals(2, shadow.getLastRequestedPermission().requestCode);

		// A denial applies nothing; a grant applies the photo last picked.
		activity.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		// The denial writes no copy; after the grant the copy is of green.jpg, from position 1,
		// the later of the two picks, not position 0.
		assertFalse(wallpaperCopy("wallpaper.jpg").exists());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		activity.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertArrayEquals(asset("green.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
		assertSetAsChooserFor(activity, wallpaperCopy("wallpaper.jpg"));

		// No activity for the chooser: the photo is set directly, and the change broadcast that
		// follows shows the success toast once.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities(true) makes starting an intent that no activity resolves fail, so the
		// chooser cannot start and the photo goes through WallpaperManager.
		longPressAndPick(activity, 2, 0);
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(PHOTO_COLOURS[2], wallpaper.getPixel(10, 10), 0x00080808);
		// Setting alone shows no toast; the first ACTION_WALLPAPER_CHANGED broadcast shows the
		// success toast and a second one adds none.
		assertEquals(0, ShadowToast.shownToastCount());
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
