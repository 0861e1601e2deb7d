// Stand-in for the Android support library's FileProvider: getUriForFile names a file of the app's
// files directory as content://<authority>/<path below that directory>, and the provider serves it
// read-only to the apps granted that uri.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

public class FileProvider extends ContentProvider {
	public static Uri getUriForFile(Context context, String authority, File file) {
		String root = context.getFilesDir().getAbsolutePath() + File.separator;
		String path = file.getAbsolutePath();
		if (!path.startsWith(root)) {
			throw new IllegalArgumentException("Not in the files directory: " + file);
		}
		return new Uri.Builder().scheme("content").authority(authority)
				.encodedPath(Uri.encode(path.substring(root.length()), "/")).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), uri.getPath());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		String path = uri.getPath();
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
