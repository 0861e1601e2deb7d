/*
 * Checks FileAssetProvider through the app's ContentResolver under Robolectric: what getType and a
 * query report for an asset path under its authority, and that opening gives the asset's exact
 * bytes. A path with no asset leaves the size column out of the query and makes opening throw
 * FileNotFoundException.
 */
package com.mivorio.dev438479.app423691;

import static com.mivorio.dev438479.app423691.Gallery52104Test.PHOTO_DIR;
import static com.mivorio.dev438479.app423691.Gallery52104Test.asset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	/**
	 * The provider's authority; the rest of each URI is the asset's path, so BASE + PHOTO_DIR +
	 * "red.jpg" reads the asset PHOTO_DIR + "red.jpg".
	 */
	private static final String BASE = "content://com.mivorio.dev438479.app423691.provider.FileAssetProvider/";
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void queryDescribesTheAssetAndLeavesOutSizeWhenItIsMissing() throws Exception {
		Uri uri = Uri.parse(BASE + PHOTO_DIR + "red.jpg");
		assertEquals("image/jpeg", resolver.getType(uri));
		try (Cursor row = resolver.query(uri, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			// The display name and DATA hold only the last path segment, while the size must equal
			// the byte count read straight from the assets.
			assertEquals("red.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
			assertEquals(asset("red.jpg").length, row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)));
			assertEquals("red.jpg", row.getString(row.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));
		}
		// This path lacks PHOTO_DIR, so no asset is there, and getColumnIndex gives -1 because the
		// row has no size column at all.
		try (Cursor row = resolver.query(Uri.parse(BASE + "missing.jpg"), null, null, null, null)) {
			assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
		}
	}

	@Test
	public void opensTheAssetsBytesAndReportsAMissingOne() throws Exception {
		try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(Uri.parse(BASE + PHOTO_DIR + "green.jpg"), "r");
				InputStream in = fd.createInputStream()) {
			assertArrayEquals(asset("green.jpg"), in.readAllBytes());
		}
		Uri missing = Uri.parse(BASE + PHOTO_DIR + "missing.jpg");
		try {
			resolver.openAssetFileDescriptor(missing, "r");
			// fail() throws AssertionError, which the catch below does not take, so the test fails
			// if opening succeeds.
			fail();
		} catch (FileNotFoundException e) {
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}
}
