package com.braberia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class NetWorkUtils {

	public enum NetWorkState {
		WIFI, MOBILE, NONE
	}

	private ConnectivityManager connectivityManager;

	private NetWorkUtils(Context context) {
		connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 每次取当前应用的连接管理
	 */
	public static NetWorkUtils getInstance(Context context) {
		return new NetWorkUtils(context);
	}

	/**
	 * 当前的连接：WIFI、MOBILE，没有连接时为 NONE
	 */
	@SuppressWarnings("deprecation")
	public NetWorkState getConnectState() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetWorkState.NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetWorkState.WIFI;
		}
		return NetWorkState.MOBILE;
	}
}
