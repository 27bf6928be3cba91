/*
 * Stand-in for the RongCloud IM kit's TextMessageItemProvider: shows a text message as a list item;
 * touches go to the app's ConversationBehaviorListener.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

/**
 * Shows a text message as a bare TextView and passes taps and long presses to the app's listener.
 * The kit's provider differs: it extends the kit's message-provider base class and inflates its
 * own item layout in newView.
 */
public class TextMessageItemProvider {

	public View newView(Context context, ViewGroup group) {
		return new TextView(context);
	}

	public void bindView(View v, int position, TextMessage content, UIMessage message) {
		((TextView) v).setText(content.getContent());
	}

	public Spannable getContentSummary(TextMessage data) {
		return new SpannableString(data.getContent());
	}

	public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
		if (RongIM.getConversationBehaviorListener() != null) {
			RongIM.getConversationBehaviorListener().onMessageClick(view.getContext(), view, message.getMessage());
		}
	}

	public void onItemLongClick(View view, int position, TextMessage content, UIMessage message) {
		if (RongIM.getConversationBehaviorListener() != null) {
			RongIM.getConversationBehaviorListener().onMessageLongClick(view.getContext(), view, message.getMessage());
		}
	}
}
