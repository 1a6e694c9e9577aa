/*
 * getLocation starts updates from the enabled providers and posts a timeout on the main looper.
 * Whichever comes first, a fix to the listener or the timeout, calls stop(), which cancels the
 * other, and then reports once to the LocationResult. A new getLocation call first stops a request
 * still pending, so an earlier request can no longer report.
 */
package com.miderio.campgroundsearch;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the enabled location providers (GPS, network) for the device's location and hands the
 * first fix to the LocationResult; when none comes within TIMEOUT_MS it hands over the freshest
 * last known location instead, which may be null.
 */
public class MyLocation {
	static final long TIMEOUT_MS = 20000;

	LocationManager lm;
	Context context;
	LocationResult locationResult;
	Handler handler = new Handler(Looper.getMainLooper());

	public boolean getLocation(Context ctx, LocationResult result) {
		stop();
		context = ctx.getApplicationContext();
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// With both providers off nothing is requested and the result is never called; the caller
		// learns this only from the false return.
		if (!gpsEnabled && !networkEnabled)
			return false;
		if (gpsEnabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
		if (networkEnabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
		handler.postDelayed(lastKnown, TIMEOUT_MS);
		return true;
	}

	void stop() {
		handler.removeCallbacks(lastKnown);
		if (lm != null)
			lm.removeUpdates(listener);
	}

	final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// stop() runs first so that neither the pending timeout nor further updates can report
			// a second time.
			stop();
			locationResult.gotLocation(location);
		}
		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	final Runnable lastKnown = new Runnable() {
		public void run() {
			stop();
			locationResult.gotLocation(LastKnownLocation.getlocation(context));
		}
	};

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
