/*
 * Keeps app-wide state in static fields. onCreate builds the one DownloadImage that screens share.
 * user and sellerrole stay null and 0 until something assigns them.
 */
package com.caldetro.zhwyseller;

import android.app.Application;

import com.caldetro.zhwyseller.model.UserObject;
import com.bravevik.seller.download.DownloadImage;

public class MyApplication extends Application {

	public static DownloadImage downloadImage;
	/**
	 * The signed-in seller and its role; set by sign-in, which is outside this code.
	 */
	public static UserObject user;
	public static int sellerrole;

	@Override
	public void onCreate() {
		super.onCreate();
		downloadImage = new DownloadImage();
	}
}
