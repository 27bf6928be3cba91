package com.braberia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import com.braberia.db.dao.UserInfoDao;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.activity.HomeActivity;
import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.message.TextMessage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** The chat set up after login: push id to the server, the IM connected, the user info of friends. */
@RunWith(HostRunner.class)
public class ChatInitTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	@Test
	public void afterLoginTheChatConnectsAndTheServerHasThePushId() {
		Screens.login("13800000001", "123456");
		Screens.until(() -> RongIM.getInstance().getRongIMClient() != null
				&& server.find("registrationIds", "userId", "13800000001") != null);
		assertEquals("13800000001", RongIM.getInstance().getRongIMClient().getCurrentUserId());
		assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()),
				server.find("registrationIds", "userId", "13800000001").getString("registrationId"));
	}

	@Test
	public void withoutAChatTokenNothingIsSetUp() {
		Screens.login("13800000003", "111111");
		Screens.open(HomeActivity.class);
		Screens.later(1000);
		assertNull(RongIM.getInstance() == null ? null : RongIM.getInstance().getRongIMClient());
		assertNull(server.find("registrationIds", "userId", "13800000003"));
	}

	@Test
	public void theChatNamesAFriendFromTheFriendsHomeStored() throws Exception {
		Screens.login("13800000001", "123456");
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.until(() -> RongIM.getInstance().getRongIMClient() != null
				&& new UserInfoDao(RuntimeEnvironment.getApplication()).queryUserInfoList().size() == 2);
		RongContext.getInstance().getUserInfoCache().remove("13900000002");
		RongIM.getInstance().getRongIMClient().receive("13900000002", new TextMessage("在吗"));
		RongIM.getInstance().startPrivateChat(home, "13900000002", "店长");
		Activity chat = Screens.next();
		assertEquals("店长\n王店长：在吗\n", Screens.texts(chat).replace("返回\n", ""));
	}
}
