/*
 * Content provider that exposes files from the app's assets, using the URI path without its
 * leading slash as the asset name. Reads go through AssetManager.openFd. query reports the name
 * and mime type, plus the size when it can be read. Every type is reported as image/jpeg, and
 * insert, update and delete change nothing.
 */
package com.mivorio.dev438479.app423691;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	/**
	 * Builds the FileNotFoundException text from a string resource formatted with the URI.
	 */
	private static String errorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	private AssetManager assets;

	public FileAssetProvider() {
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// assets is set here, and every open and query method below depends on it.
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Example: a URI path of /images/a.jpg opens the asset images/a.jpg. An IOException from
		// openFd becomes a FileNotFoundException carrying the resource message.
		final String path = uri.getPath().substring(1);
		if (path != null) {
			try {
				return assets.openFd(path);
			} catch (IOException e) {
				throw new FileNotFoundException(errorMessage(uri));
			}
		}
		throw new FileNotFoundException(errorMessage(uri));
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		final String path = uri.getPath().substring(1);
		if (path != null) {
			try {
				return assets.openFd(path);
			} catch (IOException e) {
				throw new FileNotFoundException(errorMessage(uri));
			}
		}
		throw new FileNotFoundException(errorMessage(uri));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final String path = uri.getPath().substring(1);
		// Stays 0 when openFd fails, for instance for a missing asset, and then the SIZE column is
		// left out of the cursor.
		long length = 0;
		if (path != null) {
			try {
				AssetFileDescriptor descriptor = assets.openFd(path);
				if (descriptor != null) {
					try {
						length = descriptor.getLength();
					} finally {
						try {
							descriptor.close();
						} catch (IOException ignore) {
						}
					}
				}
			} catch (IOException ignore) {
			}
		}

		String[] columns;
		// The column array and the row array must list values in the same order; DISPLAY_NAME and
		// DATA both carry the last path segment.
		if (length == 0) {
			columns = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA };
		} else {
			columns = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA };
		}

		MatrixCursor cursor = new MatrixCursor(columns);
		if (length == 0) {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
		} else {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() });
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
