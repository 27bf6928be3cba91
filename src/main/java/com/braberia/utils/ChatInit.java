/*
 * Starts chat and push. openChat reads the saved token and user id, stores the URL parameters in
 * static fields and calls init. init sets up JPush, RongIM, ChatRongEventUtils and ChatContext,
 * sends the JPush registration id to the server and connects to RongIM. getFriendUrl(int) and the
 * registration request read the static id, so setUrlInfo has to run before them.
 */
package com.braberia.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.utils.CommonUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class ChatInit {

	/**
	 * These static fields are process-wide. Only setUrlInfo changes them, except token, which init
	 * sets.
	 */
	public static String groupCode = null;


	public static  String id = null;

	public static String role = null;

	public static String branchId = null;

	public static String token = null;


	/**
	 * The template takes the user id and the page number; the page size is fixed at 8.
	 */
	public static String friendListUrlGet = "http://api.example/app//Friend/findFriends2?userId=%s&pageNo=%d&pageSize=8";




	public static void openChat(Activity activity){
		final String rongToken = MyApplication.getInstance().getSp().getString("rongToken","");
		final String userId = MyApplication.getInstance().getSp().getString("userId","");
		// Does nothing unless both rongToken and userId are non-empty in the app preferences. The
		// token is masked in the log.
		if(!TextUtils.isEmpty(rongToken) && !TextUtils.isEmpty(userId)){
			CommonUtil.log(ChatInit.class,"rongToken  = ***");
			CommonUtil.log(ChatInit.class,"userId  = "+userId);
			setUrlInfo("AEWAGB",userId,"3","");
			init(activity, rongToken);
		}
	}


	public static void setUrlInfo(String groupCodea, String ida,String rolea, String branchIda){
		groupCode = groupCodea;
		id = ida;
		role = rolea;
		branchId = branchIda;
	}

	/**
	 * Only id and pageNo reach the URL, and the id parameter shadows the static field here.
	 */
	public static String getFriendUrl(String groupCode, String id,String role, String branchId,int pageNo ){

		return String.format(friendListUrlGet,id,pageNo);
	}


	/**
	 * Uses the static id. Before setUrlInfo runs it is null, and %s writes it as the text null.
	 */
	public static String getFriendUrl(int pageNo ){

		return String.format(friendListUrlGet,id,pageNo);
	}


	/**
	 * context上下文
	 * token融云token
	 */
	public static void init(final Context context, String token) {
		JPushInterface.init(context);
		JPushInterface.setDebugMode(true);
		ChatInit.token=token;
		// ChatContext.init comes after RongIM.init because its constructor calls
		// RongIM.setUserInfoProvider.
		RongIM.init(context);
		ChatRongEventUtils.init(context);
		ChatContext.init(context);

		// Bound to the main looper, so message 102 from the connect callback runs setOtherListener
		// on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// 融云连接成功
					case 102:
						ChatRongEventUtils.getInstance().setOtherListener();
						break;
				}
			}
		};


		final HttpUtils httpUtils = XUtilsManager.getHttpUtilsInstance();
		RequestCallBack<String> call = new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("info","注册成功"+responseInfo.result+ id +"-->"+String.format("http://api.example/app//User/setRegistrationId?userId=%s&registrationId=%s&type=2",
						id, JPushInterface.getRegistrationID(context)));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Message 1 has no case in the switch, so a failed registration reaches only
				// super.handleMessage.
				handler.sendEmptyMessage(1);
			}
		};
		httpUtils.send(HttpRequest.HttpMethod.GET, String.format("http://api.example/app//User/setRegistrationId?userId=%s&registrationId=%s&type=2",
				id, JPushInterface.getRegistrationID(context)),call);


		// connect to the server use token.
		try {
			// The callback ignores errors and a bad token; only success posts message 102.
			// Exceptions thrown by connect are printed.
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {

				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {

				}

				@Override
				public void onSuccess(String userId) {
					handler.sendMessage(handler.obtainMessage(102));

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void refreshUserInfo(UserInfo userInfo) {
		if (userInfo == null || RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {

			// Throws and catches an Exception only to print a stack trace. Unlike
			// ChatContext.refreshUserInfo, it then carries on.
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Writes to the cache only when there is a user and RongContext exists.
		if (userInfo != null && RongContext.getInstance() != null) {
			RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
		}
	}
}
