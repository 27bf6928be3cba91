package com.braberia.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Activity 相关工具
 */
public class ActivityMUils {

	/**
	 * 本应用的界面是否在最前面
	 */
	@SuppressWarnings("deprecation")
	public static boolean isTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		return context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
	}
}
