package com.mivorio.dev438479.app423691;

/**
 * Resource ids that the app's views read their attributes through.
 */
public final class ResourceIds {
	public static final class Styleable {
		/**
		 * This is the same array as R.styleable.AspectRatioImageView, reached through this class.
		 */
		public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
	}
}
