/*
 * Feeds a Gallery one thumbnail view per photo URL. Each view is inflated once and then reused,
 * given the theme's gallery item background, and handed to the ImageLoader, which shows the
 * placeholder at once and swaps in the photo from its own thread.
 */
package com.miderio.campgroundsearch;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** The Gallery's thumbnails, one R.layout.item a photo URL. */
public class GalleryLazyAdapter extends BaseAdapter {

	private Activity activity;
	private String[] data;
	private int itemBackground;
	public ImageLoader imageLoader;

	public GalleryLazyAdapter(Activity a, String[] d) {
		activity = a;
		data = d;
		// Reads galleryItemBackground from the current theme once, or 0 when the theme sets none;
		// recycle() releases the TypedArray, so it must not be read afterwards.
		TypedArray attrs = a.obtainStyledAttributes(R.styleable.Gallery1);
		itemBackground = attrs.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
		attrs.recycle();
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = activity.getLayoutInflater().inflate(R.layout.item, null);
		ImageView image = (ImageView) vi.findViewById(R.id.image);
		image.setBackgroundResource(itemBackground);
		imageLoader.DisplayImage(data[position], activity, image);
		return vi;
	}
}
