/*
 * Handles JPush broadcasts. For a custom message it splits the comma-separated payload into an
 * array that both private methods read by position. saveMessage2DbAndNotifyAall stores the message
 * and broadcasts it to the app's screens. popupNotification then shows a system notification, but
 * only when ActivityMUils.isTopActivity returns false. Notification-received intents only log
 * their extra, and opened intents do nothing.
 */
package com.braberia.reciver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evnenor.phone.customer.activity.OrderDetailActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.braberia.db.NotificationModleDao;
import com.braberia.utils.ActivityMUils;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String info = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// split(",") with no limit drops trailing empty strings, so a message whose last item
			// is empty loses that item. A comma inside the text adds an item, which changes the 9
			// or 10 count the later methods check.
			String[]s= info.split(",");
			Log.i("info", info);
			// 消息各项以逗号分隔：messageId,appointmentId,actionStatus,browseStatus,addTime,type,branchId，
			// type 1 后接 designerUserId,text 共9项；type 2 后接 branchName,city,text 共10项
			saveMessage2DbAndNotifyAall(context,s);
			if (!ActivityMUils.isTopActivity(context)) {
				// 如果不在最顶层，弹出通知
				popupNotification(context,s);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			String info = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (info != null) {
				info.split(",");
				Log.i("info", info);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

		}
	}
	@SuppressWarnings("deprecation")
	private void popupNotification(Context context,String[] s) {

        // The title is the last item: index 8 for 9 items, index 9 for 10. Any other count leaves
        // it null, and null is passed to setContentText and setTicker.
        String title = null;
		if(s.length==9){
			title =s[8];
		}else if(s.length==10){
			title =s[9];
		}
        // 获取系统通知管理器
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 创建一个构造器
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // 编辑通知内容,pendingIntent 跳转
        Intent intent = new Intent(context, OrderDetailActivity.class);
        // Items 0 and 1 travel as messageId and appointmentId, and frommessage and the action
        // string tag this launch.
        intent.putExtra("messageId", s[0]);
        intent.putExtra("appointmentId", s[1]);
        intent.putExtra("frommessage", true);
        intent.setAction("source_is_receiver");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras. Tapping the shown notification therefore opens the ids of the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 设置通知标题
        mBuilder.setContentTitle("顾客客户端通知").setContentText(title)
                .setContentIntent(pendingIntent).setTicker(title)
                // 设置发送时间
                .setWhen(System.currentTimeMillis())
                // 设置点击后自动消失
                .setAutoCancel(true)
                // 设置是否显示正在运行标签
                .setOngoing(false)
                // 设置震动提醒
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher);

        Notification notification = mBuilder.build();
        // The fixed id 1 makes each new push replace the previous notification instead of
        // stacking.
        mNotificationManager.notify(1, notification);
    }

	/**
	 * Writes one parsed message to the database and announces it. A payload with other than 9 or
	 * 10 items is dropped with nothing stored or broadcast.
	 */
	private void saveMessage2DbAndNotifyAall(Context context,String[] s) {

		if(s.length==9 || s.length==10){
			// Items 2, 3 and 5 go through Integer.parseInt. A non-numeric value throws
			// NumberFormatException before insertData, so nothing is stored and the exception
			// leaves onReceive, which also skips the popup.
			int type = Integer.parseInt(s[5]);
			String messageId = s[0];
			String appointmentId = s[1];
			int actionStatus = Integer.parseInt(s[2]);
			int browseStatus = Integer.parseInt(s[3]);
			String addTime = s[4];
			String branchId = s[6];
			String designerUserId = null,city = null,info = null, branchName =null;
			NotificationModleDao notificationDao = new NotificationModleDao(context);
			// 存到数据库
			if(type==1){
				// The type item picks the layout; type 2 also needs 10 items. Any other case is
				// stored with info, designerUserId, branchName and city all null.
				designerUserId = s[7];
				info = s[8];
			}else if(type ==2 && s.length==10){
				branchName = s[7];
				city =s[8];
				info = s[9];
			}

			notificationDao.insertData(messageId,type,browseStatus,addTime,appointmentId,actionStatus,info,branchId,designerUserId
					,branchName,city);
			// 广播到页面
			Intent changeIntent = new Intent("customer_add_data_sys_notification");
			changeIntent.putExtra("messageId",messageId);
			changeIntent.putExtra("appointmentId",appointmentId);
			changeIntent.putExtra("browseStatus",browseStatus);
			changeIntent.putExtra("actionStatus",actionStatus);
			changeIntent.putExtra("type",type);
			changeIntent.putExtra("addTime",addTime);
			changeIntent.putExtra("text",info);
			if(type==1){
				changeIntent.putExtra("designerUserId",designerUserId);
				changeIntent.putExtra("text",info);
			}else if(type ==2){
				changeIntent.putExtra("branchName",branchName);
				changeIntent.putExtra("text",info);
				changeIntent.putExtra("city",city);
			}

			context.sendBroadcast(changeIntent);
			// 通知未读消息条数
			Intent messageBroadIntent = new Intent("customer_action_message_count_change");
			// The unread count is queried only after insertData has returned, and it goes out as a
			// second broadcast.
			messageBroadIntent.putExtra("unReadCount",notificationDao.getUnReadCount());
			context.sendBroadcast(messageBroadIntent);
		}
	}
}
