/*
 * Shows a two-button alert dialog as soon as it is constructed, and sends each button press to an
 * overridable hook that does nothing unless a subclass fills it in.
 */
package app.calculator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.StringIds;

public class ConfirmDialog 
{
	public ConfirmDialog(Context context, String title, String positive,
			String negative) 
	{
		// A null label falls back to a string resource, so callers may pass null for either button
		// and get the stock wording.
		if (positive == null)
			positive = context.getResources().getString(StringIds.POSITIVE);
		
		if (negative == null)
			negative = context.getResources().getString(StringIds.NEGATIVE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(title)
		.setPositiveButton(positive, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				ConfirmDialog.this.onPositiveClick();
			}
		})
		.setNegativeButton(negative, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				ConfirmDialog.this.onNegativeClick();
			}
		});
		
		builder.show();
	}

	public void onNegativeClick() 
	{	
		
	}

	public void onPositiveClick() 
	{
		
		
	}
}
