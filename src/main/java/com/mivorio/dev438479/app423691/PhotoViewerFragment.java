/*
 * Builds one viewer page from the values given to newInstance: the title and caption go to their
 * text views, and the photo comes from the ImageCache at once or from a ThumbnailLoadTask later.
 * setCaptionsVisible may be called before or after the view exists, and captionsVisible holds the
 * state across both.
 */
package com.mivorio.dev438479.app423691;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption, which shows while captions
 * are visible. Long-pressing the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	private String assetPath;
	private String title;
	private String caption;
	private boolean captionsVisible;
	private ImageCache imageCache;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionsVisible, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.assetPath = assetPath;
		fragment.title = title;
		fragment.caption = caption;
		fragment.captionsVisible = captionsVisible;
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
		((TextView) page.findViewById(R.id.title)).setText(title);
		// This must be found before the setCaptionsVisible call below, which returns early while
		// captionView is null.
		captionView = page.findViewById(R.id.caption);
		captionView.setText(caption);
		setCaptionsVisible(captionsVisible, false);

		ImageView photo = page.findViewById(R.id.photo);
		// ThumbnailLoadTask shows its decoded photo only while the tag still equals this path; on
		// a cache hit no task starts, so the tag is cleared at once.
		photo.setTag(assetPath);
		BitmapDrawable cached = imageCache.loadBitmap(assetPath, new ThumbnailLoadTask(photo, assetPath));
		if (cached != null) {
			photo.setImageDrawable(cached);
			photo.setTag(null);
		}
		getActivity().registerForContextMenu(photo);
		return page;
	}

	/** Before the page's view is created the state is only kept, and onCreateView applies it. */
	public void setCaptionsVisible(boolean visible, boolean animate) {
		captionsVisible = visible;
		if (captionView == null) {
			return;
		}
		captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (animate) {
			// Fades in when showing and out when hiding, over the platform's short animation time.
			AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			fade.setDuration(captionView.getResources().getInteger(android.R.integer.config_shortAnimTime));
			captionView.startAnimation(fade);
		}
	}
}
