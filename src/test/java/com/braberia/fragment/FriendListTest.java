package com.braberia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.braberia.activity.ConversationActivity;
import com.braberia.db.dao.UserInfoDao;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import io.rong.imkit.RongIM;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** The Messages tab's two tabs, and the friends: from the server, from the database offline, to the chat. */
@RunWith(HostRunner.class)
@Config(qualifiers = "h1600dp")
public class FriendListTest {

	private StubServer server;
	private HomeActivity home;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		Screens.login("13800000001", "123456");
		home = Screens.open(HomeActivity.class);
	}

	private void openFriends(int rows) {
		Screens.click(home.findViewById(R.id.imgMessage));
		Screens.click(home.findViewById(R.id.tab_friend_list));
		list = ((PullToRefreshListView) home.findViewById(R.id.lv_friend_list)).getRefreshableView();
		Screens.until(() -> list.getAdapter().getCount() == rows + 2);
		Screens.later(100);
	}

	private void addFriend(String userId, String name, String role) {
		JSONObject friend = new JSONObject();
		friend.put("owner", "13800000001");
		friend.put("userId", userId);
		friend.put("name", name);
		friend.put("photo", "");
		friend.put("role", role);
		server.table("friends").add(friend);
	}

	@Test
	public void theTabsSwitchBetweenNotificationsAndFriends() {
		Screens.click(home.findViewById(R.id.imgMessage));
		assertTrue(home.findViewById(R.id.sn_listview).isShown());
		Screens.click(home.findViewById(R.id.tab_friend_list));
		assertTrue(home.findViewById(R.id.lv_friend_list).isShown());
		assertFalse(home.findViewById(R.id.sn_listview).isShown());
		Screens.click(home.findViewById(R.id.tab_system_notification));
		assertTrue(home.findViewById(R.id.sn_listview).isShown());
		assertFalse(home.findViewById(R.id.lv_friend_list).isShown());
	}

	@Test
	public void theServersFriendsShowWithTheirTitlesAndATapOpensTheChat() throws Exception {
		addFriend("13900000003", "小美", "2");
		addFriend("13900000004", "前台小李", "4");
		openFriends(4);
		assertEquals("Tony\n一号店\n首席造型师\n王店长\n一号店\n店长\n小美\n造型师\n前台小李\n前台\n", Screens.texts(list));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity chat = Screens.next();
		assertTrue(chat instanceof ConversationActivity);
		assertEquals("Tony", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		Screens.click(chat.findViewById(R.id.btn_left));
		assertTrue(chat.isFinishing());
	}

	@Test
	public void pullingUpPastTheLastPageSaysThereAreNoMore() {
		openFriends(2);
		Screens.pullUp(home.findViewById(R.id.lv_friend_list));
		Screens.until(() -> "暂无更多好友".equals(Screens.toast()));
		assertEquals(2 + 2, list.getAdapter().getCount());
	}

	@Test
	public void withoutNetworkTheFriendsHomeStoredAreShown() {
		Screens.until(() -> new UserInfoDao(RuntimeEnvironment.getApplication()).queryUserInfoList().size() == 2);
		server.table("friends").clear();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		openFriends(2);
		assertEquals("Tony", ((TextView) list.getChildAt(1).findViewById(R.id.friend_name)).getText().toString());
	}
}
