package com.braberia.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

/**
 * 聊天模块共用的 xUtils 实例
 */
public class XUtilsManager {

	private static HttpUtils httpUtils;
	private static BitmapUtils bitmapUtils;

	public static synchronized HttpUtils getHttpUtilsInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	public static synchronized BitmapUtils getBitmapUtilsInstance(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}
}
