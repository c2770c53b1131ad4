/*
 * The view ids of the calculator popup's layout (res/layout/calculator.xml), as Calculator looks
 * them up.
 */
package app;

import com.prireno.UnitConverter.R;

/**
 * Each constant copies the matching R.id value, so code that looks a view up through ButtonIds
 * finds the same view as code that uses R.id directly.
 */
public final class ButtonIds {
	/**
	 * display is the view whose text CalculatorTest reads back as the current entry or result
	 * after each key press.
	 */
	public static final int display = R.id.display;
	public static final int display_memory = R.id.display_memory;
	public static final int button0 = R.id.button0;
	public static final int button1 = R.id.button1;
	public static final int button2 = R.id.button2;
	public static final int button3 = R.id.button3;
	public static final int button4 = R.id.button4;
	public static final int button5 = R.id.button5;
	public static final int button6 = R.id.button6;
	public static final int button7 = R.id.button7;
	public static final int button8 = R.id.button8;
	public static final int button9 = R.id.button9;
	public static final int button_decimal = R.id.button_decimal;
	public static final int button_add = R.id.button_add;
	public static final int button_subtract = R.id.button_subtract;
	public static final int button_multiply = R.id.button_multiply;
	public static final int button_divide = R.id.button_divide;
	public static final int button_equal = R.id.button_equal;
	public static final int button_clear = R.id.button_clear;
	public static final int button_memory_recall = R.id.button_memory_recall;
	public static final int button_memory_store = R.id.button_memory_store;
	/**
	 * These two are the buttons that CalculatorTest expects hideExtraButtons to set to View.GONE.
	 */
	public static final int button_hidden1 = R.id.button_hidden1;
	public static final int button_hidden2 = R.id.button_hidden2;
	public static final int button_backspace = R.id.button_backspace;
}
