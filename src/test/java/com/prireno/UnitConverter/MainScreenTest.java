/*
 * Runs the main screen under Robolectric on stored data and checks three things: the category
 * spinner lists two categories, the unit spinners follow the picked category, and picking the
 * second category switches the units and updates AppBase's selected category and default unit.
 */
package com.prireno.UnitConverter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Before public void setUp() throws Exception {
		Fixtures.freshApp();
		Fixtures.storeLengthAndTemperature();
	}

	@Test public void showsCategoriesAndTheUnitsOfThePickedOne() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Spinner categories = main.findViewById(R.id.spinner_category);
		Spinner left = main.findViewById(R.id.spinner_left_unit);
		Spinner right = main.findViewById(R.id.spinner_right_unit);
		assertEquals(2, categories.getCount());
		assertEquals("Length", ((Category) categories.getSelectedItem()).name);
		assertEquals("Metre", ((Unit) left.getSelectedItem()).name);
		assertEquals(2, left.getCount());

		categories.setSelection(1);
		// Runs the tasks queued on the main looper, so the category change has been handled before
		// the checks below.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, AppBase.selectedCategoryId);
		assertEquals("Celsius", ((Unit) left.getSelectedItem()).name);
		assertEquals("Fahrenheit", ActivityMain.leftUnitAdapter.getItem(1).name);
		assertEquals(301, AppBase.defaultUnitId);
		assertEquals("Celsius", ((Unit) right.getSelectedItem()).name);
	}
}
