/*
 * Stand-in for the RongCloud IM client's Message: one message held by RongIMClient.
 */
package io.rong.imlib.model;

public class Message {

	private final int messageId;
	private final String senderUserId;
	private final MessageContent content;

	public Message(int messageId, String senderUserId, MessageContent content) {
		this.messageId = messageId;
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public int getMessageId() {
		return messageId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}
}
