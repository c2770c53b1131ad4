/*
 * Binds a list of Category objects to rows showing name, symbol and a check box. Each user tick is
 * recorded in the item's changed flag in the caller's own list, so the chosen categories can be
 * read back from that list.
 */
package com.prireno.UnitConverter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import common.library.util.BitmapHelper;
import common.library.util.FileHelper;

public class CategoryDownloadAdapter extends RecyclerView.Adapter<CategoryDownloadAdapter.CategoryDownloadViewHolder> {
	private List<Category> items = null;
	
	public CategoryDownloadAdapter(Context context, List<Category> data) {
		this.items = data;
	}
	@Override
	public int getItemCount() {
		return items.size();
	}
	@Override
	public void onBindViewHolder(final CategoryDownloadViewHolder holder, final int position) {
		Category item = items.get(position);
		holder.position = position;
		holder.nameView.setText(item.name);
		holder.symbolView.setImageDrawable(null); // a reused row may still show another symbol
		if (item.symbol != null && item.symbol.length() > 0) {
			String path = FileHelper.joinPath(AppBase.symbolPath, item.symbol);
			// The bitmap is loaded only when the symbol file exists under symbolPath.
			if (FileHelper.exists(path)) {
				holder.symbolView.setImageBitmap(BitmapHelper.loadBitmap(path));
			}
		}
		// On a reused row, this programmatic change may reach the listener left from the previous
		// bind. That listener ignores it because the box is not pressed.
		if (holder.checkBox.isChecked() != item.changed) {
			holder.checkBox.setChecked(item.changed);
		}
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only changes made by touch are recorded, so setChecked calls during binding
					// leave item.changed alone.
					if(!buttonView.isPressed()) {
						 return;
					}
				  	if (holder.suppressListener) {
						 return;
					}
					// Updates the item at the position captured when this row was bound and stores
					// it back in place.
					Category item = items.get(position);
					item.changed = isChecked;
					items.set(position, item);
				}
			});
	}
	@Override
	public CategoryDownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.row_download, parent, false);
		return new CategoryDownloadViewHolder(view);
	}
	public static class CategoryDownloadViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
		public ImageView symbolView;
		public CheckBox checkBox;
		public int position;
		public boolean suppressListener = false;
		
        public CategoryDownloadViewHolder(View itemView) {
			super(itemView);
			this.nameView = itemView.findViewById(R.id.name);
			this.symbolView = itemView.findViewById(R.id.symbol);
			this.checkBox = itemView.findViewById(R.id.select);
        }
    }
};
