/*
 * Runs as a test but serves as a demo: starts StubServer, sets the device location, launches the
 * app, follows the first screen to the main menu, prints the menu's button labels and draws the
 * window into a PNG file.
 */
package com.miderio.campgroundsearch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import webservice.StubServer;

/**
 * The start: runs the app on Robolectric as Android does, with the stand-in services of stubs/
 * and a device location, and shows the main menu: its buttons' words, and target/main-menu.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Flow.deviceAt(37.7, -119.1);
		Activity menu = Flow.next(Flow.launch());
		System.out.println("Main menu (" + menu.getClass().getSimpleName() + "):");
		// Labels are read from the Nearby button's parent, so every child of that parent must be a
		// Button or the cast fails.
		ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.btnNearby).getParent();
		for (int i = 0; i < buttons.getChildCount(); i++)
			System.out.println("  [" + ((Button) buttons.getChildAt(i)).getText() + "]");
		View screen = menu.getWindow().getDecorView();
		// The class's native graphics mode lets draw() paint real pixels; the bitmap takes the
		// laid-out size of the decor view.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/main-menu.png");
	}
}
