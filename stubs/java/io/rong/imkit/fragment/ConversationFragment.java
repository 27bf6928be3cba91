/*
 * Stand-in for the RongCloud IM kit's ConversationFragment (not served): the messages of the private
 * chat that the screen's rong:// Uri names (targetId), one row each, "name：text", the sender's name
 * from the kit's user info (its cache, else the app's UserInfoProvider). A tap or a long press on a
 * row goes to the app's ConversationBehaviorListener.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout list = new LinearLayout(getActivity());
		list.setOrientation(LinearLayout.VERTICAL);
		String targetId = getActivity().getIntent().getData().getQueryParameter("targetId");
		if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
			return list;
		}
		for (final Message message : RongIM.getInstance().getRongIMClient()
				.getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 20)) {
			UserInfo sender = RongContext.getInstance().getUserInfoFromCache(message.getSenderUserId());
			String text = message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent()
					: message.getContent() instanceof ImageMessage ? "[图片]" : "[消息]";
			TextView row = new TextView(getActivity());
			row.setText((sender == null ? message.getSenderUserId() : sender.getName()) + "：" + text);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (RongIM.getConversationBehaviorListener() != null) {
						RongIM.getConversationBehaviorListener().onMessageClick(getActivity(), v, message);
					}
				}
			});
			row.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return RongIM.getConversationBehaviorListener() != null
							&& RongIM.getConversationBehaviorListener().onMessageLongClick(getActivity(), v, message);
				}
			});
			list.addView(row);
		}
		return list;
	}
}
