/*
 * Stand-in for the helper library's ToastHelper, which can't be had: shows a Toast and tells the
 * device's language.
 */
package common.library.util;

import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

public class ToastHelper {
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
	public static void show(Context context, String text, boolean longDuration) {
		Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
