/*
 * Robolectric tests of the screens that read the web services: search results, nearby search,
 * campground details with call, map, weather and gallery, and their error dialogs. setUp starts
 * StubServer and places the device; the static helpers then tap through the app, each waiting with
 * Flow.idleUntil for work done off the main thread, such as a list, a dialog or a photo, before
 * the test asserts.
 */
package com.miderio.campgroundsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.StubServer;

/** Jobs 5-12, on the stand-in services of stubs/, tapped through as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Before
	public void setUp() throws Exception {
		// StubServer.start returns at once when a server already runs, so every test may call it.
		StubServer.start();
		Flow.deviceAt(37.7, -119.1);
	}

	/** The results of a park-name search from the search form. */
	static Activity results(String name) {
		// Types the name into AppTest's search form, presses Search and starts the screen the form
		// started.
		Activity form = AppTest.searchForm();
		((EditText) form.findViewById(R.id.editTextParkName)).setText(name);
		form.findViewById(R.id.btnSearchAct).performClick();
		return Flow.next(form);
	}

	static ListView list(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listCampsNearBy);
		// A list counts as ready when every adapter item has a child view; with all rows on
		// screen, positions equal child indexes, which row() relies on.
		Flow.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		return list;
	}

	static String row(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	/** The title of the dialog that the activity shows once its progress dialog is gone. */
	static String dialogTitle() {
		// ProgressDialog is also an AlertDialog, so the wait skips it until the app replaces it
		// with its result or error dialog.
		Flow.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/** A campground's details, opened by a tap on its row of the park-name search. */
	static Activity details(String name, int position) {
		Activity results = results(name);
		ListView list = list(results);
		list.performItemClick(list.getChildAt(position), position, position);
		Activity details = Flow.next(results);
		TextView amenities = (TextView) details.findViewById(R.id.textViewAmenity);
		// Details count as loaded once the amenities text is filled in.
		Flow.idleUntil(() -> amenities.getText().length() > 0);
		return details;
	}

	/** The photo that the view shows once its placeholder is replaced. */
	static Bitmap photo(ImageView view) {
		// The placeholder is set from a resource, so getCreatedFromResId tells it apart from the
		// loaded photo; the cast relies on setImageBitmap giving a BitmapDrawable.
		Flow.idleUntil(() -> shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.noavailable);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void parkNameResultsAreSortedByDistanceWithPhotos() throws Exception {
		// Two campgrounds match the name; the one with a distance comes first, and the second
		// shows N/A.
		Activity results = results("pine");
		ListView list = list(results);
		assertEquals(2, list.getChildCount());
		assertEquals("Pine Lake Campground", row(list, 0, R.id.textView1));
		assertEquals("Distance : 7.0 Miles", row(list, 0, R.id.textView2));
		assertEquals("Lost Pine Meadow", row(list, 1, R.id.textView1));
		assertEquals("Distance : N/A", row(list, 1, R.id.textView2));
		// The first row's photo is 180 wide, the size its URL names; the second row keeps the
		// placeholder.
		assertEquals(180, photo((ImageView) list.getChildAt(0).findViewById(R.id.imageView1)).getWidth());
		ImageView none = (ImageView) list.getChildAt(1).findViewById(R.id.imageView1);
		assertEquals(R.drawable.noavailable, shadowOf(none.getDrawable()).getCreatedFromResId());
		// Destroying the results activity must end its loader thread; join waits up to 2 s.
		Thread loader = ((MainSearchResultActivity) results).adapter.imageLoader.loaderThread;
		Flow.controllers.get(results).pause().stop().destroy();
		loader.join(2000);
		assertFalse(loader.isAlive());

		// With every provider's last known location cleared, the search runs with no device
		// location, and both rows are expected to show N/A.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getAllProviders())
			shadowOf(lm).setLastKnownLocation(provider, null);
		ListView unplaced = list(results("pine"));
		assertEquals("Distance : N/A", row(unplaced, 0, R.id.textView2));
		assertEquals("Distance : N/A", row(unplaced, 1, R.id.textView2));
	}

	@Test
	public void searchErrorsShowTheirDialogs() {
		// A name that matches nothing gives an empty result set and the No Result dialog; a path
		// the server doesn't know gets a 404 and the connection dialog.
		results("nothing-like-this");
		assertEquals("No Result", dialogTitle());
		Flow.start(new Intent(RuntimeEnvironment.getApplication(), MainSearchResultActivity.class)
				.putExtra("parseUrl", "http://api.amp.active.com/camping/unknown"));
		assertEquals("Connection Problem...", dialogTitle());
	}

	@Test
	public void nearbyListsCampgroundsAroundTheDevice() {
		// The nearby search sends the device's location; at 0,0 no campground lies within
		// NEARBY_KM, so the No Result dialog follows.
		Activity menu = Flow.start(new Intent(RuntimeEnvironment.getApplication(), CampGroundSearchActivity.class));
		menu.findViewById(R.id.btnNearby).performClick();
		ListView list = list(Flow.next(menu));
		assertEquals(2, list.getChildCount());
		assertEquals("Pine Lake Campground", row(list, 0, R.id.textView1));
		assertEquals("Cedar Grove Camp", row(list, 1, R.id.textView1));

		Flow.deviceAt(0, 0);
		menu.findViewById(R.id.btnNearby).performClick();
		Flow.next(menu);
		assertEquals("No Result", dialogTitle());
	}

	@Test
	public void detailsShowAndHideTheirSections() {
		// Sections start hidden and each checkbox click toggles its own; the contact text has one
		// line per contact.
		Activity details = details("pine lake", 0);
		View description = details.findViewById(R.id.textViewDescription);
		assertEquals(View.GONE, description.getVisibility());
		details.findViewById(R.id.CheckBoxDescription).performClick();
		assertEquals(View.VISIBLE, description.getVisibility());
		details.findViewById(R.id.CheckBoxDescription).performClick();
		assertEquals(View.GONE, description.getVisibility());
		details.findViewById(R.id.CheckContact).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.btnWeather).getVisibility());
		assertEquals("Ranger Station  : 760-555-0101\nReservations  : 760-555-0102\n",
				((TextView) details.findViewById(R.id.textViewContact)).getText().toString());
		assertTrue(((TextView) details.findViewById(R.id.textViewAddress)).getText().toString().contains("City : Mammoth Lakes"));
	}

	@Test
	public void detailsErrorsShowTheirDialogs() {
		// A campground without contacts shows a toast instead of dialing. An unknown facility of a
		// known contract then gives No Result, and an unknown contract a 404, which the details
		// screen reports with another dialog.
		Activity noContact = details("lost pine", 0);
		assertTrue(((TextView) noContact.findViewById(R.id.textViewAddress)).getText().toString().contains("City : Lee Vining"));
		confirmCall(noContact);
		assertEquals("Direct Line not Available", ShadowToast.getTextOfLatestToast());
		Flow.start(new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class)
				.putExtra("contractid", "CA").putExtra("facilityid", "0").putExtra("facilityname", "Unknown"));
		assertEquals("No Result", dialogTitle());
		Flow.start(new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class)
				.putExtra("contractid", "XX").putExtra("facilityid", "0").putExtra("facilityname", "Unknown"));
		assertEquals("Opps...", dialogTitle());
	}

	/**
	 * Presses Call, checks the confirmation and accepts it; the following looper run lets the app
	 * act on the answer.
	 */
	static void confirmCall(Activity details) {
		details.findViewById(R.id.btnCall).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to Call ?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Flow.idleUntil(() -> true);
	}

	@Test
	public void callDialsTheFirstContact() {
		Activity details = details("pine lake", 0);
		confirmCall(details);
		// Accepting dials the first contact with ACTION_CALL and a tel: URI.
		Intent call = Flow.started(details);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:760-555-0101", call.getDataString());

		confirmCall(details("cedar", 0));
		assertEquals("Direct Line not Available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapShowsDirectionsToTheCampground() {
		// The map intent views a directions URL whose destination is the campground's latitude and
		// longitude.
		Activity details = details("pine lake", 0);
		details.findViewById(R.id.btnMap).performClick();
		Intent map = Flow.started(details);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("http://maps.google.com/maps?daddr=37.62,-119.01", map.getDataString());
	}

	@Test
	public void weatherShowsTheCitysConditions() {
		// Weather is looked up by the campground's city, and the condition text also picks the
		// icon. A city the weather data lacks gets a reply with no conditions, and the toast comes
		// from background work, so the test waits for it.
		Activity details = details("pine lake", 0);
		details.findViewById(R.id.btnWeather).performClick();
		Activity weather = Flow.next(details);
		assertEquals("Condition: Chance of TStorm", ((TextView) weather.findViewById(R.id.weatherCondition)).getText().toString());
		assertEquals("Temperature: 18\u00B0C", ((TextView) weather.findViewById(R.id.weatherTemp)).getText().toString());
		assertEquals("Humidity: 35%", ((TextView) weather.findViewById(R.id.weatherHumidity)).getText().toString());
		assertEquals("Wind: W at 8 mph", ((TextView) weather.findViewById(R.id.weatherWind)).getText().toString());
		ImageView icon = (ImageView) weather.findViewById(R.id.imageView1);
		assertEquals(R.drawable.weather_chancestorm, shadowOf(icon.getDrawable()).getCreatedFromResId());

		Activity noWeather = details("cedar", 0);
		noWeather.findViewById(R.id.btnWeather).performClick();
		Flow.idleUntil(() -> "Weather Unavailable".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Weather Unavailable", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryShowsThumbnailsAndTheLargePhotoOnATap() {
		// The Gallery holds one thumbnail per photo; a tap loads that photo's 540-wide version
		// into the large view. A campground without photos gets a toast instead.
		Activity details = details("pine lake", 0);
		details.findViewById(R.id.CheckGallery).performClick();
		Activity gallery = Flow.next(details);
		android.widget.Gallery thumbnails = (android.widget.Gallery) gallery.findViewById(R.id.gallery1);
		assertEquals(2, thumbnails.getAdapter().getCount());
		thumbnails.performItemClick(thumbnails.getChildAt(0), 0, 0);
		assertEquals(540, photo((ImageView) gallery.findViewById(R.id.imageViewGallery)).getWidth());

		details("cedar", 0).findViewById(R.id.CheckGallery).performClick();
		assertEquals("Images Not Available", ShadowToast.getTextOfLatestToast());
	}
}
