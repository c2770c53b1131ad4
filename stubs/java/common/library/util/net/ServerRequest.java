/*
 * Stand-in for the helper library's ServerRequest, which can't be had: posts the form fields to
 * the URL on a background thread and hands the reply's body to onResponse on the main thread. A
 * failed request is only logged.
 */
package common.library.util.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class ServerRequest {
	public ServerRequest(final String url, final Map<String, String> postData) {
		new Thread(new Runnable() {
			@Override public void run() {
				try {
					final String body = post(url, postData);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override public void run() {
							onResponse(body);
						}
					});
				} catch (IOException e) {
					Log.d("ServerRequest", e.toString());
				}
			}
		}).start();
	}
	public abstract String onResponse(String jsonString);

	private static String post(String url, Map<String, String> postData) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : postData.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
		} finally {
			connection.disconnect();
		}
		return body.toString("UTF-8");
	}
}
