/*
 * Stand-in for the JPush push service's JPushInterface (not served): no pushes arrive from outside;
 * the registration id is made once per install and kept in the stand-in's own preferences file.
 * The action and extra names are the ones the app's receiver (MyReceiver) is registered for.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		String id = getRegistrationID(context);
		if (debugMode) {
			Log.d("JPush", "registration id " + id);
		}
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
		String id = sp.getString("registrationId", null);
		if (id == null) {
			id = Long.toHexString(new SecureRandom().nextLong() & Long.MAX_VALUE);
			sp.edit().putString("registrationId", id).commit();
		}
		return id;
	}
}
