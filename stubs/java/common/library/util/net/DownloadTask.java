/*
 * Stand-in for the helper library's DownloadTask, which can't be had: saves the file at the URL to
 * path on a background thread, then calls onComplete(path) on the main thread. A failed download
 * is only logged.
 */
package common.library.util.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public abstract class DownloadTask {
	public DownloadTask(final String url, final String path) {
		new Thread(new Runnable() {
			@Override public void run() {
				try (InputStream in = new URL(url).openStream()) {
					Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override public void run() {
							onComplete(path);
						}
					});
				} catch (IOException e) {
					Log.d("DownloadTask", e.toString());
				}
			}
		}).start();
	}
	public abstract void onComplete(String result);
}
