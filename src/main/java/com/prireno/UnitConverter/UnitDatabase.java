/*
 * Wraps the SQLite file units.db behind one process-wide instance. getInstance builds it once from
 * the application context. open() then opens the file and, if the file did not exist yet, creates
 * the tables. Every query and write after that goes through the static database handle, and each
 * write sets the static changed flag. Backup and restore copy the file to and from a folder on
 * external storage, closing the helper around the copy and reopening it afterwards. Apart from
 * open and createTables, every method that touches database expects open() to have run, because
 * database is null until then.
 */
package com.prireno.UnitConverter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;

import common.library.util.FileHelper;

public class UnitDatabase {
	
	/**
	 * Set only by open(), when it had to create the file and its tables.
	 */
	public static boolean databaseCreated = false;
	/**
	 * Set to true by each insert, update and delete. Nothing in this class resets it.
	 */
	public static boolean changed = false;
	
	private static Context context;
	/**
	 * Static, so every instance shares it. open() replaces it. After closeHelper it still points
	 * at the closed database until open() runs again.
	 */
	private static SQLiteDatabase database;
	/**
	 * Null means closed. open() returns early when this is set, and closeHelper sets it back to
	 * null.
	 */
	private DatabaseOpenHelper openHelper = null;
	private static UnitDatabase instance;
	
	/**
	 * The backup folder, "UnitConverter" under the external storage root. backupDatabase and
	 * restoreDatabase copy units.db into and out of it.
	 */
	public String storageDirectory;
	public String databasePath = null;
	
	/**
	 * Resolves the live database path and makes sure the backup folder exists. It does not open
	 * the database.
	 */
	UnitDatabase(Context context) {
		this.context = context;
		this.databasePath = context.getDatabasePath("units.db").getPath();
		FileHelper.preparePath(databasePath);
		this.storageDirectory = FileHelper.joinPath(Environment.getExternalStorageDirectory().toString(), "UnitConverter");
		
		if (!FileHelper.directoryExists(storageDirectory)) {
			FileHelper.createDirectory(storageDirectory);
		}
	}
	
