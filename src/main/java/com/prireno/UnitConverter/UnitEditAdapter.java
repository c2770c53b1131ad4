/*
 * Shows units as editable rows: the check box sets a unit's visibility and the delete button
 * removes it after a confirm dialog. Each action writes to AppBase.database and reloads
 * AppBase.units for the unit's own category. It then moves the selected and default unit ids off
 * any unit they pointed at.
 */
package com.prireno.UnitConverter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import common.library.util.BitmapHelper;
import common.library.util.FileHelper;
import app.calculator.ConfirmDialog;
import app.calculator.LayoutHelper;

public class UnitEditAdapter extends RecyclerView.Adapter<UnitEditAdapter.UnitEditViewHolder> {
	private List<Unit> items = null;
	private final Context context;
	
	public UnitEditAdapter(Context context, List<Unit> data) {
		this.items = data;
		this.context = context;
	}
	@Override
	public int getItemCount() {
		return items.size();
	}
	@Override
	public void onBindViewHolder(final UnitEditViewHolder holder, final int position) {
		Unit item = items.get(position);
		// Set first, so listeners that read holder.position act on the item currently bound to
		// this reused row.
		holder.position = position;
		holder.nameView.setText(item.name);
		holder.showCheckBox.setOnCheckedChangeListener(null);
		holder.showCheckBox.setChecked(item.visible);
		holder.symbolView.setImageDrawable(null); // a reused row may still show another symbol
		if (item.symbol != null && item.symbol.length() > 0) {
			String path = FileHelper.joinPath(AppBase.symbolPath, item.symbol);
			holder.symbolView.setImageBitmap(BitmapHelper.loadBitmap(path));
		}
		holder.mainContent.setTag(R.id.tag_1, holder);
		holder.showCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					long id = items.get(holder.position).serverId;
					// The category id comes from the unit itself, so the reload covers the list
					// this unit belongs to.
					long idCategory = items.get(holder.position).categoryId;
					AppBase.database.setUnitVisible(id, isChecked);
					// kept in the item too, so that binding the row again does not undo the tick
					items.get(holder.position).visible = isChecked;
					// reloadUnits also reads AppBase.categories. It must run before
					// refreshSelectedUnit, which picks replacements from the reloaded units.
					AppBase.reloadUnits(idCategory);
					refreshSelectedUnit(id);
				}
			});
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final long id = items.get(holder.position).serverId;
					final long idCategory = items.get(holder.position).categoryId;
					new ConfirmDialog(context,
						context.getString(R.string.messageDeleteUnitConfirm),
						context.getString(R.string.confirm),
						context.getString(R.string.cancel)) {
						@Override
						public void onPositiveClick() {
							super.onPositiveClick();
							// Removes the row at the bound position from the adapter's list,
							// deletes the unit from the database and redraws all rows.
							items.remove(position);
							AppBase.database.deleteUnit(id);
							AppBase.reloadUnits(idCategory);
							refreshSelectedUnit(id);
		    				UnitEditAdapter.this.notifyDataSetChanged();
						}
					};
				}
			});
	}
	/**
	 * Selection and default are checked separately because both may point at the same unit. For
	 * example, if unit 12 is both and the reloaded units are 15 then 18, both become 15, or -1
	 * when no units remain.
	 */
	private void refreshSelectedUnit(long idUnit) {
		if (idUnit == AppBase.selectedUnitId) {
			if (AppBase.units.getSize() > 0) {
				AppBase.selectedUnitId = AppBase.units.getUnit(0).serverId;
			} else {
				AppBase.selectedUnitId = -1;
			}
		}
		if (idUnit == AppBase.defaultUnitId) {
			if (AppBase.units.getSize() > 0) {
				AppBase.defaultUnitId = AppBase.units.getUnit(0).serverId;
			} else {
				AppBase.defaultUnitId = -1;
			}
		}
	}
	@Override
	public UnitEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.row_edit, parent, false);
		return new UnitEditViewHolder(view);
	}
	public static class UnitEditViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainContent;
        public TextView nameView;
		public ImageView symbolView;
		public CheckBox showCheckBox;
		public ImageView deleteButton;
		public int position;
		
        public UnitEditViewHolder(View itemView) {
			super(itemView);
			this.mainContent = itemView.findViewById(R.id.main_content);
			this.nameView = itemView.findViewById(R.id.name);
			this.symbolView = itemView.findViewById(R.id.symbol);
			this.showCheckBox = itemView.findViewById(R.id.show);
			this.deleteButton = itemView.findViewById(R.id.button_R);
			// A LayoutHelper is built over the row content and the delete button in horizontal
			// orientation, and is not kept.
			new LayoutHelper(null, this.mainContent, this.deleteButton,
				LayoutHelper.Orientation.HORIZONTAL) {
			};
        }
    }
};
