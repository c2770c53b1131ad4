/*
 * Runs ActivityDownload against the stub server from Fixtures, opened through the main screen's
 * menu the way a user would open it. Categories or units are listed with check boxes. The test
 * ticks rows and calls click_download, then polls with Fixtures.waitFor until the rows and symbol
 * files are stored. It also checks that the main screen shows the new rows after pause and resume,
 * and which rows are ticked when the list is opened again. Two tests cover the toasts shown with
 * no network and with a server that never answers, and tearDown stops the server after every test.
 */
package com.prireno.UnitConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import common.library.util.FileHelper;
import unitserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private StubServer server;
	private ActivityController<ActivityMain> main;

	@Before public void setUp() throws Exception {
		Fixtures.freshApp();
		server = Fixtures.startServer();
	}

	@After public void tearDown() {
		server.stop();
	}

	/** Opens ActivityDownload from the main screen's menu, as a user would. */
	private ActivityDownload openDownload(int menuItem) {
		main = Robolectric.buildActivity(ActivityMain.class).setup();
		shadowOf(main.get()).clickMenuItem(menuItem);
		return Robolectric.buildActivity(ActivityDownload.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
	}

	/** The check box of the row at position, once the list has laid it out. */
	private static CheckBox rowBox(ActivityDownload download, int position) {
		RecyclerView list = download.findViewById(R.id.list);
		// findViewHolderForAdapterPosition gives null for a row that has not been laid out, so
		// callers idle the main looper first.
		return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.select);
	}

	private static void touch(CheckBox box) {
		// The box is marked pressed during the click, as it is during a real touch, unlike the
		// plain click used for select all.
		box.setPressed(true);
		box.performClick();
		box.setPressed(false);
	}

	@Test public void downloadsTickedCategoriesWithTheirUnitsAndSymbols() throws Exception {
		ActivityDownload download = openDownload(R.id.menu_download_category);
		// The adapter appears only once the server's list has arrived in the background, so the
		// test polls for it.
		Fixtures.waitFor(() -> download.categoryAdapter != null);
		assertEquals(4, download.categoryAdapter.getItemCount());
		shadowOf(Looper.getMainLooper()).idle();
		// On a first download every offered category starts ticked.
		for (int i = 0; i < 4; i++) assertTrue(rowBox(download, i).isChecked());

		// The select-all box is the second child of the list's parent.
		CheckBox selectAll = (CheckBox) ((ViewGroup) download.findViewById(R.id.list).getParent()).getChildAt(1);
		selectAll.performClick(); // all ticked
		selectAll.performClick(); // none ticked
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 4; i++) assertFalse(rowBox(download, i).isChecked());
		touch(rowBox(download, 0)); // Length
		touch(rowBox(download, 2)); // Temperature
		// The download button's handler is called directly, with null as the view.
		download.click_download(null);

		String symbols = AppBase.symbolPath;
		// The wait covers units and symbols alike: Length ends with 4 units and Temperature with
		// 3, and every category and Length's first unit have their symbols downloaded.
		Fixtures.waitFor(() -> AppBase.loadUnits(1).getSize() == 4 && AppBase.loadUnits(3).getSize() == 3
				&& AppBase.loadCategories().items.stream().allMatch(c -> c.symbolDownloaded)
				&& AppBase.loadUnits(1).getUnit(0).symbolDownloaded);
		assertEquals(2, AppBase.loadCategories().count());
		assertTrue(new File(symbols, "length.png").isFile());
		assertTrue(new File(symbols, "m.png").isFile());

		// Pause then resume runs ActivityMain's refresh, so its static adapters list the
		// downloaded rows.
		main.pause().resume();
		assertEquals(2, ActivityMain.categoryAdapter.getCount());
		assertEquals("Temperature", ActivityMain.categoryAdapter.getItem(1).name);
		// Length is the first category and so is selected, and the left spinner lists its 4 units.
		assertEquals(4, ActivityMain.leftUnitAdapter.getCount());

		ActivityDownload again = openDownload(R.id.menu_download_category);
		Fixtures.waitFor(() -> again.categoryAdapter != null);
		shadowOf(Looper.getMainLooper()).idle();
		boolean[] ticked = new boolean[4];
		for (int i = 0; i < 4; i++) ticked[i] = rowBox(again, i).isChecked();
		// When the list is opened again, positions 0 and 2, which are already stored, come
		// unticked, and the rest come ticked.
		assertEquals("[false, true, false, true]", Arrays.toString(ticked));
	}

	@Test public void downloadsTheUnitsOfTheSelectedCategory() throws Exception {
		// Metre is stored beforehand, so one of the offered units is already in the database.
		Fixtures.storeCategory(1, "Length", 101);
		Fixtures.storeUnit(101, "Metre", 1, 1, 0, 1);
		ActivityDownload download = openDownload(R.id.menu_download_unit);
		Fixtures.waitFor(() -> download.unitAdapter != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rowBox(download, 0).isChecked()); // Metre is stored already
		assertTrue(rowBox(download, 1).isChecked());
		download.click_download(null);
		Fixtures.waitFor(() -> AppBase.loadUnits(1).getSize() == 4);

		main.pause().resume();
		assertEquals(4, ActivityMain.rightUnitAdapter.getCount());
		assertEquals("Inch", ActivityMain.rightUnitAdapter.getItem(2).name); // by seq, Metre's is 101
	}

	@Test public void offlineShowsNoInternetConnection() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ActivityDownload shows a toast instead of contacting the server.
		shadowOf(manager).setActiveNetworkInfo(null);
		openDownload(R.id.menu_download_category);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test public void silentServerTimesOut() throws Exception {
		// The loopback socket never accepts a connection, so a request to it gets no answer.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			AppBase.serverUrl = FileHelper.buildUrl("http://127.0.0.1:" + silent.getLocalPort(), "unitconverter", "php");
			ActivityDownload download = openDownload(R.id.menu_download_category);
			// There is no toast at 29 seconds of looper time and the failure toast at 30, which
			// pins the timeout between those two.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
			assertNull(ShadowToast.getTextOfLatestToast());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("Cannot connect to server!", ShadowToast.getTextOfLatestToast());
			// with no list to choose from, select all and Download do nothing
			((ViewGroup) download.findViewById(R.id.list).getParent()).getChildAt(1).performClick();
			download.click_download(null);
			shadowOf(Looper.getMainLooper()).idle();
			// Nothing was stored, since no list was downloaded.
			assertEquals(0, AppBase.loadCategories().count());
		}
	}
}
