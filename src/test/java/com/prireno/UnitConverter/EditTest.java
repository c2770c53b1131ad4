/*
 * Exercises ActivityEdit from the main screen's menu on the Length and Temperature fixtures. The
 * show button hides and shows rows, and button_R deletes them behind a confirmation dialog; the
 * tests check the effect on AppBase's selected and default ids and on ActivityMain's adapters.
 * openEdit idles the looper so that rows are laid out before row looks them up, and backToMain
 * pauses and resumes ActivityMain so that it rebuilds its spinners. The last two tests check
 * ConfirmDialog's default labels and that scrolling or deleting another row keeps the selected
 * category.
 */
package com.prireno.UnitConverter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.calculator.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
	private ActivityController<ActivityMain> main;

	@Before public void setUp() throws Exception {
		Fixtures.freshApp();
		Fixtures.storeLengthAndTemperature();
		main = Robolectric.buildActivity(ActivityMain.class).setup();
	}

	/** Opens ActivityEdit from the main screen's menu, as a user would. */
	private RecyclerView openEdit(int menuItem) {
		shadowOf(main.get()).clickMenuItem(menuItem);
		ActivityEdit edit = Robolectric.buildActivity(ActivityEdit.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return edit.findViewById(R.id.list);
	}

	/** Back on the main screen. */
	private void backToMain() {
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(RecyclerView list, int position, int viewId) {
		return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
	}

	/** Presses the delete button of the row, then the dialog's button. */
	private static AlertDialog delete(RecyclerView list, int position, int dialogButton) {
		row(list, position, R.id.button_R).performClick();
		// The latest dialog is the one the delete button has just opened.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(dialogButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test public void hidesAndShowsACategory() {
		RecyclerView list = openEdit(R.id.menu_edit_category);
		row(list, 0, R.id.show).performClick(); // hide Length, the selected one
		// Hiding the selected Length moves the selection to Temperature, id 3.
		assertEquals(3, AppBase.selectedCategoryId);
		backToMain();
		assertEquals(1, ActivityMain.categoryAdapter.getCount());
		// Only Temperature is visible, so its first unit, Celsius, is on the left.
		assertEquals("Celsius", ActivityMain.leftUnitAdapter.getItem(0).name);
		// loadCategories also counts hidden categories, so both are still stored.
		assertEquals(2, AppBase.loadCategories().count());

		row(list, 0, R.id.show).performClick();
		backToMain();
		assertEquals(2, ActivityMain.categoryAdapter.getCount());
	}

	@Test public void deletesACategoryWithItsUnitsOnlyWhenConfirmed() {
		RecyclerView list = openEdit(R.id.menu_edit_category);
		// Cancel deletes nothing, so the list keeps both rows.
		AlertDialog dialog = delete(list, 0, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Confirm", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(2, list.getAdapter().getItemCount());

		delete(list, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals(1, AppBase.loadCategories().count());
		// Confirming removes Length's units together with it.
		assertEquals(0, AppBase.loadUnits(1).getSize());
		assertEquals(3, AppBase.selectedCategoryId);
		backToMain();
		assertEquals("Temperature", ActivityMain.categoryAdapter.getItem(0).name);
	}

	@Test public void hidesAndDeletesUnits() {
		RecyclerView list = openEdit(R.id.menu_edit_unit);
		row(list, 0, R.id.show).performClick(); // hide Metre, selected and default
		// Hiding Metre moves both the selected and the default unit to Foot, 103.
		assertEquals(103, AppBase.selectedUnitId);
		assertEquals(103, AppBase.defaultUnitId);
		backToMain();
		assertEquals(1, ActivityMain.leftUnitAdapter.getCount());

		delete(list, 1, AlertDialog.BUTTON_POSITIVE); // Foot
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("Metre", AppBase.loadUnits(1).getUnit(0).name);
		// Deleting Foot, the selected unit, resets the selection to -1, since Metre is still
		// hidden.
		assertEquals(-1, AppBase.selectedUnitId);
		backToMain();
		// With Metre hidden and Foot gone, Length shows no units.
		assertEquals(0, ActivityMain.leftUnitAdapter.getCount());

		row(list, 0, R.id.show).performClick(); // show Metre again
		backToMain();
		assertEquals("Metre", ActivityMain.leftUnitAdapter.getItem(0).name);
		// Metre is the only unit once shown again, so selecting it on the main screen makes it the
		// selected unit.
		assertEquals(101, AppBase.selectedUnitId);
	}

	@Test public void confirmDialogFallsBackToTheDefaultLabels() {
		// With null labels, ConfirmDialog uses StringIds' fallbacks, which are the platform's OK
		// and Cancel strings.
		new ConfirmDialog(main.get(), "Title", null, null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.get().getString(android.R.string.ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(main.get().getString(android.R.string.cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test public void redrawnRowsLeaveTheSelectionAlone() throws Exception {
		// Twelve hidden categories, ids 11 to 22, bring the edit list to fourteen rows to scroll
		// through.
		for (long id = 11; id <= 22; id++) {
			Fixtures.storeCategory(id, "Category " + id, 0);
			AppBase.database.setCategoryVisible(id, false);
		}
		backToMain();
		Spinner spinner = main.get().findViewById(R.id.spinner_category);
		spinner.setSelection(1); // Temperature
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, AppBase.selectedCategoryId);

		RecyclerView list = openEdit(R.id.menu_edit_category);
		// Twenty steps of 50 pixels down and twenty back redraw rows, and the selected category
		// must stay Temperature.
		for (int step = 0; step < 40; step++) list.scrollBy(0, step < 20 ? 50 : -50);
		assertEquals(3, AppBase.selectedCategoryId);

		delete(list, 2, AlertDialog.BUTTON_POSITIVE); // Category 11
		// Deleting a category other than the selected one keeps the selection.
		assertEquals(3, AppBase.selectedCategoryId);
	}
}
