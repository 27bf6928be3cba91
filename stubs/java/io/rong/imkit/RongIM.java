/*
 * Stand-in for the RongCloud IM kit's RongIM (not served), in memory. connect() succeeds for any
 * non-empty token; the user id is the token's part before its first ':' (the whole token when it
 * has none), so a server issues "<userId>:<anything>". startPrivateChat opens the conversation
 * screen through an implicit VIEW intent on rong://<package>/conversation/private?targetId=..&title=..
 * (the manifest's intent filter of ConversationActivity), and the messages of that user count as read.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	/** What the app does when a user touches the conversation; true: handled. */
	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}

	private static RongIM instance;
	static UserInfoProvider userInfoProvider;
	static boolean cacheUserInfo;
	private static ConversationBehaviorListener behaviorListener;
	private RongIMClient client;

	/** Once per process; until then getInstance() is null. */
	public static void init(Context context) {
		if (instance == null) {
			instance = new RongIM();
			RongContext.init();
		}
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** Answers on the main thread. The messages kept stay when the same user connects again. */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
					return;
				}
				String userId = token.split(":")[0];
				if (instance.client == null || !userId.equals(instance.client.getCurrentUserId())) {
					instance.client = new RongIMClient(userId);
				}
				callback.onSuccess(userId);
			}
		});
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheUserInfo = isCacheUserInfo;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		behaviorListener = listener;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return behaviorListener;
	}

	/** Null until connected, and again after logout or disconnect. */
	public RongIMClient getRongIMClient() {
		return client;
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		if (client != null) {
			client.markRead(targetId);
		}
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath("private")
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
	}

	/** There is no push here, so receiving push after disconnecting changes nothing. */
	public void disconnect(boolean isReceivePush) {
		client = null;
	}

	public void logout() {
		disconnect(false);
	}
}
