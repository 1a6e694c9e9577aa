/*
 * Shows a full-screen splash layout for about 1.5 seconds on a background thread, then finishes
 * and starts CampGroundSearchActivity. Meanwhile it asks MyLocation for a fix and stores it in its
 * own fields.
 */
package com.miderio.campgroundsearch;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class SplashScreenActivity extends Activity {
	Thread splashThread;

	double latitude=0;
	double longitude=0;

	MyLocation myLocation=new MyLocation();

	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_layout);

		myLocation.getLocation(this, locationResult);

		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Splash screen pause time
					while (waited < 1500) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					finish();
					startActivity(new Intent(SplashScreenActivity.this,CampGroundSearchActivity.class));
				}
			}
		};
		splashThread.start();

	}
	public MyLocation.LocationResult locationResult=new MyLocation.LocationResult() { 

		@Override
		public void gotLocation(Location location) {
			try {
				// An exception such as one from a null location is printed and leaves both fields
				// at their previous values.
				latitude = location.getLatitude();
				longitude = location.getLongitude(); 
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}; 

}
