package com.braberia.utils;

import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 融云事件：收到聊天消息时广播聊天未读总数（HomeActivity 底部的消息数），连接状态变化时广播
 * "action_connect_change"（好友列表的网络提示）。
 */
public class ChatRongEventUtils {

	public static final String ACTION_RECEIVE_MESSAGE = "customer_action_mirror_receive_message";
	public static final String ACTION_CONNECT_CHANGE = "action_connect_change";

	private static ChatRongEventUtils instance;

	private Context mContext;

	private ChatRongEventUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 在 RongIM.init 之后调用：监听收到的消息
	 */
	public static void init(Context context) {
		instance = new ChatRongEventUtils(context);
		RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public boolean onReceived(Message message, int left) {
				// left 为还未收完的条数，收完一批再通知
				if (left == 0) {
					instance.sendUnreadCount();
				}
				return false;
			}
		});
	}

	public static ChatRongEventUtils getInstance() {
		return instance;
	}

	/**
	 * 连接成功后调用：监听连接状态
	 */
	public void setOtherListener() {
		RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
			@Override
			public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
				Intent intent = new Intent(ACTION_CONNECT_CHANGE);
				intent.putExtra("CONNECTED", "" + status);
				mContext.sendBroadcast(intent);
			}
		});
	}

	private void sendUnreadCount() {
		if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
			return;
		}
		Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
		intent.putExtra("mirror", RongIM.getInstance().getRongIMClient().getTotalUnreadCount());
		mContext.sendBroadcast(intent);
	}
}
