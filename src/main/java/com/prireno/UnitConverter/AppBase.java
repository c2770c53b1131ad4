/*
 * Keeps app-wide state in static fields: the open UnitDatabase, the loaded category and unit
 * lists, the selected category, unit and default unit ids, the symbol folder and the server URLs.
 * onCreate fills appContext and the paths. The database is opened only by initDatabase, which must
 * run before the load, reload and download helpers. Server replies and finished symbol downloads
 * reach activities as "invoke_server" and "download_symbol" broadcasts.
 */
package com.prireno.UnitConverter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import common.library.util.FileHelper;
import common.library.util.NetworkHelper;
import common.library.util.ToastHelper;
import common.library.util.net.DownloadTask;
import common.library.util.net.ServerRequest;

public class AppBase extends Application implements Application.ActivityLifecycleCallbacks {
	/**
	 * Kept current by the lifecycle callbacks registered in onCreate: true after any activity
	 * resumes, false after one pauses.
	 */
	public static boolean isResumed;
	public static Context appContext;
	public static CategoryList categories;
	public static UnitList units;
	public static UnitDatabase database = null;
	public static long selectedCategoryId = -1;
	public static long selectedUnitId = -1;
	public static long defaultUnitId = -1;
	public static String filesPath = null;
	public static String symbolPath = null;
	public static String serverUrl = null;
	public static String symbolUrl = null;
	public static boolean initialized = false;
	
	@Override public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		registerActivityLifecycleCallbacks(this);
		initialize(getApplicationContext());
	}
	public void initialize(Context context) {
		getSharedPreferences("unitsconverterPref", MODE_PRIVATE);
		onSetup();
		initPaths(context);
	}
	public static void onSetup() {}
	/**
	 * Only the first call opens the database; later calls keep the existing instance.
	 */
	public static void initDatabase(Context context) {
		if (database == null) {
			database = UnitDatabase.getInstance(context);
			database.open();
		}
	}
	/**
	 * symbolPath becomes the "symbol" folder under the app's private files directory, created if
	 * absent. The two server base URLs are built for requests and symbol downloads.
	 */
	public static void initPaths(Context context) {
		filesPath = null;
		if (null == filesPath) {
			filesPath = context.getFilesDir().getPath();
		}
		symbolPath = FileHelper.joinPath(filesPath, "symbol");
		if (!FileHelper.isDirectory(symbolPath)) {
			FileHelper.makeDirectory(symbolPath);
		}
		serverUrl = FileHelper.buildUrl("https://server.example",
				"unitconverter", "php");
		symbolUrl = FileHelper.buildUrl("https://server.example",
				"unitconverter", "symbol");
	}
	public static void sendServerRequest(final Activity activity, String phpFile,
			final String action, final Handler handler, long id) {
		// Offline, nothing is sent. A handler, if given, gets message code 9999 with the
		// no_internet_connection text as its object.
		if (!NetworkHelper.isOnline(appContext)) {
			if (handler != null) {
				handler.obtainMessage(9999,
						appContext.getString(R.string.no_internet_connection)).sendToTarget();
			}
			return;
		}
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("action", action);
		postData.put("language", ToastHelper.getLanguage());
		// Only the two unit actions add a category id. Every other action sends just action and
		// language.
		switch(action) {
			case "get_units_limited":
			case "get_units":
				postData.put("id_category", String.valueOf(id));
				break;
			default:
				break;
		}
		String url = FileHelper.joinPath(serverUrl, phpFile);
		// The reply goes through onResponse to broadcastServerResult, so callers receive it as a
		// broadcast, not as a return value.
		new ServerRequest(url, postData) {
			@Override public String onResponse(String jsonString) {
				broadcastServerResult(activity, action, handler, jsonString);
				return jsonString;
			}
		};
	}
	public static void broadcastServerResult(Activity activity, String action,
			Handler handler, String jsonString) {
		try {
			JSONObject json = null;
			// A null or empty reply leaves json null and is still broadcast. A non-empty reply
			// that is not valid JSON throws here, is logged, and nothing is broadcast.
			if (jsonString != null && jsonString.length() > 0) {
				json = new JSONObject(jsonString);
			}
			if (json != null && json.has("status")) {
				// the status value is read but not used
				json.getString("status");
			}
			int code = -1;
			// Only the four known actions map to codes 0 to 3 and get broadcast. For example
			// "get_units" gives 3 and is sent, while any other action stays at -1 and is dropped.
			switch(action) {
				case "get_categories_limited":
					code = 0;
					break;
				case "get_units_limited":
					code = 1;
					break;
				case "get_categories":
					code = 2;
					break;
				case "get_units":
					code = 3;
					break;
				default:
					break;
			}
			switch(code) {
				case 0:
				case 1:
				case 2:
				case 3:
					Intent intent = new Intent("invoke_server");
					intent.putExtra("action", action);
					intent.putExtra("result", jsonString);
					activity.sendBroadcast(intent);
					break;
				default:
					break;
			}
		} catch (JSONException e) {
			Log.d("JsonResult", e.toString());
		}
	}
	public static void downloadSymbol(final Activity activity, final String type,
			final long id, final String url, final String path) {
		// On completion the category or unit row is marked downloaded in the database, so
		// initDatabase must have run first. Any type other than "type_category" is treated as a
		// unit.
		new DownloadTask(url, path) {
			@Override
			public void onComplete(String result) {
				if (type.equals("type_category")) {
					database.markCategorySymbolDownloaded(id);
				} else {
					database.markUnitSymbolDownloaded(id);
				}
				Intent intent = new Intent("download_symbol");
				intent.putExtra("type", type);
				activity.sendBroadcast(intent);
			}
		};
	}
	public static CategoryList loadCategories() {
		Cursor cursor = database.getCategories(false);
		return new CategoryList(cursor);
	}
	public static void reloadCategories() {
		categories = null;
		Cursor cursorCategory = database.getCategories(true);
		categories = new CategoryList(cursorCategory);
		// An empty list clears the selection. Otherwise a non-negative selection is kept, and a
		// missing one falls back to the first category.
		if (categories.count() < 1) {
			selectedCategoryId = -1;
		} else if (selectedCategoryId < 0) {
			selectedCategoryId = categories.getItem(0).serverId;
		}
	}
	public static UnitList loadUnits(long idCategory) {
		Cursor cursorUnit = database.getUnits(idCategory, false);
		return new UnitList(cursorUnit);
	}
	/**
	 * Needs categories loaded first. A missing id falls back to the category's baseUnitId, then to
	 * the first unit. For example, with selectedUnitId -1 and category 5 whose baseUnitId is 12,
	 * both ids become 12; if 5 is absent, both become the first unit's serverId.
	 */
	public static void reloadUnits(long idCategory) {
		units = null;
		// get units from idCategory
		Cursor cursorUnit = database.getUnits(idCategory, true);
		units = new UnitList(cursorUnit);
		if (units.getSize() < 1) {
			selectedUnitId = -1;
			defaultUnitId = -1;
		} else {
			if (selectedUnitId < 0) {
				selectedUnitId = categories.findDefaultUnitId(idCategory);
			}
			if (selectedUnitId < 0) {
				selectedUnitId = units.getUnit(0).serverId;
			}
			if (defaultUnitId < 0) {
				defaultUnitId = categories.findDefaultUnitId(idCategory);
			}
			if (defaultUnitId < 0) {
				defaultUnitId = units.getUnit(0).serverId;
			}
		}
	}
	@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {
		isResumed = false;
	}
	@Override public void onActivityResumed(Activity activity) {
		isResumed = true;
	}
}
