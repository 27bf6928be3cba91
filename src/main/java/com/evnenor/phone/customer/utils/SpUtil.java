/*
 * Reads and writes the selected city, and clears login state, in the SharedPreferences passed in.
 * quitLogin removes every LOGIN_KEYS entry and the two mode keys, and sets islogining to false,
 * all in one editor, so the whole logout is saved by a single commit.
 */
package com.evnenor.phone.customer.utils;

import android.content.SharedPreferences;

/**
 * "sp_store" 中的城市和登录信息
 */
public class SpUtil {
	private static final String CITY = "city";
	private static final String[] LOGIN_KEYS = { "userId", "password", "nickName", "systemId",
			"gender", "userphoto", "mobile", "rongToken" };

	/**
	 * 当前选择的城市，没有时为 ""
	 */
	public static String getCity(SharedPreferences sp) {
		return sp.getString(CITY, "");
	}

	public static void storeCity(SharedPreferences sp, String city) {
		// commit writes synchronously on the calling thread.
		sp.edit().putString(CITY, city).commit();
	}

	/**
	 * 退出登录：清除 LoginCheck.storeUserMessage 存下的用户信息，和 ModeActivity 缓存的我的造型
	 */
	public static void quitLogin(SharedPreferences sp) {
		SharedPreferences.Editor edit = sp.edit();
		// islogining is kept as an explicit false rather than removed.
		edit.putBoolean("islogining", false);
		for (String key : LOGIN_KEYS) {
			edit.remove(key);
		}
		edit.remove("modeJson");
		edit.remove("isRequestMode");
		edit.commit();
	}
}
