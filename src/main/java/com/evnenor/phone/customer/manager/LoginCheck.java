/*
 * Static helpers around the login state stored in SharedPreferences under "islogining". The checks
 * read that flag, and one of them prompts the user to log in. storeUserMessage writes the flag and
 * profile fields into the application's own preferences after a login and opens chat when a chat
 * token came back. The two broadcast methods announce unread-message counts, one with real counts
 * and one with zeros.
 */
package com.evnenor.phone.customer.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.evnenor.phone.customer.activity.LoginActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.LoginVo;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.Dialogs.DialogClickListener;
import com.braberia.db.NotificationModleDao;
import com.braberia.utils.ChatInit;

import io.rong.imkit.RongIM;

public class LoginCheck {

	/**
	 * 检查登录  
	 * @return 是否是登录状态 
	 * @param sp
	 * @param context
	 */
	public static boolean isLogining(SharedPreferences sp,
			final Activity context) {
		// When logged out the dialog is shown and false is returned at once; the method does not
		// wait for the user's choice.
		final boolean b;
		if (!sp.getBoolean("islogining", false)) {
			Dialogs.showDialog(context, "登录", "请先登录", new DialogClickListener() {

				@Override
				public void confirm() {
					Intent intent = new Intent(context,
							LoginActivity.class);
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				}

				@Override
				public void cancel() {

				}
			}, "登录", "取消");
			b = false;
		} else {
			b = true;
		}
		return b;
	}
	
	/**
	 * 检验是否已经登陆 
	 * @return 是否是登录状态 
	 * @param sp
	 */
	public static boolean isLogining(SharedPreferences sp) {
		return sp.getBoolean("islogining", false);
	}
	
	/**
	 * 存储用户信息
	 * @param parseObject
	 * @param userId
	 * @param password
	 * @param activity 
	 */
	public static void storeUserMessage(LoginVo parseObject,String userId,String password, Activity activity) {
		// Writes to the preferences held by MyApplication, not to any SharedPreferences passed
		// into the checks above.
		Editor edit = MyApplication.getInstance().getSp().edit();
		edit.putBoolean("islogining", true);
		edit.putString("userId",userId);
		edit.putString("password",password);
		
		// Empty fields are stored as "" instead of being skipped, so values left by a previous
		// user are overwritten.
		if (!TextUtils.isEmpty(parseObject.getNickName())) {
			edit.putString("nickName",parseObject.getNickName());
		} else {
			edit.putString("nickName","");
		}
		
		if (!TextUtils.isEmpty(parseObject.getSystemId())) {
			edit.putString("systemId",parseObject.getSystemId());
		}else {
			edit.putString("systemId","");
		}
		
		if (!TextUtils.isEmpty(parseObject.getGender())) {
			edit.putString("gender",parseObject.getGender());
		}else {
			edit.putString("gender","");
		}
		
		if (!TextUtils.isEmpty(parseObject.getPhoto())) {
			edit.putString("userphoto",parseObject.getPhoto());
		}else {
			edit.putString("userphoto","");
		}
		
		if (!TextUtils.isEmpty(parseObject.getMobile())) {
			edit.putString("mobile",parseObject.getMobile());
		}else {
			// With no mobile number in the response, the login user id is stored as the mobile.
			edit.putString("mobile",userId);
		}
		
		if (!TextUtils.isEmpty(parseObject.getRongToken())) {
			edit.putString("rongToken",parseObject.getRongToken());
		}else {
			edit.putString("rongToken","");
		}
		
		// commit writes synchronously, so the stored values are in place before chat is opened
		// below.
		edit.commit();
		
		// Chat is opened only when the login response carried a non-empty chat token.
		if (!TextUtils.isEmpty(parseObject.getRongToken())) {
			ChatInit.openChat(activity);
		}
	}
	
	/**
	 * 发送广播
	 * @param context
	 */
	public static void sendBroadCast(Context context) {
		Intent intent = new Intent("customer_action_message_count_change");
		// Local unread count comes from the notification DAO.
		intent.putExtra("unReadCount", new NotificationModleDao(context)
				.getUnReadCount());
		context.sendBroadcast(intent);
		
		// The chat unread total is broadcast only when both the RongIM instance and its client
		// exist.
		if (RongIM.getInstance() != null&& RongIM.getInstance().getRongIMClient() != null) {
			Intent in = new Intent();
			in.setAction("customer_action_mirror_receive_message");
			in.putExtra("mirror", RongIM.getInstance().getRongIMClient().getTotalUnreadCount());
			context.sendBroadcast(in);
		}
	}
	
	/**
	 * 发送广播2
	 * @param context
	 */
	public static void sendBroadCast2(Context context) {
		// Sends the same two broadcast actions with zero counts; this one checks only the RongIM
		// instance, not its client.
		Intent intent = new Intent("customer_action_message_count_change");
		intent.putExtra("unReadCount", 0);
		context.sendBroadcast(intent);
		if (RongIM.getInstance() != null) {
			Intent in = new Intent();
			in.setAction("customer_action_mirror_receive_message");
			in.putExtra("mirror", 0);
			context.sendBroadcast(in);
		}
	}
}
