/*
 * Adapts a list of categories for a Spinner, drawing both the collapsed view and the drop-down
 * rows from row_spinner with the category's symbol and name. The drop-down reads the spinner's
 * current selection to highlight that row.
 */
package com.prireno.UnitConverter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import common.library.util.BitmapHelper;
import common.library.util.FileHelper;

public class CategorySpinnerAdapter extends ArrayAdapter<Category> {
	private LayoutInflater inflater;
	private Spinner spinner;
	/**
	 * This is the same list handed to ArrayAdapter, read here by position for the name and symbol.
	 */
	ArrayList<Category> categories;
	
	public CategorySpinnerAdapter(Context context, int textViewResourceId,
			ArrayList<Category> categories, Spinner spinner) {
		super(context, textViewResourceId, categories);
		this.categories = categories;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.spinner = spinner;
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = null;
		SpinnerViewHolder holder;
		// A new row is inflated and its views are cached in a holder stored as the row's tag. A
		// recycled row gets its holder back from the tag, which skips the findViewById calls.
		if (convertView == null) {
			holder = new SpinnerViewHolder();
			row = inflater.inflate(R.layout.row_spinner, null);
			holder.symbolView = row.findViewById(R.id.symbol);
			holder.nameView = row.findViewById(R.id.name);
			holder.nameColors = holder.nameView.getTextColors();
			row.setTag(holder);
		} else {
			holder = (SpinnerViewHolder) convertView.getTag();
			row = convertView;
		}
		String name = categories.get(position).name;
		String symbol = categories.get(position).symbol;
		holder.nameView.setText(name);
		// Load symbol bitmap image
		holder.symbolView.setImageDrawable(null); // a reused row may still show another symbol
		if (symbol != null && symbol.length() > 0) {
			// Symbol files are looked up by name inside AppBase.symbolPath.
			String path = FileHelper.joinPath(AppBase.symbolPath, symbol);
			holder.symbolView.setImageBitmap(BitmapHelper.loadBitmap(path));
		}
		// The row at the spinner's selected position gets white text on a dark gray background.
		if (position == spinner.getSelectedItemPosition()) {
			holder.nameView.setTextColor(Color.WHITE);
			row.setBackgroundColor(Color.DKGRAY);
		} else {
			// a reused row may have been drawn as the selected one
			holder.nameView.setTextColor(holder.nameColors);
			row.setBackground(null);
		}
		return row;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		SpinnerViewHolder holder;
		if (convertView == null) {
			holder = new SpinnerViewHolder();
			row = inflater.inflate(R.layout.row_spinner, null);
			holder.symbolView = row.findViewById(R.id.symbol);
			holder.nameView = row.findViewById(R.id.name);
			holder.nameColors = holder.nameView.getTextColors();
			row.setTag(holder);
		} else {
			holder = (SpinnerViewHolder) convertView.getTag();
			row = convertView;
		}
		String name = categories.get(position).name;
		String symbol = categories.get(position).symbol;
		holder.nameView.setText(name);
		holder.symbolView.setImageDrawable(null); // a reused row may still show another symbol
		if (symbol != null && symbol.length() > 0) {
			String path = FileHelper.joinPath(AppBase.symbolPath, symbol);
			holder.symbolView.setImageBitmap(BitmapHelper.loadBitmap(path));
		}
		return row;
	}
	static class SpinnerViewHolder {
		ImageView symbolView;
        TextView nameView;
        ColorStateList nameColors; // the row's own text colours, before any highlight
    }
}
