/*
 * Stand-in for the ShareSDK sharing service (not served): it only keeps the application context
 * that initSDK gives it; the app shares nothing through it.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}
}
