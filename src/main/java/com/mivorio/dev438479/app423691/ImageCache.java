package com.mivorio.dev438479.app423691;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's memory cache of decoded photos, keyed by asset path and sized to an eighth of the heap.
 */
public final class ImageCache {
	private static ImageCache instance;

	/**
	 * The limit is in bytes because sizeOf counts each bitmap's bytes. For example, a 256 MB heap
	 * allows 32 MB of photos.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, BitmapDrawable value) {
			return value.getBitmap().getByteCount();
		}
	};

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * Gives the cached photo, or null after starting loadTask, which shows the photo once it is
	 * decoded.
	 */
	public BitmapDrawable loadBitmap(String assetPath, ThumbnailLoadTask loadTask) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached == null) {
			// Every miss starts the given task, so each call needs a fresh one because an
			// AsyncTask runs only once. The task receives this cache to store its result.
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
		}
		return cached;
	}

	void put(String assetPath, BitmapDrawable drawable) {
		cache.put(assetPath, drawable);
	}
}
