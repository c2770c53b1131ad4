package app.calculator;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import app.ButtonIds;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Four-function calculator held in a popup. The display text is the current entry, and accumulator
 * holds the running value. Operators are coded 1 add, 2 subtract, 3 multiply and 4 divide;
 * anything 5 or above is treated as equals.
 */
public class Calculator 
{
	TextView digit1, digit2, digit3, digit4, digit5, digit6, digit7, digit8, digit9;
	TextView digit0, decimalButton, clearButton, memoryStoreButton, memoryRecallButton;
	TextView hiddenButton1, hiddenButton2;
	TextView addButton, subtractButton, multiplyButton, divideButton, equalsButton;
	ImageView backspaceButton;
    
	int pendingOperator; //The mathematic operator (plus, minus etc) selected by the user    
	float accumulator; //Stored value used in calculations
	
	boolean decimalEntered; //Indicates decimal point entered in current value (used to prevent multiple decimal points)
	boolean replaceDisplay; //Indicates next new keystroke will replace display contents (such as operator pressed)
	
	boolean savedDecimalEntered; //Copy of decimalEntered flag to go with stored memory value
	EditText display, memoryDisplay;
	
	PopupWindow popup = null;
	int gravity = Gravity.BOTTOM;
	boolean liveUpdate = true; //Controls refresh of accumulator with real-time accuracy
	boolean resultShown = false; //Indicates that a result is shown already - the next entry starts a new value
	DecimalFormat formatter = new DecimalFormat("0.######");
	
	public Calculator(Context context, View anchor, View dialog, int gravity)
	{
		if (gravity >= 0) this.gravity = gravity;
		// Results are written as Float.parseFloat reads them back: a '.' point and "Infinity"
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
		symbols.setInfinity("Infinity");
		formatter.setDecimalFormatSymbols(symbols);
		bindViews(anchor, dialog);
	}
	
	void backspace()
	{
		Editable str = display.getText();
		String dis = null;
		
    	if (str != null)
    		dis = str.toString();
    		    	
    	if (dis != null && dis.length() > 0)
    	{
    		if (dis.endsWith(".")) decimalEntered = false; //The point is deleted, so it may be typed again

    		// A word such as Infinity or NaN is cleared whole
    		if (dis.length() == 1 || Character.isLetter(dis.charAt(dis.length() - 1)))
    			display.setText("0");
    		else
    		{
    			dis = dis.substring(0, dis.length() - 1);
    			display.setText(dis);
    		}
    		
    		readDisplayValue();
    		onResultChanged(accumulator);
    	}
	}
	
	//Interface: Override this to use the "change" data
	public void onResultChanged(float result)
	{
		// Throws a NullPointerException unless overridden, so every subclass must supply this
		// callback.
		throw null;
	}
	
  //Interface: Override this to use the "calculation complete" data
	public void onEqualsPressed()
	{
		// Same as onResultChanged: a subclass must override this or pressing equals throws.
		throw null;
	}
	
	void applyPendingOperator()
	{
		//Apply pending operator to the data depending on which operator is selected
		String text = display.getText().toString();
		
		// A display showing only the minus sign or a point counts as zero, so that
		// Float.parseFloat does not throw on "-", "." or "-.".
		if (text.equals("-") || text.equals(".") || text.equals("-.")) text = "0"; //Catch lone '-' or '.' referring to 0
		
		float figure = Float.parseFloat(text);
		
		switch (pendingOperator)
		{
		case 1:
			accumulator += figure;
			break;
		case 2:
			accumulator -= figure;
			break;
		case 3:
			accumulator *= figure;
			break;
		case 4:
			// Float division by zero gives Infinity or NaN instead of throwing, and the formatter
			// then displays that value in a form that reads back.
			accumulator /= figure;
			break;
		}
		
		// The pattern keeps at most six decimals and drops trailing zeros, so 2.5000001 shows as
		// "2.5".
		display.setText(formatter.format(accumulator));
	}
	
	void clearOperatorSelection()
	{
		addButton.setSelected(false);
		subtractButton.setSelected(false);
		multiplyButton.setSelected(false);
		divideButton.setSelected(false);
	}
	
