/*
 * Shows a Gallery of photo URLs passed in the launching intent's "array" extra. Tapping an item
 * loads a larger rendition into one ImageView through a separate loader instance. The intent must
 * carry extras, because getExtras() is dereferenced directly.
 */
package com.miderio.campgroundsearch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryActivity extends Activity {

	Gallery gal;
	Activity activity = this;
	GalleryLazyAdapter adapter;
	ImageLoaderGallery im;
	String[] arrPhotos;
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.gallery_view);
	        
	        gal = (Gallery) findViewById(R.id.gallery1);
			arrPhotos = getIntent().getExtras().getStringArray("array");
			adapter = new GalleryLazyAdapter(this,arrPhotos);				
			gal.setAdapter(adapter);
			im = new ImageLoaderGallery(activity.getApplicationContext());
			
			gal.setOnItemClickListener(new OnItemClickListener(){

				public void onItemClick(AdapterView<?> v, View arg1, int position, long id) {

					ImageView image = (ImageView) findViewById(R.id.imageViewGallery);
					// Only the text 180x120.jpg is replaced with 540x360.jpg, so a URL without
					// that text is loaded unchanged.
					im.DisplayImage(arrPhotos[position].replace("180x120.jpg", "540x360.jpg"),activity, image);
				}
				
			});
	  }
	  @Override
	  protected void onDestroy()
	    {
	    	// Stops the adapter's loader before teardown. The im loader gets no such call here.
	    	adapter.imageLoader.stopThread();
	    	System.gc();
	    	super.onDestroy();
	    }
}
