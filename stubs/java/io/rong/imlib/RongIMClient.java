/*
 * Stand-in for the RongCloud IM client's RongIMClient, in memory: the connected user's messages.
 * receive() adds a message that arrived (unread until its sender's chat is opened).
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

	public enum ErrorCode {
		PARAMETER_ERROR
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			DISCONNECTED
		}
	}

	public interface OnReceiveMessageListener {
		/** left: how many more arrived messages follow (none here). */
		boolean onReceived(Message message, int left);
	}

	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	private static OnReceiveMessageListener receiveListener;
	private final String userId;
	private final List<Message> messages = new ArrayList<Message>();
	private final List<Message> unread = new ArrayList<Message>();
	private int lastId;

	public RongIMClient(String userId) {
		this.userId = userId;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public String getCurrentUserId() {
		return userId;
	}

	public Message receive(String senderUserId, MessageContent content) {
		Message message;
		synchronized (this) {
			message = new Message(++lastId, senderUserId, content);
			messages.add(message);
			unread.add(message);
		}
		if (receiveListener != null) {
			receiveListener.onReceived(message, 0);
		}
		return message;
	}

	/** The latest messages (at most count) of the private chat with this user, oldest first. */
	public synchronized List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
		List<Message> chat = new ArrayList<Message>();
		for (Message message : messages) {
			if (message.getSenderUserId().equals(targetId)) {
				chat.add(message);
			}
		}
		return new ArrayList<Message>(chat.subList(Math.max(0, chat.size() - count), chat.size()));
	}

	public synchronized int getTotalUnreadCount() {
		return unread.size();
	}

	/** The messages from this user count as read. */
	public synchronized void markRead(String senderUserId) {
		for (int i = unread.size() - 1; i >= 0; i--) {
			if (unread.get(i).getSenderUserId().equals(senderUserId)) {
				unread.remove(i);
			}
		}
	}

	/** Deletes the messages held with these ids; an id held by none is an error. */
	public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
		boolean all = true;
		synchronized (this) {
			for (int id : messageIds) {
				Message found = null;
				for (Message message : messages) {
					if (message.getMessageId() == id) {
						found = message;
					}
				}
				all &= found != null;
				messages.remove(found);
				unread.remove(found);
			}
		}
		if (all) {
			callback.onSuccess(Boolean.TRUE);
		} else {
			callback.onError(ErrorCode.PARAMETER_ERROR);
		}
	}
}
