package com.mivorio.dev438479.app423691;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo from the assets off the main thread, adds it to the ImageCache and shows it in
 * its view, unless the view's tag has moved on to another photo meanwhile.
 */
public class ThumbnailLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
	private final ImageView imageView;
	private final String assetPath;
	private ImageCache imageCache;

	public ThumbnailLoadTask(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	@Override
	protected BitmapDrawable doInBackground(ImageCache... caches) {
		// Only the first cache is used. It is kept for onPostExecute, which runs on the main
		// thread.
		imageCache = caches[0];
		try (InputStream in = imageView.getContext().getAssets().open(assetPath)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream gives null for undecodable data. That result, like a missing asset,
			// shows nothing and caches nothing.
			return bitmap == null ? null : new BitmapDrawable(imageView.getResources(), bitmap);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable == null) {
			return;
		}
		// Cached even when the view has moved on, so the next request for this path is a hit.
		imageCache.put(assetPath, drawable);
		// A view that was reused for another path keeps that path's tag, so it is not overwritten
		// here.
		if (assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}
