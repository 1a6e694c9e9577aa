/*
 * Adds nothing to ImageLoader; each instance starts its own loader thread.
 */
package com.miderio.campgroundsearch;

import android.content.Context;

/** ImageLoader for the gallery's large photo. */
public class ImageLoaderGallery extends ImageLoader {

	public ImageLoaderGallery(Context context) {
		super(context);
	}
}
