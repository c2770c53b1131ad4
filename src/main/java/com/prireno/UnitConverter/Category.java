/*
 * Holds one category, built either from a database cursor or from a server JSON object, and turns
 * it back into column values for inserts and updates. The column names read by the cursor
 * constructor match the ones written by toContentValues, so a row that is read and written back
 * keeps its fields.
 */
package com.prireno.UnitConverter;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Category {
	long serverId;
	long baseUnitId;
	String name;
	String symbol;
	boolean visible = true;
	boolean symbolDownloaded = false;
	int sequence = 0;
	boolean changed = false;
	
	/**
	 * Reads the row the cursor is on now, so the caller must position it first. Integer flags
	 * count as true when they are above zero.
	 */
	public Category(Cursor cursor) {
		serverId = cursor.getLong(cursor.getColumnIndex("id_server"));
		baseUnitId = cursor.getLong(cursor.getColumnIndex("id_base_unit"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		symbol = cursor.getString(cursor.getColumnIndex("symbol"));
		visible = (cursor.getInt(cursor.getColumnIndex("flagShow")) > 0);
		symbolDownloaded = (cursor.getInt(cursor.getColumnIndex("is_Symbol_downloaded")) > 0);
		sequence = cursor.getInt(cursor.getColumnIndex("seq"));
	}
	
	/**
	 * The JSON carries no visibility or download flags, so a category built here keeps the field
	 * defaults: visible true and symbolDownloaded false.
	 */
	public Category(JSONObject cat) throws JSONException {
		try {
			serverId = cat.getLong("id");
			name = cat.getString("name");
			symbol = cat.getString("symbol");
			// A JSON null read with getString comes back as the text "null", so it is stored as an
			// empty symbol.
			if (symbol.equals("null")) {
				symbol = "";
			}
			baseUnitId = cat.getLong("id_base_unit");
			sequence = cat.getInt("seq");
		} catch (JSONException e) {
			Log.d("Category", e.toString());
			throw e; // a half-read category is not kept
		}
	}
	
	/**
	 * Booleans are written as 1 or 0. The changed field is not stored.
	 */
	ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("id_server", serverId);
		cv.put("id_base_unit", baseUnitId);
		cv.put("name", name);
		cv.put("symbol", symbol);
		cv.put("flagShow", visible ? 1 : 0);
		cv.put("is_Symbol_downloaded", symbolDownloaded ? 1 : 0);
		cv.put("seq", sequence);
		
		return cv;
	}
}
