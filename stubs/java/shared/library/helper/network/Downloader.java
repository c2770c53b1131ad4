/*
 * Stand-in for the helper library's Downloader, which can't be had: a watchdog that sends the
 * "ACTION_TIMEOUT" broadcast once timeout ms have passed since start(), unless stop() or reset()
 * comes first.
 */
package shared.library.helper.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Downloader {
	private final Context context;
	private final int timeout;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable timeoutBroadcast = new Runnable() {
		@Override public void run() {
			context.sendBroadcast(new Intent("ACTION_TIMEOUT"));
		}
	};

	public Downloader(Context context, int timeout) {
		this.context = context;
		this.timeout = timeout;
	}
	public void start() {
		handler.postDelayed(timeoutBroadcast, timeout);
	}
	public void stop() {
		handler.removeCallbacks(timeoutBroadcast);
	}
	public void reset() {
		stop();
	}
}
