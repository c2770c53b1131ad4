/*
 * Holds one unit of a category: its server id, owning category id, symbol and three factors a, b
 * and c. It is built from a database cursor or a server JSON object and written back as column
 * values. The cursor constructor and toContentValues use the same column names, so a row read and
 * then updated keeps every stored field.
 */
package com.prireno.UnitConverter;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Unit {
	long serverId;
	String name;
	boolean base;
	long categoryId;
	String symbol;
	/**
	 * Boxed so they can be put into ContentValues directly. Both constructors always fill all
	 * three.
	 */
	Float factorA, factorB, factorC;
	boolean visible = true;
	boolean symbolDownloaded = false;
	int sequence = 0;
	boolean changed = false;
	
	/**
	 * Reads the row the cursor is on now, with no moving. UnitList calls this once per row and
	 * advances the cursor between calls.
	 */
	public Unit(Cursor cursor) {
		serverId = cursor.getLong(cursor.getColumnIndex("id_server"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		base = (cursor.getInt(cursor.getColumnIndex("isBase")) > 0);
		categoryId = cursor.getLong(cursor.getColumnIndex("id_category"));
		symbol = cursor.getString(cursor.getColumnIndex("symbol"));
		factorA = cursor.getFloat(cursor.getColumnIndex("a"));
		factorB = cursor.getFloat(cursor.getColumnIndex("b"));
		factorC = cursor.getFloat(cursor.getColumnIndex("c"));
		visible = (cursor.getInt(cursor.getColumnIndex("flagShow")) > 0);
		symbolDownloaded = (cursor.getInt(cursor.getColumnIndex("is_Symbol_downloaded")) > 0);
		sequence = cursor.getInt(cursor.getColumnIndex("seq"));
	}
	
	/**
	 * As with Category, visible and symbolDownloaded are not in the JSON and keep their defaults
	 * of true and false.
	 */
	public Unit(JSONObject unit) throws JSONException {
		try {
			serverId = unit.getLong("id");
			name = unit.getString("name");
			// Any isBase above zero counts as true, so 1 and 2 both mark a base unit.
			base = (unit.getInt("isBase") > 0);
			categoryId = unit.getLong("id_category");
			symbol = unit.getString("symbol");
			// getString turns a JSON null into the text "null", so it is stored as an empty symbol
			// instead.
			if (symbol.equals("null")) {
				symbol = "";
			}
			// The server sends doubles, but only float precision is kept, which is about seven
			// significant digits.
			factorA = (float)unit.getDouble("a");
			factorB = (float)unit.getDouble("b");
			factorC = (float)unit.getDouble("c");
			sequence = unit.getInt("seq");
		} catch (JSONException e) {
			Log.d("Unit", e.toString());
			throw e; // a half-read unit is not kept
		}
	}
	
	/**
	 * Booleans become 1 or 0 to match the INTEGER flag columns. The changed field is not stored.
	 */
	ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("id_server", serverId);
		cv.put("name", name);
		cv.put("isBase", base ? 1 : 0);
		cv.put("id_category", categoryId);
		cv.put("symbol", symbol);
		cv.put("a", factorA);
		cv.put("b", factorB);
		cv.put("c", factorC);
		cv.put("flagShow", visible ? 1 : 0);
		cv.put("is_Symbol_downloaded", symbolDownloaded ? 1 : 0);
		cv.put("seq", sequence);
		
		return cv;
	}
}
