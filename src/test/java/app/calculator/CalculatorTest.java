/*
 * Drives the calculator through its real layout under Robolectric, clicking keys by view id and
 * reading the display text back. setUp inflates R.layout.calculator and builds a Calculator whose
 * callbacks record the last onResultChanged value and count the onEqualsPressed calls in fields
 * the tests assert on. Each test presses key sequences through press and checks operator chaining,
 * entry editing, reading a shown result back as a number, memory, and hiding the extra buttons.
 */
package app.calculator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import com.prireno.UnitConverter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	private View keys;
	private Calculator calculator;
	private float lastResult;
	private int equalsPressed;

	@Before public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		keys = activity.getLayoutInflater().inflate(R.layout.calculator, null);
		// Passes null where ActivityMain passes its root view and -1 where it passes
		// Gravity.BOTTOM; the tests only click keys on the inflated view.
		calculator = new Calculator(activity, null, keys, -1) {
			@Override public void onResultChanged(float result) {
				lastResult = result;
			}
			@Override public void onEqualsPressed() {
				equalsPressed++;
			}
		};
	}

	/** Presses the keys and tells what the display shows. */
	private String press(int... ids) {
		// performClick runs the listeners that Calculator set on the inflated keys, as a real tap
		// would; the display is read only after the last key.
		for (int id : ids) keys.findViewById(id).performClick();
		return ((TextView) keys.findViewById(R.id.display)).getText().toString();
	}

	@Test public void chainsOperatorsLeftToRight() {
		// 2 + 3 * 4 gives 20, not 14, because the operators are applied in the order pressed: (2 +
		// 3) * 4.
		assertEquals("20", press(R.id.button2, R.id.button_add, R.id.button3, R.id.button_multiply,
				R.id.button4, R.id.button_equal));
		assertEquals(20, lastResult, 0);
		assertEquals(1, equalsPressed);
		// A digit after equals starts a new calculation, so 7 / 2 gives 3.5 rather than 207 / 2.
		assertEquals("3.5", press(R.id.button7, R.id.button_divide, R.id.button2, R.id.button_equal));
		assertEquals(3.5, lastResult, 0);
	}

	@Test public void editsTheEntry() {
		// The second decimal point is ignored, so the entry stays 1.5.
		assertEquals("1.5", press(R.id.button1, R.id.button_decimal, R.id.button_decimal, R.id.button5));
		assertEquals("1.", press(R.id.button_backspace));
		// Deleting the last digit leaves 0, and the reported result drops to 0 too.
		assertEquals("0", press(R.id.button_backspace, R.id.button_backspace));
		assertEquals(0, lastResult, 0);
		assertEquals(".5", press(R.id.button_decimal, R.id.button5)); // the deleted point comes back
		assertEquals("0", press(R.id.button_backspace, R.id.button_backspace));
		// Subtract on a zero entry followed by 5 shows and reports -5 before any equals.
		assertEquals("-5", press(R.id.button_subtract, R.id.button5));
		assertEquals(-5, lastResult, 0);
		assertEquals("0", press(R.id.button_clear));
		assertEquals(0, lastResult, 0);
	}

	@Test public void readsBackEveryDisplay() {
		// A lone decimal point counts as 0, so 1 + . = shows 1.
		assertEquals("1", press(R.id.button1, R.id.button_add, R.id.button_decimal, R.id.button_equal));
		// 5 / 0 gives Infinity and adding 2 keeps it, so the shown Infinity must be read back as a
		// number.
		assertEquals("Infinity", press(R.id.button5, R.id.button_divide, R.id.button0, R.id.button_equal,
				R.id.button_add, R.id.button2, R.id.button_equal));
		// Backspace on the Infinity display resets it to 0 instead of removing one character.
		assertEquals("0", press(R.id.button_backspace));
		Locale locale = Locale.getDefault();
		// setUp runs again so that the Calculator is built under the German default; 1 / 4 = then
		// * 3 = must still show 0.75 with a point.
		Locale.setDefault(Locale.GERMANY);
		try {
			setUp();
			assertEquals("0.75", press(R.id.button1, R.id.button_divide, R.id.button4, R.id.button_equal,
					R.id.button_multiply, R.id.button3, R.id.button_equal));
		} finally {
			// The default locale is shared by the whole process, so it is restored even when the
			// assertion fails.
			Locale.setDefault(locale);
		}
	}

	@Test public void storesAndRecallsMemory() {
		// The stored 42 survives clear, and recall both shows it and reports it as the result.
		press(R.id.button4, R.id.button2, R.id.button_memory_store, R.id.button_clear);
		assertEquals("42", press(R.id.button_memory_recall));
		assertEquals(42, lastResult, 0);
	}

	@Test public void hidesTheExtraButtons() {
		calculator.hideExtraButtons();
		assertEquals(View.GONE, keys.findViewById(R.id.button_hidden1).getVisibility());
		assertEquals(View.GONE, keys.findViewById(R.id.button_hidden2).getVisibility());
	}
}