	public void reset()
	{
		// Checked before accumulator is zeroed so that listeners hear about the change only when
		// the value actually moved.
		boolean changed = (accumulator != 0);
		decimalEntered = false;
		replaceDisplay = false;
		pendingOperator = 0;
		liveUpdate = true;
		clearOperatorSelection();
		display.setText("0");
		accumulator = 0;
		if (changed) onResultChanged(0); //Notify only if a true change has occurred
	}
	
	public float getAccumulator()
	{
		return accumulator;
	}
	
	public void hideExtraButtons()
	{
		hiddenButton1.setVisibility(View.GONE);
		hiddenButton2.setVisibility(View.GONE);
	}
	
	public void bindViews(View appRoot, View v)
	{
		display = v.findViewById(ButtonIds.display);		
		memoryDisplay = v.findViewById(ButtonIds.display_memory);
		digit1 = v.findViewById(ButtonIds.button1);
		digit2 = v.findViewById(ButtonIds.button2);
		digit3 = v.findViewById(ButtonIds.button3);
		digit4 = v.findViewById(ButtonIds.button4);
		digit5 = v.findViewById(ButtonIds.button5);
		digit6 = v.findViewById(ButtonIds.button6);
		digit7 = v.findViewById(ButtonIds.button7);
		digit8 = v.findViewById(ButtonIds.button8);
		digit9 = v.findViewById(ButtonIds.button9);
		digit0 = v.findViewById(ButtonIds.button0);
		decimalButton = v.findViewById(ButtonIds.button_decimal);
		addButton = v.findViewById(ButtonIds.button_add);
		subtractButton = v.findViewById(ButtonIds.button_subtract);
		multiplyButton = v.findViewById(ButtonIds.button_multiply);
		divideButton = v.findViewById(ButtonIds.button_divide);
		equalsButton = v.findViewById(ButtonIds.button_equal);
		clearButton = v.findViewById(ButtonIds.button_clear);
		memoryRecallButton = v.findViewById(ButtonIds.button_memory_recall);
		memoryStoreButton = v.findViewById(ButtonIds.button_memory_store);
		hiddenButton1 = v.findViewById(ButtonIds.button_hidden1);
		hiddenButton2 = v.findViewById(ButtonIds.button_hidden2);
    	backspaceButton = v.findViewById(ButtonIds.button_backspace);
    	
    	bindListeners();
    	
    	// The popup is built around the calculator view and only shown when an anchor root is
    	// given. With a null appRoot it stays hidden.
    	popup = new PopupWindow(
    			v,
    			LayoutParams.MATCH_PARENT,
    			LayoutParams.WRAP_CONTENT);
    	
        popup.setOutsideTouchable(true); //Set before showing, so that it takes effect
    	
    	if (appRoot != null)
    	{
    		popup.showAtLocation(appRoot, gravity, 0, 0);
    	}
		    	
        popup.setOnDismissListener(new OnDismissListener() 
        {
			@Override
			public void onDismiss() 
			{
			}
		});
	}
	
	void storeMemory()
    {
    	memoryDisplay.setText(display.getText().toString());
    	savedDecimalEntered = decimalEntered;
    }
    
    void appendInput(String text)
    {
    	// After equals, the next keystroke starts a fresh number instead of extending the result.
    	if (resultShown)
    	{
    		display.setText("0");    	
    	}
    	resultShown = false;
    	
    	if (replaceDisplay) //If replace display is set this is first new entry
    	{
    		display.setText(text);
    		replaceDisplay = false;
    	}
    	else
    	{
    		String add = display.getText().toString();
    		
    		//'.' in front of text - add 0
    		if (".".equals(add.substring(0, 1))) add = "0" + add;
    		
    		if ("0".equals(add))
    		{
    			display.setText(text);
    		}
    		else
    		{
    			display.setText(display.getText() + text);
    		}
    		//Now do update using existing values if no decimal point appended
    		if (!".".equals(text) && liveUpdate)
    		{
    			//If in live update mode, get accumulator and update via onResultChanged
    			readDisplayValue();
    			onResultChanged(accumulator);
    		}
    	}
    }
	
