/*
 * Sends a message carrying what, two ints and an object to a handler, and does nothing when the
 * handler is null.
 */
package com.ralvaro.magic_hair.util;

import android.os.Handler;

public class ModelUtils {

	/**
	 * 向handler发送消息，handler为null时不发送
	 */
	public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		}
	}
}
