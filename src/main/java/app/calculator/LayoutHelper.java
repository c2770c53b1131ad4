/*
 * Defines a two-value orientation enum and a constructor taking layout views.
 */
package app.calculator;

import android.view.View;

public class LayoutHelper 
{
	public enum Orientation {HORIZONTAL, VERTICAL};
	
	public LayoutHelper(View root, View firstButton, View lastButton, Orientation orientation)
	{
	}
	
}
