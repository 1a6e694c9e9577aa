/*
 * A static helper that MyLocation's timeout falls back on.
 */
package com.miderio.campgroundsearch;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LastKnownLocation {

	/** The freshest last known location of the enabled providers, or null when none has one. */
	public static Location getlocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			Location location = lm.getLastKnownLocation(provider);
			// Only a strictly later time replaces best, so on a tie the earlier provider's
			// location stays.
			if (location != null && (best == null || location.getTime() > best.getTime()))
				best = location;
		}
		return best;
	}
}
