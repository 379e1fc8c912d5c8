/*
 * Stand-in for the Juhe (thinkland) SDK's JuheData, which no registry serves. It has only what the
 * app calls: executeWithAPI(...) from StatisticsActivity. Here it really performs the request with
 * HttpURLConnection on a background thread: the parameters, as given, form the query string of a
 * GET (or the form body of a POST). When the system property "juhe.host" is set (e.g.
 * "127.0.0.1:8081", or "http://127.0.0.1:8081"), it replaces the URL's host and port, so the call
 * can reach the project's stand-in server instead of op.juhe.cn. The result is posted to the main
 * looper: onSuccess(status, body) for 2xx, otherwise onFailure(status, body, error); then onFinish().
 */
package com.thinkland.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class JuheData {

	private static final String TAG = "JuheData";
	/** System property naming the host (and port) to use instead of the URL's own. */
	public static final String HOST_PROPERTY = "juhe.host";
	private static final int CONNECT_TIMEOUT_MS = 10000;
	private static final int READ_TIMEOUT_MS = 15000;

	private JuheData() {
	}

	/**
	 * Sends the request in the background and reports to the callback on the main looper.
	 * @param context unused here
	 * @param apiId the Juhe API id; unused here
	 * @param url the API address, e.g. "http://op.juhe.cn/onebox/weather/query"
	 * @param method "get" or "post", in any case; anything else is sent as GET
	 * @param params the parameters, already URL-encoded by the caller; may be null
	 * @param callBack may be null
	 */
	public static void executeWithAPI(Context context, int apiId, final String url, final String method,
			final Parameters params, final DataCallBack callBack) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				perform(url, method, params, callBack);
			}
		}, "JuheData-" + apiId);
		worker.setDaemon(true);
		worker.start();
	}

	private static void perform(String url, String method, Parameters params, DataCallBack callBack) {
		boolean post = "post".equalsIgnoreCase(method);
		String query = params == null ? "" : params.toQueryString();
		HttpURLConnection conn = null;
		try {
			String target = rewriteHost(url);
			if (!post && query.length() > 0) {
				target += (target.indexOf('?') >= 0 ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setUseCaches(false);
			if (post) {
				byte[] body = query.getBytes(StandardCharsets.UTF_8);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			} else {
				conn.setRequestMethod("GET");
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String body = in == null ? "" : readAll(in, charsetOf(conn.getContentType()));
			if (status >= 200 && status < 300) {
				deliverSuccess(callBack, status, body);
			} else {
				deliverFailure(callBack, status, body, new IOException("HTTP " + status + " from " + target));
			}
		} catch (Exception e) {
			Log.w(TAG, "request to " + url + " failed", e);
			Throwable error = e.getMessage() != null ? e : new IOException(e.toString(), e);
			deliverFailure(callBack, 0, null, error);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Replaces the scheme-less host[:port] of url with the "juhe.host" setting, when set. */
	static String rewriteHost(String url) throws IOException {
		String host = System.getProperty(HOST_PROPERTY);
		if (host == null || host.trim().length() == 0) {
			return url;
		}
		host = host.trim();
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		URL original = new URL(url);
		String base = host.contains("://") ? host : original.getProtocol() + "://" + host;
		String file = original.getFile(); // path plus any "?query"
		return base + (file.length() == 0 ? "/" : file);
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					try {
						return Charset.forName(part.substring(8).replace("\"", "").trim());
					} catch (Exception ignored) {
						// fall back to UTF-8
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}

	private static String readAll(InputStream in, Charset charset) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			return new String(buf.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	private static void deliverSuccess(final DataCallBack callBack, final int status, final String body) {
		if (callBack == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					callBack.onSuccess(status, body);
				} finally {
					callBack.onFinish();
				}
			}
		});
	}

	private static void deliverFailure(final DataCallBack callBack, final int status, final String body,
			final Throwable error) {
		if (callBack == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					callBack.onFailure(status, body, error);
				} finally {
					callBack.onFinish();
				}
			}
		});
	}
}
