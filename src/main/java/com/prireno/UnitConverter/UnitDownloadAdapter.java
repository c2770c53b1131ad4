/*
 * Binds a list of Unit objects to rows showing name, symbol and a check box. Each check change is
 * written into the item's changed flag in the caller's list, so the chosen units can be read back
 * from it.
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

public class UnitDownloadAdapter extends RecyclerView.Adapter<UnitDownloadAdapter.UnitDownloadViewHolder> {
	private List<Unit> items = null;
	
	public UnitDownloadAdapter(Context context, List<Unit> data) {
		this.items = data;
	}
	@Override
	public int getItemCount() {
		return items.size();
	}
	@Override
	public void onBindViewHolder(final UnitDownloadViewHolder holder, final int position) {
		Unit item = items.get(position);
		holder.position = position;
		holder.nameView.setText(item.name);
		holder.symbolView.setImageDrawable(null); // a reused row may still show another symbol
		if (item.symbol != null && item.symbol.length() > 0) {
			String path = FileHelper.joinPath(AppBase.symbolPath, item.symbol);
			// Unlike the category adapter, the bitmap is loaded without checking that the file
			// exists. What happens for a missing file is up to BitmapHelper.
			holder.symbolView.setImageBitmap(BitmapHelper.loadBitmap(path));
		}
		// a recycled row still carries the listener of its previous item
		holder.checkBox.setOnCheckedChangeListener(null);
		// No listener is attached at this point, so restoring the saved state never rewrites
		// changed.
		holder.checkBox.setChecked(item.changed);
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// There is no pressed check, so any later check change is recorded, not only
					// touches. It updates the item at the position captured at bind time.
					Unit item = items.get(position);
					item.changed = isChecked;
					items.set(position, item);
				}
			});
	}
	@Override
	public UnitDownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.row_download, parent, false);
		return new UnitDownloadViewHolder(view);
	}
	public static class UnitDownloadViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
		public ImageView symbolView;
		public CheckBox checkBox;
		public int position;
		
        public UnitDownloadViewHolder(View itemView) {
			super(itemView);
			this.nameView = itemView.findViewById(R.id.name);
			this.symbolView = itemView.findViewById(R.id.symbol);
			this.checkBox = itemView.findViewById(R.id.select);
        }
    }
};
