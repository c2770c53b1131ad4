/*
 * Holds categories read from a database cursor or a JSON object, and finds a category's base unit
 * id from its serverId.
 */
package com.prireno.UnitConverter;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryList {
	ArrayList<Category> items;
	
	public CategoryList(Cursor cursor) {
		this.items = new ArrayList<>();
		if (cursor == null) {
			return;
		}
		// Builds one Category per cursor row and advances the cursor after each, starting from
		// wherever the caller left it. A null cursor gives an empty list.
		for (int i = 0; i < cursor.getCount(); i++) {
			items.add(new Category(cursor));
			cursor.moveToNext();
		}
	}
	public CategoryList(JSONObject json) {
		ArrayList<Category> itemsArr = new ArrayList<>();
		try {
			JSONArray itemsListArr = json.getJSONArray("json_items_array");
			for (int i = 0; i < itemsListArr.length(); i++) {
				json = itemsListArr.getJSONObject(i);
				itemsArr.add(new Category(json));
			}
		} catch (JSONException e) {
			Log.d("Categories", e.toString());
		}
		this.items = itemsArr;
	}
	public Category getItem(int position) {
		return this.items.get(position);
	}
	public long findDefaultUnitId(long idCategory) {
		// A negative id, or one not found, returns -1, meaning no unit.
		if (idCategory >= 0) {
			for (int i = 0; i < items.size(); i++) {
				Category item = items.get(i);
				if (item.serverId == idCategory) {
					return item.baseUnitId;
				}
			}
		}
		return -1;
	}
	public int count() {
		if (this.items == null) {
			return -1;
		} else {
			return this.items.size();
		}
	}
	public void replaceItem(int position, Category item) {
		items.set(position, item);
	}
}
