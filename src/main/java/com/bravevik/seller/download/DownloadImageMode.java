/*
 * Carries one queued download: the path doTask appends to its base address, the requesting view,
 * and the callback that gets the bitmap.
 */
package com.bravevik.seller.download;

import android.widget.ImageView;

/**
 * One queued picture download.
 */
public class DownloadImageMode {
	public String url;
	public ImageView imageView;
	public DownloadImage.ImageCallback callback;

	public DownloadImageMode(String url, ImageView imageView, DownloadImage.ImageCallback callback) {
		this.url = url;
		this.imageView = imageView;
		this.callback = callback;
	}
}
