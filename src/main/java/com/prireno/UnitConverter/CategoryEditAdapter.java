/*
 * Shows categories as editable rows: the check box sets a category's visibility and the delete
 * button removes it after a confirm dialog. Both actions write to AppBase.database, reload
 * AppBase.categories, then move the selection off the affected category. Each holder stores its
 * row's position so the listeners know which item they act on.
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

public class CategoryEditAdapter extends RecyclerView.Adapter<CategoryEditAdapter.CategoryEditViewHolder> {
	private List<Category> items = null;
	private final Context context;
	
	public CategoryEditAdapter(Context context, List<Category> data) {
		this.items = data;
		this.context = context;
	}
	@Override
	public int getItemCount() {
		return items.size();
	}
	@Override
	public void onBindViewHolder(final CategoryEditViewHolder holder, final int position) {
		Category item = items.get(position);
		// Set first, so listeners that read holder.position act on the item now bound to this
		// reused row.
		holder.position = position;
		holder.nameView.setText(item.name);
		// The previous item's listener is taken off first, so that redrawing a reused row changes
		// nothing.
		holder.showCheckBox.setOnCheckedChangeListener(null);
		holder.showCheckBox.setChecked(item.visible);
		holder.symbolView.setImageDrawable(null); // a reused row may still show another symbol
		if (item.symbol != null && item.symbol.length() > 0) {
			String path = FileHelper.joinPath(AppBase.symbolPath, item.symbol);
			holder.symbolView.setImageBitmap(BitmapHelper.loadBitmap(path));
		}
		// Lets code that holds only the row view get its holder back under the tag_1 key.
		holder.mainContent.setTag(R.id.tag_1, holder);
		holder.showCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					long id = items.get(holder.position).serverId;
					AppBase.database.setCategoryVisible(id, isChecked);
					// kept in the item too, so that binding the row again does not undo the tick
					items.get(holder.position).visible = isChecked;
					// The reload must come before refreshSelectedCategory, which picks the
					// replacement from the reloaded list.
					AppBase.reloadCategories();
					refreshSelectedCategory(id);
				}
			});
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final long id = items.get(holder.position).serverId;
					new ConfirmDialog(context,
						context.getString(R.string.messageDeleteCategoryConfirm),
						context.getString(R.string.confirm),
						context.getString(R.string.cancel)) {
						@Override
						public void onPositiveClick() {
							super.onPositiveClick();
							// Removes the item from the adapter's list at the bound position, then
							// from the database, then redraws every row.
							items.remove(position);
							AppBase.database.deleteCategory(id);
							AppBase.reloadCategories();
							refreshSelectedCategory(id);
		    				CategoryEditAdapter.this.notifyDataSetChanged();
						}
					};
				}
			});
	}
	/**
	 * The selection moves only if the changed category was the selected one. It goes to the first
	 * category in AppBase.categories, or -1 if none remain; e.g. hiding selected category 7 when
	 * the list starts with 3 selects 3.
	 */
	private void refreshSelectedCategory(long idCategory) {
		if (idCategory == AppBase.selectedCategoryId) {
			if (AppBase.categories.count() > 0) {
				AppBase.selectedCategoryId = AppBase.categories.getItem(0).serverId;
			} else {
				AppBase.selectedCategoryId = -1;
			}
		}
	}
	@Override
	public CategoryEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.row_edit, parent, false);
		return new CategoryEditViewHolder(view);
	}
	public static class CategoryEditViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainContent;
        public TextView nameView;
		public ImageView symbolView;
		public CheckBox showCheckBox;
		public ImageView deleteButton;
		public int position;
		
        public CategoryEditViewHolder(View view) {
			super(view);
			this.mainContent = view.findViewById(R.id.main_content);
			this.nameView = view.findViewById(R.id.name);
			this.symbolView = view.findViewById(R.id.symbol);
			this.showCheckBox = view.findViewById(R.id.show);
			this.deleteButton = view.findViewById(R.id.button_R);
			// A LayoutHelper is built over the row content and the delete button in horizontal
			// orientation, and is not kept.
			new LayoutHelper(null, this.mainContent, this.deleteButton,
				LayoutHelper.Orientation.HORIZONTAL) {
			};
        }
    }
};
