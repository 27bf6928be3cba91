package com.braberia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The private chat with a friend: copy or delete a text, view and save a picture. */
@RunWith(HostRunner.class)
public class ConversationTest {

	private RongIMClient client;

	@Before
	public void setUp() throws Exception {
		Screens.server();
		Screens.login("13800000001", "123456");
		Screens.until(() -> RongIM.getInstance().getRongIMClient() != null);
		client = RongIM.getInstance().getRongIMClient();
	}

	/** The chat with Tony as the IM kit opens it, and its first message row. */
	private static View firstMessage() {
		ConversationActivity chat = Screens.open(ConversationActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("rong://com.evnenor.phone.customer/conversation/private?targetId=13900000001&title=Tony")));
		ViewGroup fragment = (ViewGroup) chat.findViewById(R.id.conversation);
		return ((ViewGroup) fragment.getChildAt(0)).getChildAt(0);
	}

	private static View popup(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	@Test
	public void aLongPressedTextIsCopiedOrDeleted() {
		client.receive("13900000001", new TextMessage("明天见"));
		View message = firstMessage();
		message.performLongClick();
		Screens.click(popup(R.id.tv_chat_copy));
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("明天见", clipboard.getText().toString());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		message.performLongClick();
		Screens.click(popup(R.id.tv_chat_delete));
		assertEquals("删除成功", Screens.toast());
		assertTrue(client.getLatestMessages(Conversation.ConversationType.PRIVATE, "13900000001", 20).isEmpty());
	}

	@Test
	public void aPictureCanOnlyBeDeletedAndATapShowsItToSave() throws Exception {
		File picture = new File(Environment.getExternalStorageDirectory(), "in.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		client.receive("13900000001", new ImageMessage(Uri.fromFile(picture), Uri.parse("http://api.example/upload/1.png")));
		View message = firstMessage();
		message.performLongClick();
		assertEquals(View.GONE, popup(R.id.tv_chat_copy).getVisibility());

		Screens.click(message);
		Intent show = Screens.nextIntent();
		assertEquals(Uri.fromFile(picture).toString(), show.getStringExtra("imgUrl"));
		ShowDownImage viewer = Screens.open(ShowDownImage.class, show);
		Screens.until(() -> viewer.findViewById(R.id.progress_textview).getVisibility() == View.GONE);
		long now = SystemClock.uptimeMillis();
		viewer.findViewById(R.id.iv_image).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		Screens.later(1000);
		Screens.click(((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("保存图片成功", Screens.toast());
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "chat/images").list().length);
	}
}
