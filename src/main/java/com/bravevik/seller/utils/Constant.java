/*
 * Holds app-wide static settings: a payment label and URL, a network-status flag that starts
 * false, server endpoint addresses, and two short tag values.
 */
package com.bravevik.seller.utils;

public class Constant {
	public static String RechargeName = "智慧物业充值";// 支付配置
	public static final String PAY_URL = "https://msp.alipay.com/x.htm";// 支付宝wap支付

	// ==================================================service
	// 服务================================================================
	public static boolean NET_STATUS = false;// 有无网络

	/**
	 * These three addresses share one host, and none is final, so any code can reassign them while
	 * the app runs.
	 */
	public static String URL = "http://server.example/json.aspx";
	public static String API = "http://server.example/upload.aspx";
	public static String DOWNLOAD = "http://server.example";
	
	public static String JPUSH = "http://server.example/push.aspx";// 极光推送

	// ==================================================tag标签====================================================================
	public static final short REQUEST_CHOOSETEAMMEMBER = 29;
	public static final short REQUEST_CHOOSETEAMMEMBER1 = 30;

}
