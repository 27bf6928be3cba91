/*
 * Stand-in for the RongCloud IM kit's UIMessage: a message as a conversation list item shows it.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage {

	private final Message message;

	public UIMessage(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}
}
