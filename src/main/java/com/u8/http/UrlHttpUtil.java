/*
 * Runs each HTTP request on its own new thread and posts the outcome to the main looper, so
 * callbacks may touch the UI.
 */
package com.u8.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP on a worker thread, answered on the main thread. */
public class UrlHttpUtil {
	/**
	 * context is not used; this is request with a null body.
	 */
	public static void get(Context context, String url, CallBackString callBack) {
		request(url, null, callBack);
	}

	/** A GET, or a form POST of body when it is not null: onResponse for status 200, else onFailure(status or -1). */
	public static void request(final String url, final String body, final CallBackString callBack) {
		new Thread() {
			@Override
			public void run() {
				// Stays -1 when no status was read, e.g. when the connection is refused or times
				// out.
				int code = -1;
				String text;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// Allows ten seconds for connecting and ten seconds for reading.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					// Any non-null body, even an empty one, makes the request a POST; null leaves
					// it a GET.
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						connection.getOutputStream().write(body.getBytes("UTF-8"));
					}
					code = connection.getResponseCode();
					// Statuses of 400 and above carry their body in the error stream, which can be
					// null; then text is "".
					InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
					text = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
				} catch (IOException e) {
					// The exception's description becomes the failure text.
					text = e.toString();
				}
				final int status = code;
				final String result = text;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Only exactly 200 counts as success, so a 201 gives onFailure(201, body).
						if (status == 200) {
							callBack.onResponse(result);
						} else {
							callBack.onFailure(status, result);
						}
					}
				});
			}
		}.start();
	}
}
