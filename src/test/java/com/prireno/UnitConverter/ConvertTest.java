/*
 * Checks the converted value on the main screen. Spinners are set by position, values are entered
 * by clicking keys on the calculator popup, and the result text is compared. select idles the main
 * looper so that the spinner's listener runs and ActivityMain recomputes before the assertion.
 * enter taps the value field and takes the popup that Robolectric recorded last.
 */
package com.prireno.UnitConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
	private ActivityMain main;

	@Before public void setUp() throws Exception {
		Fixtures.freshApp();
		Fixtures.storeLengthAndTemperature();
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	private String result() {
		return ((TextView) main.findViewById(R.id.result)).getText().toString();
	}

	private void select(int spinnerId, int position) {
		((Spinner) main.findViewById(spinnerId)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touches the value field and presses the calculator's keys. */
	private PopupWindow enter(int... keys) {
		main.findViewById(R.id.value).performClick();
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		View calculator = popup.getContentView();
		for (int key : keys) calculator.findViewById(key).performClick();
		return popup;
	}

	@Test public void convertsTheEnteredValueFromTheLeftUnitToTheRightOne() {
		select(R.id.spinner_right_unit, 1); // Foot
		PopupWindow popup = enter(R.id.button1, R.id.button2);
		assertTrue(popup.isShowing());
		assertEquals("12", ((TextView) main.findViewById(R.id.value)).getText().toString());
		// 12 metres in feet: Metre's 1, 0, 1 give base 12, and Foot's a=381, c=1250 give 1250 * 12
		// / 381 = 39.3700787…, shown with six decimals.
		assertEquals("39.370079", result());
		popup.getContentView().findViewById(R.id.button_equal).performClick();
		// Equals closes the popup, because ActivityMain's onEqualsPressed dismisses it.
		assertFalse(popup.isShowing());

		select(R.id.spinner_left_unit, 1); // Foot to Foot
		assertEquals("12", result());
	}

	@Test public void convertsWithAnOffset() {
		select(R.id.spinner_category, 1); // Temperature
		select(R.id.spinner_right_unit, 1); // Fahrenheit
		enter(R.id.button1, R.id.button0, R.id.button0);
		// 100 Celsius to Fahrenheit with a=5, b=-160, c=9: (9 * 100 + 160) / 5 = 212.
		assertEquals("212", result());
		select(R.id.spinner_left_unit, 1);
		select(R.id.spinner_right_unit, 0); // 100 Fahrenheit in Celsius
		// The value 100 is now read as Fahrenheit: base = (5 * 100 - 160) / 9 = 37.777…, which
		// Celsius' 1, 0, 1 leave unchanged.
		assertEquals("37.777778", result());
	}
}
