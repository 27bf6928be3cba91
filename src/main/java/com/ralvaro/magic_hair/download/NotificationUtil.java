/*
 * Posts system notifications through the deprecated Notification API: a one-off vibrating message
 * and a download-progress notification. The progress notification always uses id DOWNLOAD_NUM, so
 * each call updates it in place until DeleteMyDownLoadNotification cancels that id.
 */
package com.ralvaro.magic_hair.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.evnenor.phone.customer.aewagb.R;

public class NotificationUtil {

	private final static String CANCELNOMNOT = "com.yingxt.download.notification.finish";

	private final static String OPENLOADINGACITIVY = "com.yingxt.phone.download.notification.open";

	/**
	 * Never changed here, so each default notification replaces the one before it under the same
	 * id.
	 */
	private static int notNum = 2;

	// 屏幕通知显示
	@SuppressWarnings("deprecation")
	public static void showDefaultNotification(Context context, String title,
			String message) {
		CharSequence tickerText = "i am new";
		int shortIcon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		long delayTime = when + 10000;
		Notification notification = new Notification(shortIcon, tickerText,
				delayTime);
		notification.flags = Notification.FLAG_INSISTENT;
		Notification mNotification = new Notification();
		mNotification.icon = R.drawable.ic_launcher; // app图标;
		mNotification.tickerText = "上传提示";
		mNotification.when = System.currentTimeMillis();
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Pattern in milliseconds, alternating wait and vibrate: pause 100, buzz 400, pause 100,
		// buzz 400.
		mNotification.vibrate = new long[] { 100L, 400L, 100L, 400L };

		// 点一下后自动消除掉
		Intent clearMessage = new Intent(CANCELNOMNOT);
		// The id travels with the broadcast so whatever receives it can cancel this notification.
		clearMessage.putExtra("notificationId", notNum);
		PendingIntent pintent = PendingIntent.getBroadcast(context, 0,
				clearMessage, 0);
		mNotification.setLatestEventInfo(context, title, message, pintent);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(notNum, mNotification);

	}

	private static final int DOWNLOAD_NUM = 1;

	// 屏幕下载通知进度条
	@SuppressWarnings("deprecation")
	public static void showMyDownLoadNotification(Context context,
			String title, String message, int total, int progress) {
		Notification.Builder notificationBuilder = new Notification.Builder(
				context).setContentTitle(title).setContentText(message)
				.setProgress(total, progress, false)
				.setSmallIcon(R.color.transparent)
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.icon_zxz)).setAutoCancel(false);
		// Equal values mean the download is done, e.g. total 100 and progress 100 switch the text
		// to the success message, while 40 of 100 keeps the caller's message.
		if (total == progress)
			notificationBuilder.setContentText("下载成功");
		Notification notification = notificationBuilder.getNotification();
		if (total == progress) {
			// Assigning flags replaces them all: a finished download can be dismissed, while one
			// in progress cannot be cleared by the user.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			notification.flags = Notification.FLAG_NO_CLEAR;
		}
		Intent clearMessage = new Intent(OPENLOADINGACITIVY);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent for this action before making the
		// new one.
		PendingIntent pintent = PendingIntent.getActivity(context, 0,
				clearMessage, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = pintent;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(DOWNLOAD_NUM, notification);
	}

	public static void DeleteMyDownLoadNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(DOWNLOAD_NUM);
	}

}
