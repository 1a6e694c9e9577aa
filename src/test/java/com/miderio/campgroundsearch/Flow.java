/*
 * Drives activities through Robolectric. start builds and sets up an activity from an intent and
 * keeps its controller, so a test can later pause or destroy it; started waits for the next intent
 * an activity fired, and next starts it, so a test follows the app screen by screen. idleUntil
 * lets the app's background threads finish while the main looper keeps running.
 */
package com.miderio.campgroundsearch;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a user would: follows the intents its activities start. */
class Flow {

	/** Gives Robolectric's LocationManager a fix, the device's stand-in. */
	static void deviceAt(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Running the main looper delivers the fix to listeners registered on it before this call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	static void idleUntil(BooleanSupplier condition) {
		// Gives up after 10 seconds without failing; the caller's next assertion then reports what
		// did not happen.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean() || System.currentTimeMillis() > end)
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Keyed by activity identity and never cleared, so every activity started through start stays
	 * reachable from here.
	 */
	static Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

	static Activity start(Intent intent) {
		try {
			// The class comes from the intent's component name, so the intent must be explicit; an
			// unknown class name fails the test as an AssertionError.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			controllers.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The intent that the activity started last, waiting for it. */
	static Intent started(Activity from) {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return intent;
	}

	/** Starts the activity that the given one started last. */
	static Activity next(Activity from) {
		return start(started(from));
	}

	/** The launcher activity of the packaged manifest, started as Android starts it. */
	static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}
}
