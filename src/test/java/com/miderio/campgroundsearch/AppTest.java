/*
 * Robolectric tests of the first screens: the launch and location step, MyLocation's timeout
 * fallback, the main menu's buttons, the About screen's intents and the search form. Flow starts
 * each activity and reads the intents it starts; searchForm and searchUrl let the search tests
 * press Search and read back the URL handed to the results screen.
 */
package com.miderio.campgroundsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-4: the start, the main menu, About and the search form. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void launcherShowsSplashAsksLocationThenMainMenu() {
		// The location is set only after the splash has started; the test expects the splash's
		// latitude field to hold it once the main looper has run, and the splash to start the menu
		// and finish.
		Activity splash = Flow.launch();
		assertTrue(splash instanceof SplashScreenActivity);
		Flow.deviceAt(37.7, -119.1);
		assertEquals(37.7, ((SplashScreenActivity) splash).latitude, 0.001);
		Activity menu = Flow.next(splash);
		assertTrue(menu instanceof CampGroundSearchActivity);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void locationFallsBackToLastKnownWhenNoFixComes() {
		// The fix set here becomes a last known location, but the test expects the listener
		// registered after it to get nothing, so no result comes before TIMEOUT_MS. At 19000 of
		// 20000 ms got[0] is still null; the next 1000 ms run the posted lastKnown runnable, which
		// reports the 40.0 latitude.
		Flow.deviceAt(40.0, -120.0);
		// A one-element array lets the anonymous callback store the location, since a captured
		// local must be effectively final.
		final Location[] got = { null };
		new MyLocation().getLocation(RuntimeEnvironment.getApplication(), new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				got[0] = location;
			}
		});
		ShadowLooper.idleMainLooper(MyLocation.TIMEOUT_MS - 1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertNull(got[0]);
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(40.0, got[0].getLatitude(), 0.001);
	}

	@Test
	public void mainMenuButtonsOpenTheirScreens() {
		// One menu serves all three clicks; Flow.started consumes each started intent, so every
		// pass reads the intent of its own button.
		Activity menu = Flow.start(new Intent(RuntimeEnvironment.getApplication(), CampGroundSearchActivity.class));
		int[] buttons = { R.id.btnNearby, R.id.btnSearch, R.id.btnInfo };
		Class<?>[] screens = { NearByActivityCamp.class, MainSearchActivityCamp.class, InformatonCamp.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), Flow.started(menu).getComponent().getClassName());
		}
	}

	@Test
	public void aboutOpensMailChooserAndWebSite() {
		Activity about = Flow.start(new Intent(RuntimeEnvironment.getApplication(), InformatonCamp.class));
		about.findViewById(R.id.btnAboutEmail).performClick();
		Intent chooser = Flow.started(about);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent travels inside the chooser as EXTRA_INTENT; its action and first address
		// are checked.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@app-site.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		about.findViewById(R.id.textViewWWW).performClick();
		Intent web = Flow.started(about);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.app-site.example/", web.getDataString());
	}

	static Activity searchForm() {
		return Flow.start(new Intent(RuntimeEnvironment.getApplication(), MainSearchActivityCamp.class));
	}

	/**
	 * Fails unless the click starts the results screen; the built query URL is read from its
	 * parseUrl extra.
	 */
	static String searchUrl(Activity form) {
		form.findViewById(R.id.btnSearchAct).performClick();
		Intent intent = Flow.started(form);
		assertEquals(MainSearchResultActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("parseUrl");
	}

	@Test
	public void parkNameSearchBuildsUrlAndEnterHidesKeyboard() {
		Activity form = searchForm();
		EditText name = (EditText) form.findViewById(R.id.editTextParkName);
		InputMethodManager imm = (InputMethodManager) form.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(name, 0);
		name.setText("pine lake");
		// dispatchKeyEvent returns true when Enter is handled, and the keyboard shown before must
		// then be hidden. In the expected URL the space of the name is encoded as %20.
		assertTrue(name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertEquals("http://api.amp.active.com/camping/campgrounds?pname=pine%20lake&api_key=YOUR_API_KEY", searchUrl(form));
	}

	@Test
	public void emptyParkNameAsksForOne() {
		Activity form = searchForm();
		form.findViewById(R.id.btnSearchAct).performClick();
		assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void stateSearchSendsTheStateAlone() {
		Activity form = searchForm();
		form.findViewById(R.id.btnState).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.linearParkName).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.linearStateName).getVisibility());
		((Spinner) form.findViewById(R.id.spinnerState)).setSelection(5);
		// A condition that is already true runs the main looper once, so work posted by
		// setSelection runs before Search is pressed.
		Flow.idleUntil(() -> true);
		assertEquals("http://api.amp.active.com/camping/campgrounds?pstate=CA&api_key=YOUR_API_KEY", searchUrl(form));
	}

	@Test
	public void advancedStateSearchAddsSiteTypeHookupAndTickedBoxes() {
		Activity form = searchForm();
		form.findViewById(R.id.btnState).performClick();
		form.findViewById(R.id.CheckBoxAdvance).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.linearAdvanceSearch).getVisibility());
		((Spinner) form.findViewById(R.id.spinnerState)).setSelection(5);
		((Spinner) form.findViewById(R.id.spinnerType)).setSelection(3);
		((Spinner) form.findViewById(R.id.spinnerElectricHookup)).setSelection(3);
		form.findViewById(R.id.CheckBoxPetsAllowed).performClick();
		Flow.idleUntil(() -> true);
		// The expected parameters come in the order state, site type, hookup, then ticked boxes,
		// each present only when chosen.
		assertEquals("http://api.amp.active.com/camping/campgrounds?pstate=CA&siteType=2003&hookup=3004&pets=3010&api_key=YOUR_API_KEY",
				searchUrl(form));
	}
}
