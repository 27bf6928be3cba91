/*
 * Writes debug and info messages to Android's log, using a shared tag when none is given.
 * String.valueOf makes a null message log as "null".
 */
package com.ralvaro.magic_hair.util;

import android.util.Log;

/**
 * 日志输出，未指定tag时使用统一的tag
 */
public class Logger {
	private static final String TAG = "magic_hair";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
