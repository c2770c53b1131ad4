/*
 * Drives start-up against an in-process StubServer and reports what the main screen then shows.
 * The steps run in order, each waiting on the last. The download screen is built from the intent
 * that the menu click started, and the server stops only after the units are stored.
 */
package com.prireno.UnitConverter;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import unitserver.StubServer;

/**
 * Starts the app under Robolectric as Android does (AppBase, then ActivityMain), with the stub
 * server standing in for the app's server: downloads the categories from the menu, prints what the
 * main screen shows and saves it as target/main-screen.png. Not a test; run it by name:
 *   mvn -B test -Dtest=StartApp -Dsurefire.redirect=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test public void start() throws Exception {
		StubServer server = Fixtures.startServer();
		ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
		shadowOf(main.get()).clickMenuItem(R.id.menu_download_category);
		ActivityDownload download = Robolectric.buildActivity(ActivityDownload.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		// The categories come from the server asynchronously, so this waits until the download
		// screen's adapter has been set.
		Fixtures.waitFor(() -> download.categoryAdapter != null);
		download.click_download(null);
		// Waits until category 4 reads back three units, which is taken here as the sign that the
		// download has been stored.
		Fixtures.waitFor(() -> AppBase.loadUnits(4).getSize() == 3);
		server.stop();
		// Pauses and resumes the activity, as on coming back from the download screen; visible()
		// attaches the window so the views get laid out and have a size to draw.
		main.pause().resume().visible();

		ActivityMain screen = main.get();
		System.out.println("Title:    " + screen.getSupportActionBar().getTitle());
		for (int id : new int[] {R.id.spinner_category, R.id.spinner_left_unit, R.id.spinner_right_unit}) {
			Spinner spinner = screen.findViewById(id);
			StringBuilder items = new StringBuilder();
			for (int i = 0; i < spinner.getCount(); i++) {
				Object item = spinner.getItemAtPosition(i);
				// The selected entry is put in brackets, so items A, B, C with B picked print as "
				// A [B] C".
				items.append(i == spinner.getSelectedItemPosition() ? " [" : " ")
						.append(item instanceof Category ? ((Category) item).name : ((Unit) item).name)
						.append(i == spinner.getSelectedItemPosition() ? "]" : "");
			}
			System.out.println(screen.getResources().getResourceEntryName(id) + ":" + items);
		}
		System.out.println("Value:    " + ((TextView) screen.findViewById(R.id.value)).getText());
		System.out.println("Result:   " + ((TextView) screen.findViewById(R.id.result)).getText());

		View root = screen.getWindow().getDecorView();
		// The decor view has a non-zero size only after visible() above has laid it out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/main-screen.png");
	}
}
