package com.mivorio.dev438479.app423691;

/**
 * Told when the image at a position of a photo list is clicked.
 */
public interface ImageClickListener {
	/**
	 * position is the index of the clicked image within the list.
	 */
	void onImageClick(int position);
}
