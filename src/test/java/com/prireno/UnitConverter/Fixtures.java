package com.prireno.UnitConverter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import common.library.util.FileHelper;
import unitserver.StubServer;

/**
 * Test helpers: a fresh database for each test (the app keeps it in static fields, and Robolectric
 * gives each test new folders), sample rows stored through UnitDatabase, the stub server, waiting.
 */
final class Fixtures {
	static void freshApp() throws Exception {
		Field instance = UnitDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AppBase.database = null;
		AppBase.selectedCategoryId = -1;
		AppBase.selectedUnitId = -1;
		AppBase.defaultUnitId = -1;
		AppBase.initDatabase(RuntimeEnvironment.getApplication());
	}

	static void storeCategory(long id, String name, long baseUnitId) throws Exception {
		AppBase.database.insertCategory(new Category(new JSONObject().put("id", id).put("name", name)
				.put("symbol", "").put("id_base_unit", baseUnitId).put("seq", id)));
	}

	/** A value x of the unit is (a*x + b) / c in its category's base unit. */
	static void storeUnit(long id, String name, long idCategory, double a, double b, double c) throws Exception {
		AppBase.database.insertUnit(new Unit(new JSONObject().put("id", id).put("name", name)
				.put("isBase", a == 1 && b == 0 && c == 1 ? 1 : 0).put("id_category", idCategory)
				.put("symbol", "").put("a", a).put("b", b).put("c", c).put("seq", id)));
	}

	/** Two categories: Length (metre, foot) and Temperature (Celsius, Fahrenheit). */
	static void storeLengthAndTemperature() throws Exception {
		storeCategory(1, "Length", 101);
		storeUnit(101, "Metre", 1, 1, 0, 1);
		storeUnit(103, "Foot", 1, 381, 0, 1250);
		storeCategory(3, "Temperature", 301);
		storeUnit(301, "Celsius", 3, 1, 0, 1);
		storeUnit(302, "Fahrenheit", 3, 5, -160, 9);
	}

	/** Starts the stub server on a free port and points the app's server URLs at it. */
	static StubServer startServer() throws Exception {
		StubServer server = new StubServer(0);
		AppBase.serverUrl = FileHelper.buildUrl(server.baseUrl(), "unitconverter", "php");
		AppBase.symbolUrl = FileHelper.buildUrl(server.baseUrl(), "unitconverter", "symbol");
		return server;
	}

	/** Runs the main looper until the condition holds, as the background threads answer. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
