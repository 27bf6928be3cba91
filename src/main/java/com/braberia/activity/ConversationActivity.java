/*
 * Hosts a chat screen with a back button and a title read from the launching intent's data URI.
 * initData registers a conversation behaviour listener with the IM kit. Tapping an image message
 * opens ShowDownImage. Long-pressing an image, text or rich-content message opens a popup built by
 * showPopupWindow with copy and delete actions. getStatusBarHeight feeds the long-press code,
 * which picks where the popup appears from the message's vertical position on screen.
 */
package com.braberia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.designer.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ConversationActivity extends FragmentActivity implements
		View.OnClickListener {

	private Button btn_left;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_conversation);
		initView();
		initData();
	}

	private void initView() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			// The title comes from the "title" query parameter of the intent's data URI; when that
			// parameter is absent, the layout's own title text is kept.
			if (intent.getData().getQueryParameter("title") != null) {
				tv_title.setText(intent.getData().getQueryParameter("title"));
			}
		}
	}

	private void initData() {
		// The listener is registered through a static RongIM setter rather than on a view of this
		// activity. The portrait and link callbacks return false and add nothing here.
		RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {

			@Override
			public boolean onUserPortraitLongClick(Context context,
					Conversation.ConversationType conversationType,
					UserInfo user) {
				return false;
			}

			@Override
			public boolean onUserPortraitClick(Context context,
					Conversation.ConversationType conversationType,
					UserInfo user) {
				return false;
			}

			@Override
			public boolean onMessageLongClick(Context context, View view,
					Message message) {

				// The id is wrapped in an array because deleteMessages takes an array of ids. It
				// is final so the delete button's listener can capture it.
				final int[] messageIds = { message.getMessageId() };

				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int lx = location[0];
				int ly = location[1];
				// d is the item's top on screen minus the status bar height and a further 96
				// pixels. Below 60 the popup uses style 0, otherwise style 1. Example: a top at
				// y=300 with a 50-pixel status bar gives d=154, so style 1 is used.
				int d = ly - getStatusBarHeight()-96;
				if (d < 60) {
					// Images pass showCopy 1 and an empty text, which hides the copy button. Text
					// and rich-content messages pass their text with copy shown. Any other content
					// type gets no popup.
					if (message.getContent() instanceof ImageMessage) {
						showPopupWindow(0, 1, view, messageIds, "");
					} else if (message.getContent() instanceof TextMessage) {
						TextMessage txtMsg = (TextMessage) message.getContent();
						showPopupWindow(0, 2, view, messageIds,
								txtMsg.getContent());
					}else if (message.getContent() instanceof RichContentMessage) {
						RichContentMessage txtMsg = (RichContentMessage) message.getContent();
						showPopupWindow(0, 2, view, messageIds,
								txtMsg.getContent());
					}
				} else {
					if (message.getContent() instanceof ImageMessage) {
						showPopupWindow(1, 1, view, messageIds, "");
					} else if (message.getContent() instanceof TextMessage) {
						TextMessage txtMsg = (TextMessage) message.getContent();
						showPopupWindow(1, 2, view, messageIds,
								txtMsg.getContent());
					}else if (message.getContent() instanceof RichContentMessage) {
						RichContentMessage txtMsg = (RichContentMessage) message.getContent();
						showPopupWindow(1, 2, view, messageIds,
								txtMsg.getContent());
					}
				}

				// Returns true even when no popup was shown, so every long-press is reported as
				// handled here.
				return true;
			}

			@Override
			public boolean onMessageLinkClick(Context context, String url) {
				return false;
			}

			@Override
			public boolean onMessageClick(Context context, View view,
					Message message) {

				// Image taps open ShowDownImage with the local URI if there is one, else the
				// remote one, in the "imgUrl" extra. An image with neither URI is consumed without
				// opening anything. Other messages reach the final return, which is false only for
				// voice messages.
				if (message.getContent() != null && message.getContent() instanceof ImageMessage) {
					// 开启查看大图的Activity，优先使用本地图片
					Intent intent = new Intent(context,ShowDownImage.class);
					// The new-task flag lets startActivity work when the supplied context is not
					// an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri remoteUri = ((ImageMessage) message.getContent()).getRemoteUri();
					Uri localUri = ((ImageMessage) message.getContent()).getLocalUri();
					String path = null;
					if (localUri != null) {
						path = localUri.toString();
					} else if (remoteUri != null) {
						path = remoteUri.toString();
					} else {
						return true;
					}
					intent.putExtra("imgUrl", path);
					context.startActivity(intent);
					return true;

				}
				// 语音消息交由默认处理
				return message.getContent() == null || !(message.getContent() instanceof VoiceMessage);
			}
		});

	}

	/***
	 * 关于消息长按事件弹出的处理
	 *
	 * @param style
	 *            0：上下的样式，1：左右的样式
	 * @param showCopy
	 *            1:表示不显示copy按钮，2:显示copy按钮
	 * @param view
	 * @param strMessage
	 */
	protected void showPopupWindow(final int style, int showCopy,
								   final View view, final int[] messageIds, final String strMessage) {
		// 加载popupWindow的布局文件

		View contentView = View.inflate(this, R.layout.chat_delete, null);

		// The popup is inflated fresh on each long-press, so its copy and delete listeners are
		// bound to that one message.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set because older platform releases only honour outside-touch
		// dismissal when the popup has a background.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		//计算contentView的宽和高
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// The content is measured with unbounded specs before it is shown, because a WRAP_CONTENT
		// popup has no size yet and its height is needed for the offsets below.
		contentView.measure(widthSpec, heightSpec);
		int height = contentView.getMeasuredHeight();
		int width = contentView.getMeasuredWidth();

		int h = height + view.getHeight();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Style 0 anchors the popup below the item, then shifts it up by its own height and 10
		// pixels left, so it overlaps the item's lower edge. Style 1 places it at absolute screen
		// coordinates, height pixels above the item's top. Example: an item top of 400 and a popup
		// height of 120 give y=280.
		if (style == 0) {
			// 直接在指定的条目下显示
			popupWindow.showAsDropDown(view, -10, -height);
		} else {
			// 显示到条目上方.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - height);
		}
		// Visibility is set after showing. Only showCopy 1 hides the copy button; any other value
		// shows it.
		if (showCopy == 1) {
			contentView.findViewById(R.id.tv_chat_copy).setVisibility(View.GONE);
		} else {
			contentView.findViewById(R.id.tv_chat_copy).setVisibility(View.VISIBLE);
		}

		contentView.findViewById(R.id.tv_chat_copy).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// 将选中文本的内容复制到剪贴板中.
						ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						// strMessage is the text captured at the long-press. For images it is
						// empty, but the button is hidden in that case.
						clip.setText(strMessage);

						if (popupWindow.isShowing()) {
							// 如果popupwindow正在显示
							popupWindow.dismiss();

						}
					}
				});

		contentView.findViewById(R.id.tv_chat_delete).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Deletion goes through the IM client by id. The popup is dismissed below
						// right away, without waiting for the result, and a toast reports success
						// or failure.
						RongIM.getInstance()
								.getRongIMClient()
								.deleteMessages(
										messageIds,
										new RongIMClient.ResultCallback<Boolean>() {

											@Override
											public void onSuccess(
													Boolean bool) {
												ToastUtils
														.showShort(
																getApplicationContext(),
																"删除成功");
											}

											@Override
											public void onError(
													RongIMClient.ErrorCode arg0) {
												ToastUtils
														.showShort(
																getApplicationContext(),
																"删除失败");
											}
										});

						if (popupWindow.isShowing()) {

							// 如果popupwindow正在显示
							popupWindow.dismiss();
						}

					}
				});

	}

	/**
	 * Looks up the platform's status_bar_height dimension by name. If the identifier lookup
	 * returns 0, the method returns 0, which makes d in the long-press code larger.
	 */
	protected int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}

		return result;
	}
	/**
	 * 所有事件的监听
	 */
	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener, and it closes the activity.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}
}
