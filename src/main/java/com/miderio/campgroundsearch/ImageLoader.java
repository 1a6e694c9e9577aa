/*
 * Queues photo requests and serves them in order on one low-priority daemon thread. DisplayImage
 * records the URL each view now wants, shows the placeholder and enqueues; the thread takes one
 * request at a time, gets the bitmap from the cache file or the network, and posts it to the UI
 * thread through the request's activity. stopThread interrupts the thread, after which requests
 * still queued are never served.
 */
package com.miderio.campgroundsearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads photos into image views on one background thread. Each URL is downloaded once into a file
 * in the app's cache folder, decoded there and set on its view from the UI thread. The noavailable
 * placeholder shows while a photo loads, and stays for an empty URL or a failed download.
 */
public class ImageLoader {

	final int placeholder = R.drawable.noavailable;
	File cacheDir;
	/** The URL each view waits for: a recycled row must not get the photo of its former URL. */
	Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	LinkedBlockingQueue<PhotoToLoad> queue = new LinkedBlockingQueue<PhotoToLoad>();
	/**
	 * An interrupt while blocked in take(), or at the next take() after one, ends the loop.
	 */
	Thread loaderThread = new Thread() {
		@Override
		public void run() {
			try {
				while (true) {
					PhotoToLoad photo = queue.take();
					show(photo.url, photo.activity, photo.imageView);
				}
			} catch (InterruptedException e) {
				// stopThread() ends the loader
			}
		}
	};

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
		loaderThread.setDaemon(true);
		loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		loaderThread.start();
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		views.put(imageView, url);
		imageView.setImageResource(placeholder);
		if (!url.equals(""))
			queue.add(new PhotoToLoad(url, activity, imageView));
	}

	public void stopThread() {
		loaderThread.interrupt();
	}

	void show(final String url, Activity activity, final ImageView imageView) {
		final Bitmap bitmap = getBitmap(url);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// A null bitmap leaves the placeholder in place. The URL check drops a bitmap
				// whose view has since been asked for another URL, e.g. a row reused for a later
				// position while its old download ran.
				if (bitmap != null && url.equals(views.get(imageView)))
					imageView.setImageBitmap(bitmap);
			}
		});
	}

	Bitmap getBitmap(String url) {
		// Naming the file by the URL's hashCode lets a later request for the same URL, from any
		// loader using this cache folder, decode it from disk without downloading.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			try {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(file);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
			} catch (Exception e) {
				// Removes a partly written file, so the next request downloads again instead of
				// decoding a broken file.
				file.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	static class PhotoToLoad {
		String url;
		Activity activity;
		ImageView imageView;

		PhotoToLoad(String url, Activity activity, ImageView imageView) {
			this.url = url;
			this.activity = activity;
			this.imageView = imageView;
		}
	}
}
