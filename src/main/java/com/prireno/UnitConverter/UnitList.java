/*
 * Holds an ordered list of Unit objects, filled either from a unit cursor or from the
 * "json_items_array" of a server JSON object, with lookup by index or by server id.
 */
package com.prireno.UnitConverter;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitList {
	ArrayList<Unit> units;
	
	/**
	 * Reads getCount rows starting from the current position, so the cursor must already be on its
	 * first row, as getUnits returns it. The cursor is not closed here. A null cursor gives an
	 * empty list.
	 */
	public UnitList(Cursor cursor) {
		
		units = new ArrayList<Unit>();
		
		if (cursor == null) {
			return;
		}
		
		for (int i = 0; i < cursor.getCount(); i++) {
			units.add(new Unit(cursor));
			cursor.moveToNext();
		}
	}
	
	/**
	 * A JSON error stops the parse but keeps the units read so far. For example, if the third item
	 * lacks "seq", the list holds the first two. A missing array gives an empty list.
	 */
	public UnitList(JSONObject units) {
		
		ArrayList<Unit> temp = new ArrayList<Unit>();
		
		try {
			JSONArray jArray = units.getJSONArray("json_items_array");
			
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				
				temp.add(new Unit(jObject));
			}
		} catch (JSONException e) {
			Log.d("Categories", e.toString());
		}
		
		this.units = temp;
	}
	
	public Unit getUnit(int index) {
		return units.get(index);
	}
	
	/**
	 * A linear scan that returns the first unit with this server id, or null when there is none.
	 */
	public String getNameByServerId(long serverId) {
		
		for (int i = 0; i < units.size(); i++) {
			
			Unit u = units.get(i);
			if (u.serverId == serverId) {
				return u.name;
			}
		}
		
		return null;
	}
	
	/**
	 * -1 stands for no list at all. An empty list gives 0.
	 */
	public int getSize() {
		if (units == null) {
			return -1;
		} else {
			return units.size();
		}
	}
	
	public void setUnit(int index, Unit u) {
		units.set(index, u);
	}

}
