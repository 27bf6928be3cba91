package com.braberia.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import com.braberia.reciver.MyReceiverTest;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.aewagb.R;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The unread count on Home's Messages tab: notifications plus chat messages. */
@RunWith(HostRunner.class)
public class UnreadBadgeTest {

	private ActivityController<HomeActivity> home;
	private TextView badge;
	private RongIMClient client;

	@Before
	public void setUp() throws Exception {
		Screens.server();
		Screens.login("13800000001", "123456");
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		badge = (TextView) home.get().findViewById(R.id.notification_new_message);
		Screens.until(() -> RongIM.getInstance().getRongIMClient() != null);
		client = RongIM.getInstance().getRongIMClient();
	}

	private void receive(int messages) {
		for (int i = 0; i < messages; i++) {
			client.receive("13900000001", new TextMessage("在吗"));
		}
		Screens.later(10);
	}

	@Test
	public void pushesAndChatMessagesAddUpAndMoreThan99ShowDots() {
		MyReceiverTest.push("m30,a30,0,0,2024-06-01 08:00:00,1,b1,13900000001,请评价");
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		receive(98);
		assertEquals("99", badge.getText().toString());
		receive(1);
		assertEquals("···", badge.getText().toString());
	}

	@Test
	public void backFromTheChatTheBadgeIsCountedAgain() {
		receive(1);
		assertEquals("1", badge.getText().toString());
		home.pause();
		RongIM.getInstance().startPrivateChat(home.get(), "13900000001", "Tony");
		home.resume();
		assertEquals(View.GONE, badge.getVisibility());
	}
}
