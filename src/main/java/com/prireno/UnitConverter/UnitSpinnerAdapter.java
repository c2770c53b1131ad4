/*
 * Adapts a list of units for a Spinner, building the collapsed view and each drop-down row from
 * row_spinner with the unit's symbol and name. The drop-down compares each position with the
 * spinner's selection to highlight the chosen unit.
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

public class UnitSpinnerAdapter extends ArrayAdapter<Unit> {
	private LayoutInflater inflater;
	private Spinner spinner;
	/**
	 * This is the list given to ArrayAdapter, indexed here by position for each unit's name and
	 * symbol.
	 */
	ArrayList<Unit> units;
	
	public UnitSpinnerAdapter(Context context, int textViewResourceId,
			ArrayList<Unit> units, Spinner spinner) {
		super(context, textViewResourceId, units);
		this.units = units;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.spinner = spinner;
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = null;
		SpinnerViewHolder holder;
		// A fresh row is inflated and its views kept in a holder set as the row's tag. A reused
		// row takes its holder back from the tag instead of searching its views again.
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
		String name = units.get(position).name;
		String symbol = units.get(position).symbol;
		holder.nameView.setText(name);
		// Load symbol bitmap image
		holder.symbolView.setImageDrawable(null); // a reused row may still show another symbol
		if (symbol != null && symbol.length() > 0) {
			// The symbol is read as a file name inside AppBase.symbolPath.
			String path = FileHelper.joinPath(AppBase.symbolPath, symbol);
			holder.symbolView.setImageBitmap(BitmapHelper.loadBitmap(path));
		}
		// Only the currently selected position is drawn with white text on dark gray.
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
		String name = units.get(position).name;
		String symbol = units.get(position).symbol;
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
