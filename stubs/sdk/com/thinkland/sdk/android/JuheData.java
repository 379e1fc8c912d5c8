/*
 * Stand-in for the Juhe (thinkland) SDK's JuheData, which no registry serves. It has only what the
 * app calls: executeWithAPI(...) from StatisticsActivity, a GET. Here it really performs that GET
 * with HttpURLConnection on a background thread, the parameters, as given, forming the query
 * string. When the system property "juhe.host" is set (e.g. "127.0.0.1:8081"), it replaces the
 * URL's host and port, so the call reaches the project's stand-in server instead of op.juhe.cn.
 * The result is posted to the main looper: onSuccess(status, body) for 2xx, otherwise
 * onFailure(status, body, error); then onFinish().
 */
package com.thinkland.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class JuheData {

	/** System property naming the host and port to use instead of the URL's own. */
	public static final String HOST_PROPERTY = "juhe.host";

	private JuheData() {
	}

	/**
	 * Sends the GET in the background and reports to the callback on the main looper.
	 * @param context unused here
	 * @param apiId the Juhe API id; unused here
	 * @param url the API address, e.g. "http://op.juhe.cn/onebox/weather/query"
	 * @param method the app passes "get"
	 * @param params the parameters, already URL-encoded by the caller
	 */
	public static void executeWithAPI(Context context, int apiId, final String url, String method,
			final Parameters params, final DataCallBack callBack) {
		// The method argument is never read, so the request is always a GET, whereas the SDK's
		// executeWithAPI also sends a POST when asked.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				get(url + "?" + params.toQueryString(), callBack);
			}
		}, "JuheData-" + apiId);
		worker.setDaemon(true);
		worker.start();
	}

	private static void get(String url, final DataCallBack callBack) {
		int status = 0;
		String body = null;
		Throwable error = null;
		try {
			String host = System.getProperty(HOST_PROPERTY);
			URL target = new URL(url);
			if (host != null && host.length() > 0) {
				target = new URL(target.getProtocol() + "://" + host + target.getFile());
			}
			HttpURLConnection conn = (HttpURLConnection) target.openConnection();
			status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			conn.disconnect();
			if (status < 200 || status >= 300) {
				error = new IOException("HTTP " + status + " from " + target);
			}
		} catch (IOException e) {
			error = e;
		}
		final int s = status;
		final String b = body;
		final Throwable e = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (e == null) {
					callBack.onSuccess(s, b);
				} else {
					callBack.onFailure(s, b, e);
				}
				callBack.onFinish();
			}
		});
	}
}