	/**
	 * This is not synchronized. It passes the application context, so the long-lived instance
	 * never holds the caller's own context.
	 */
	public static UnitDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new UnitDatabase(context.getApplicationContext());
		}
		
		return instance;
	}
	
	/**
	 * The helper is closed for the copy, so every row written before lands in the file, and opened
	 * again after it.
	 */
	public void backupDatabase() throws IOException {
		closeHelper();
		try {
			FileHelper.copyFile(databasePath, FileHelper.joinPath(storageDirectory, "units.db"));
		} finally {
			// Runs in finally, so the database is reopened even when the copy throws.
			open();
		}
	}
	
	/**
	 * A second call returns at once, because openHelper is already null.
	 */
	public void closeHelper() {
		if (openHelper == null) {
			return;
		}
		
		openHelper.close();
		openHelper = null;
	}
	
	/**
	 * Opens the file directly instead of through the helper, whose onCreate does nothing. It
	 * creates any missing tables and then closes the file. Errors are only logged, so open() goes
	 * on even when table creation fails.
	 */
	public void createTables() {
		SQLiteDatabase db = null;
		
		try {
			db = context.openOrCreateDatabase("units.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS android_metadata ( locale TEXT DEFAULT 'en_US')");
			// Rows are found by id_server, not _id. Neither table makes id_server unique, so
			// lookups and updates match every row that carries the id.
			db.execSQL("CREATE TABLE IF NOT EXISTS Category (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
					"id_server INTEGER , " +
					"name TEXT , " +
					"symbol TEXT , " +
					"id_base_unit INTEGER , " +
					"flagShow INTEGER  DEFAULT 0 , " +
					"is_Symbol_downloaded INTEGER  DEFAULT 0 , " +
					"seq INTEGER  DEFAULT 0 " +
					") ");
			db.execSQL("CREATE TABLE IF NOT EXISTS Unit (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
					"id_server INTEGER , " +
					"name TEXT , " +
					"symbol TEXT , " +
					"isBase INTEGER  DEFAULT 0 , " +
					"id_category INTEGER , " +
					"a REAL , " +
					"b REAL , " +
					"c REAL , " +
					"flagShow INTEGER  DEFAULT 0 , " +
					"is_Symbol_downloaded INTEGER  DEFAULT 0 , " +
					"seq INTEGER  DEFAULT 0 " +
					") ");
			db.close();
		} catch (Exception e) {	
			Log.e("Error", "Error", e);
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * The units go first, matched by id_category, so Unit.id_category holds the category's server
	 * id. The two deletes are not wrapped in a transaction.
	 */
	public void deleteCategory(long serverId) {
		changed = true;
		
		database.delete("Unit", "id_category = ? ", new String[]{String.valueOf(serverId)});
		database.delete("Category", "id_server = ? ", new String[]{String.valueOf(serverId)});
	}
	
	/**
	 * True when at least one row matched. More than one is possible, since id_server is not
	 * unique.
	 */
	public boolean deleteUnit(long serverId) {
		changed = true;
		return (database.delete("Unit", "id_server = ? ", new String[]{String.valueOf(serverId)}) > 0);
	}
	
	/**
	 * Returns a cursor already on its first row, ordered by seq, or null when no rows match. The
	 * caller must close it. UnitList's cursor constructor relies on that first-row position.
	 */
	public Cursor getCategories(boolean visibleOnly) {
		Cursor cursor;
		if (visibleOnly) {
			cursor = database.query(
					"Category", 
					null, 
					"flagShow=?", 
					new String[]{"1"}, 
					null, 
					null, 
					"seq");
		} else {
			cursor = database.query(
					"Category", 
					null, 
					null, 
					null, 
					null, 
					null, 
					"seq");
		}
		
		if (cursor == null) {
			return null;
		}
		
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		} else {
			return cursor;
		}
	}
	
	/**
	 * Returns the name from the first matching row, or null when none matches. The cursor is
	 * closed on every path.
	 */
	public String getCategoryName(long serverId) {
		Cursor cursor = database.query("Category", null, "id_server = ?", new String[]{String.valueOf(serverId)}, null, null, null);
		
		if (cursor == null) {
			return null;
		}
		
		if (!cursor.moveToFirst()) {
			cursor.close();
			cursor = null;
		}
		
		String name = null;
		
		if (cursor != null) {
			name = cursor.getString(cursor.getColumnIndex("name"));
			cursor.close();
		}
		
		return name;
	}
	
	/**
	 * Same contract as getCategories: the cursor is on its first row, ordered by seq, or null when
	 * the category has no matching units.
	 */
	public Cursor getUnits(long categoryId, boolean visibleOnly) {
		Cursor cursor;
		if (visibleOnly) {
			cursor = database.query(
					"Unit", 
					null, 
					"flagShow=? AND id_category=?", 
					new String[] {"1", String.valueOf(categoryId)}, 
					null, 
					null, 
					"seq");
		} else {
			cursor = database.query(
					"Unit", 
					null, 
					"id_category = ?", 
					new String[]{String.valueOf(categoryId)}, 
					null, 
					null, 
					"seq");
		}
		
		if (cursor == null) {
			return null;
		}
		
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		} else {
			return cursor;
		}
	}
	
	/**
	 * Returns the new _id, or -1 if SQLite rejects the insert. It does not check for an existing
	 * id_server, so callers use hasCategory first.
	 */
	public long insertCategory(Category c) {
		changed = true;
		
		return (database.insert("Category", null, c.toContentValues()));
	}
	
	public long insertUnit(Unit u) {
		changed = true;
		
		return (database.insert("Unit", null, u.toContentValues()));
	}
	
	/**
	 * True when at least one row has this server id. The cursor is closed either way.
	 */
	public boolean hasCategory(long serverId) {
		Cursor cursor = database.query("Category", null, "id_server = ?", new String[]{String.valueOf(serverId)}, null, null, null);
		
		if (cursor == null) {
			return false;
		}
		
		if (!cursor.moveToFirst()) {
			cursor.close();
			cursor = null;
		}
		
		if (cursor == null) {
			return false;
		} else {
			cursor.close();
			return true;
		}
	}
	
	public boolean hasUnit(long serverId) {
		Cursor cursor = database.query("Unit", null, "id_server = ?", new String[]{String.valueOf(serverId)}, null, null, null);
		
		if (cursor == null) {
			return false;
		}
		
		if (!cursor.moveToFirst()) {
			cursor.close();
			cursor = null;
		}
		
		if (cursor == null) {
			return false;
		} else {
			cursor.close();
			return true;
		}
	}
	
	/**
	 * The file is checked before the helper opens it, because getWritableDatabase creates an empty
	 * file when none exists. When the file was new, open() closes it, builds the tables through
	 * createTables, and then opens a fresh helper on the filled file.
	 */
	public void open() {
		if (openHelper != null) {
			return;
		}
		
		boolean fileExists = FileHelper.fileExists(databasePath);
		
		openHelper = new DatabaseOpenHelper(context, "units.db", 1);
		database = openHelper.getWritableDatabase();
		
		if (!fileExists) {
			database.close();
			createTables();
			databaseCreated = true;
			
			openHelper = new DatabaseOpenHelper(context, "units.db", 1);
			database = openHelper.getWritableDatabase();
		}
	}
	
	/**
	 * Overwrites the live file while the database is closed, so the open connection does not keep
	 * stale pages, then opens it again on the restored data.
	 */
	public void restoreDatabase() throws IOException {
		closeHelper();
		try {
			FileHelper.copyFile(FileHelper.joinPath(storageDirectory, "units.db"), databasePath);
		} finally {
			// Reopens even when the copy throws, so the other methods keep a live handle.
			open();
		}
	}
	
	/**
	 * True when at least one row was updated.
	 */
	public boolean markCategorySymbolDownloaded(long serverId) {
		changed = true;
		
		ContentValues cv = new ContentValues();
		cv.put("is_Symbol_downloaded", 1);
		return (database.update("Category", cv, "id_server = ? ", new String[]{String.valueOf(serverId)}) > 0);
	}
	
	public boolean markUnitSymbolDownloaded(long serverId) {
		changed = true;
		
		ContentValues cv = new ContentValues();
		cv.put("is_Symbol_downloaded", 1);
		return (database.update("Unit", cv, "id_server = ? ", new String[]{String.valueOf(serverId)}) > 0);
	}
	
	/**
	 * For example, setCategoryVisible(7, false) writes flagShow 0 on rows with id_server 7, and
	 * getCategories(true) then leaves them out.
	 */
	public boolean setCategoryVisible(long serverId, boolean visible) {
		changed = true;
		
		ContentValues cv = new ContentValues();
		cv.put("flagShow", (visible ? 1 : 0));
		return (database.update("Category", cv, "id_server = ? ", new String[]{String.valueOf(serverId)}) > 0);
	}
	
	public boolean setUnitVisible(long serverId, boolean visible) {
		changed = true;
		
		ContentValues cv = new ContentValues();
		cv.put("flagShow", (visible ? 1 : 0));
		return (database.update("Unit", cv, "id_server = ? ", new String[]{String.valueOf(serverId)}) > 0);
	}
	
	/**
	 * Matches on cat.serverId and rewrites every column from the object, including flagShow and
	 * is_Symbol_downloaded. A Category built from JSON carries visible true and symbolDownloaded
	 * false, so updating with it resets both stored flags.
	 */
	public boolean updateCategory(Category cat) {
		changed = true;
		
		long serverId = cat.serverId;
		return (database.update("Category", cat.toContentValues(), "id_server = ? ", new String[]{String.valueOf(serverId)}) > 0);
	}
	
	public boolean updateUnit(Unit u) {
		changed = true;
		
		long serverId = u.serverId;
		return (database.update("Unit", u.toContentValues(), "id_server = ? ", new String[]{String.valueOf(serverId)}) > 0);
	}
	
	/**
	 * Fixed at version 1 with an empty onUpgrade, so the schema comes only from createTables.
	 */
	public static class DatabaseOpenHelper extends SQLiteOpenHelper {
		
		public DatabaseOpenHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Do nothing. Create tables when creating the file.
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
	}
}
