/*
 * Uploads one image file synchronously on the caller's thread in a single multipart/form-data
 * POST. The file goes as the only part, named file, with a fixed image/jpeg type, whatever its
 * real format. The reply is read through HttpConnection.read, so only a 200 counts as success.
 */
package com.bravevik.seller.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class UploadImageService {

	/**
	 * Posts the file as multipart/form-data and returns the reply, the stored file's path on the
	 * server; "" when the upload fails.
	 */
	public static String uploadFile(File file, String url) {
		// A fresh random boundary per call keeps it from matching a byte run inside the image.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				out.write(in.readAllBytes());
			} finally {
				in.close();
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return HttpConnection.read(conn).trim();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