	void onOperatorPressed(int operator)
	{
		resultShown = false; //Allow appending to existing results
		// Chained operators evaluate left to right: 2 + 3 * pressed in turn applies the pending +
		// first, so accumulator is 5 before * is stored.
		if (pendingOperator > 0)
		{
			//Do existing operator first
			applyPendingOperator();
			onResultChanged(accumulator); //Now update after pending operation
		}
		else
		{
			readDisplayValue(); //If none, use current entry as accumulator
		}
		// Operator codes come from the buttons' view tags, so those tags must be 1 to 4, or 5 or
		// more for equals.
		if (operator < 5)
		{
			//Operator selected - the next entry replaces the display
			pendingOperator = operator;
			replaceDisplay = true;
			liveUpdate = false; //Turn off live update mid-math
		}
		else
		{
			replaceDisplay = false;
			//'Equals' pressed - do total and reset
			pendingOperator = 0;
			liveUpdate = true;
			resultShown = true;
			onEqualsPressed(); //Fire 'finished calculation' event
		}
		// The next entry is a new number, so it may take its own decimal point.
		decimalEntered = false;
	}
	
	void recallMemory()
	{
		display.setText(memoryDisplay.getText().toString());
		decimalEntered = savedDecimalEntered;
    	
    	//If not already replacing main display put result in accumulator and do onResultChanged event
    	if (!replaceDisplay)
    	{
    		readDisplayValue();
    		onResultChanged(accumulator);
    	}
	}
	
	void bindListeners()
    {		
		digit1.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				appendInput(((TextView) v).getText().toString());				
			}
		});
		
		digit2.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				appendInput(((TextView) v).getText().toString());
			}
		});
		
		digit3.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				appendInput(((TextView) v).getText().toString());
			}
		});
		
		digit4.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				appendInput(((TextView) v).getText().toString());
			}
		});
		
		digit5.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				appendInput(((TextView) v).getText().toString());
			}
		});
		
		digit6.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				appendInput(((TextView) v).getText().toString());
			}
		});		
		
		digit7.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				appendInput(((TextView) v).getText().toString());				
			}
		});
		
		digit8.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				appendInput(((TextView) v).getText().toString());
			}
		});
		
		digit9.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				appendInput(((TextView) v).getText().toString());
			}
		});
		
		digit0.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				// Stops leading zeros piling up on a display that shows only "0".
				if (!display.getText().toString().equals("0"))
				{
					appendInput("0");
				}
			}
		});
		
		decimalButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				if (!decimalEntered)
				{
					appendInput(".");
				}	
				
				// Set even when the point was not appended, so later presses of the decimal button
				// stay ignored until the flag is cleared.
				decimalEntered = true;
			}
		});
		
		addButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				onOperatorPressed(Integer.parseInt(v.getTag().toString()));
				clearOperatorSelection();
				v.setSelected(true);
			}
		});
		
		subtractButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				// On a zero display, minus starts a negative number instead of acting as subtract.
				if ("0".equals(display.getText().toString()))
				{
					appendInput("-");
				}
				else
				{
					onOperatorPressed(Integer.parseInt(v.getTag().toString()));
					clearOperatorSelection();
					v.setSelected(true);	
				}
			}
		});
		
		multiplyButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				onOperatorPressed(Integer.parseInt(v.getTag().toString()));
				clearOperatorSelection();
				v.setSelected(true);
			}
		});
		
		divideButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				onOperatorPressed(Integer.parseInt(v.getTag().toString()));
				clearOperatorSelection();
				v.setSelected(true);
			}
		});
		
		equalsButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				onOperatorPressed(Integer.parseInt(v.getTag().toString()));	
				clearOperatorSelection();
			}
		});
		    	
    	clearButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				reset();
			}
		});
    	
    	backspaceButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				backspace();
			}
		});
    	
    	memoryStoreButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				storeMemory();
			}
		});
    	
    	memoryRecallButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				recallMemory();
			}
		});
    	
    	hiddenButton1.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				
			}
		});
    	
    	hiddenButton2.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{				
				
			}
		});
    	
    }

	/**
	 * Calling this twice throws, because popup is null after the first call.
	 */
	public void dismissPopup() 
	{
		popup.dismiss();
		popup = null;
	}
	
	void readDisplayValue()
	{
		String add = display.getText().toString();
		// An empty, lone-minus or "-." display reads as zero. A leading '.' gets a zero in front
		// before parsing, so ".5" becomes 0.5.
		if (add.length() == 0 || "-".equals(add) || "-.".equals(add))
		{
			//Catch blank field or lone minus symbol
			accumulator = 0;
		}
		else
		{
			//'.' in front of text - add 0
			if (".".equals(add.substring(0, 1))) add = "0" + add;
			
			accumulator = Float.parseFloat(add);
		}
	}
}
