/*
 * Registers a text-message item provider whose ProviderTag asks for progress, portrait and a
 * summary with the sender's name, without horizontal centring. Every override forwards its
 * arguments unchanged to TextMessageItemProvider, so views, summaries and click handling match the
 * base provider.
 */
package com.braberia.activity;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class, showProgress = true, showPortrait = true, showSummaryWithName = true, centerInHorizontal = false)
public class MyTextMessageItemProvider extends TextMessageItemProvider {

	public MyTextMessageItemProvider() {
	}
	
	@Override
	public View newView(Context context, ViewGroup group) {
		return super.newView(context, group);
	}

	@Override
	public void bindView(View v, int position, TextMessage content,
			UIMessage message) {
		super.bindView(v, position, content, message);
	}

	@Override
	public Spannable getContentSummary(TextMessage data) {
		return super.getContentSummary(data);
	}

	@Override
	public void onItemClick(View view, int position, TextMessage content,
			UIMessage message) {
		super.onItemClick(view, position, content, message);
	}

	@Override
	public void onItemLongClick(View view, int position, TextMessage content,
			UIMessage message) {
		super.onItemLongClick(view, position, content, message);
	}

}
