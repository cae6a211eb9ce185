/*
 * Every get starts its own thread, so several requests can be in flight at once and their replies
 * may come back in any order. Any failure, whether encoding, connecting or a non-200 status thrown
 * by read, is reported as the string fail. That string goes through the same main-looper post as a
 * real body.
 */
package com.bravevik.seller.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Sends a GET off the UI thread and hands the reply body, or "fail", to the listener on the main
 * thread.
 */
public class HttpConnection {

	private Handler handler = new Handler(Looper.getMainLooper());

	public interface CallbackListener {
		void callBack(String str);
	}

	public void get(final String url, final ArrayList<String[]> params,
			final CallbackListener listener) {
		new Thread() {
			public void run() {
				String result;
				try {
					StringBuilder query = new StringBuilder();
					// Each param is a key at [0] and a value at [1], both UTF-8 percent-encoded.
					// The first pair gets ? and later pairs get &, so {fun,getsellertype},{id,7}
					// gives ?fun=getsellertype&id=7. The url therefore must not already hold a
					// query. An empty list adds nothing.
					for (String[] param : params) {
						query.append(query.length() == 0 ? "?" : "&")
								.append(URLEncoder.encode(param[0], "UTF-8")).append("=")
								.append(URLEncoder.encode(param[1], "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url + query)
							.openConnection();
					result = read(conn);
				} catch (Exception e) {
					result = "fail";
				}
				final String str = result;
				handler.post(new Runnable() {
					public void run() {
						listener.callBack(str);
					}
				});
			}
		}.start();
	}

	/**
	 * The body of a reply with status 200; any other status throws.
	 */
	static String read(HttpURLConnection conn) throws IOException {
		// For a GET, getResponseCode is what sends the request and waits for the status.
		// UploadImageService relies on the throw below to return an empty string.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		try {
			// The whole body is read into memory and decoded as UTF-8, whatever charset the reply
			// declares.
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
