/*
 * Stand-in for the helper library's BitmapHelper, which can't be had: decodes an image file, or
 * gives null when there is none.
 */
package common.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelper {
	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
