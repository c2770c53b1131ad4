/*
 * The string resources that ConfirmDialog falls back to when a button has no label.
 */
package app;

public final class StringIds {
	public static final int POSITIVE = android.R.string.ok;
	public static final int NEGATIVE = android.R.string.cancel;
}
