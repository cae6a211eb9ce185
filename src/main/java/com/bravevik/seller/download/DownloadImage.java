/*
 * Works in batches: each doTask hands everything queued since the last call to one new worker
 * thread. That thread fetches the pictures one after another and posts each result through the
 * single main-looper handler, so callbacks arrive in the order the tasks were added.
 */
package com.bravevik.seller.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bravevik.seller.utils.Constant;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Picture downloads: addTask queues one, doTask fetches every queued one from Constant.DOWNLOAD off
 * the UI thread and hands the bitmap, or null, to its callback on the main thread.
 */
public class DownloadImage {

	private Handler handler = new Handler(Looper.getMainLooper());
	private ArrayList<DownloadImageMode> tasks = new ArrayList<DownloadImageMode>();

	public interface ImageCallback {
		void imageLoaded(Bitmap imageBitmap, String imageUrl);

		void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag);
	}

	public void addTask(String url, ImageView img, ImageCallback callback) {
		tasks.add(new DownloadImageMode(url, img, callback));
	}

	public void doTask() {
		if (tasks.isEmpty()) {
			return;
		}
		// Swapping in a fresh list lets the worker iterate its own snapshot. An addTask made after
		// this point waits for the next doTask and does not change the list being read.
		final ArrayList<DownloadImageMode> queued = tasks;
		tasks = new ArrayList<DownloadImageMode>();
		new Thread() {
			public void run() {
				for (final DownloadImageMode task : queued) {
					Bitmap bitmap = null;
					try {
						// task.url is joined to Constant.DOWNLOAD with no separator. A failed
						// request, or a body BitmapFactory cannot decode, leaves bitmap null, and
						// the callback is still posted with that null.
						InputStream in = new URL(Constant.DOWNLOAD + task.url).openStream();
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					final Bitmap imageBitmap = bitmap;
					handler.post(new Runnable() {
						public void run() {
							// Only the String overload of imageLoaded is called here, and it gets
							// the path as queued, not the full address.
							task.callback.imageLoaded(imageBitmap, task.url);
						}
					});
				}
			}
		}.start();
	}
}
