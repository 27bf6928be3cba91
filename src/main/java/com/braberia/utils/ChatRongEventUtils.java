package com.braberia.utils;

import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 融云事件：收到聊天消息时广播聊天未读总数（HomeActivity 底部的消息个数）
 */
public class ChatRongEventUtils {

	public static final String ACTION_RECEIVE_MESSAGE = "customer_action_mirror_receive_message";

	private static ChatRongEventUtils instance;

	private Context mContext;

	private ChatRongEventUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static void init(Context context) {
		instance = new ChatRongEventUtils(context);
	}

	public static ChatRongEventUtils getInstance() {
		return instance;
	}

	/**
	 * 连接成功后调用：监听收到的消息
	 */
	public void setOtherListener() {
		RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public boolean onReceived(Message message, int left) {
				// left 为后面还有的条数，收完一批再通知
				if (left == 0 && RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
					Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
					intent.putExtra("mirror", RongIM.getInstance().getRongIMClient().getTotalUnreadCount());
					mContext.sendBroadcast(intent);
				}
				return false;
			}
		});
	}
}
