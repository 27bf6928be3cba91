/*
 * Stand-in for the RongCloud IM client's Conversation: its kinds (only private chats here).
 */
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE
	}
}
