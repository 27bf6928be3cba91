package com.braberia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.braberia.bean.SysNotificationModle;
import com.braberia.db.NotificationModleDao;
import com.braberia.reciver.MyReceiverTest;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.activity.CommentActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.activity.OrderDetailActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** The system notifications on the Messages tab: list, paging, a new push, tap, delete, the row's button. */
@RunWith(HostRunner.class)
@Config(qualifiers = "h1600dp")
public class SystemNotificationTest {

	private StubServer server;
	private PullToRefreshListView view;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		Screens.login("13800000001", "123456");
	}

	/** Opens the Messages tab and waits for this many rows. */
	private void open(int rows) {
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMessage));
		view = (PullToRefreshListView) home.findViewById(R.id.sn_listview);
		list = view.getRefreshableView();
		waitFor(rows);
	}

	private void waitFor(int rows) {
		Screens.until(() -> list.getAdapter().getCount() == rows + 2);
		Screens.later(100);
	}

	/** Row i (the list's header comes first). */
	private View row(int i) {
		return list.getChildAt(i + 1);
	}

	private static SysNotificationModle stored(String messageId) {
		return new NotificationModleDao(RuntimeEnvironment.getApplication()).queryBaseMsgId(messageId);
	}

	private static void longPressAndConfirm(View row) {
		row.performLongClick();
		AlertDialog dialog = (AlertDialog) Screens.dialog();
		Screens.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void theServersMessagesShowNewestFirstEightAtATime() {
		for (int i = 3; i <= 10; i++) {
			JSONObject older = (JSONObject) server.find("messages", "messageId", "m1").clone();
			older.put("messageId", "m" + i);
			older.put("addTime", "2024-04-" + (10 + i) + " 10:00:00");
			server.table("messages").add(older);
		}
		open(8);
		assertTrue(Screens.texts(list).startsWith("造型师不在岗\n2024-05-02\n重新预约\n预约单待评价\n2024-05-01\n去评价\n"));
		Screens.pullUp(view);
		waitFor(10);
		Screens.pullUp(view);
		assertEquals("数据加载完毕", Screens.toast());
	}

	@Test
	public void withoutMessagesTheListSaysSo() {
		server.table("messages").clear();
		open(0);
		View progress = view.getRootView().findViewById(R.id.pb);
		Screens.until(() -> progress.getVisibility() == View.GONE);
		assertTrue(list.getEmptyView().isShown());
		assertEquals("您还没有通知消息", ((TextView) list.getEmptyView()).getText().toString());
	}

	@Test
	public void aNewPushShowsAtTheTopAndATapReadsItAndOpensItsAppointment() {
		open(2);
		MyReceiverTest.push("m20,a20,0,0,2024-06-01 08:00:00,1,b1,13900000001,请评价本次服务");
		waitFor(3);
		assertEquals("预约单待评价", Screens.texts(row(0)).split("\n")[0]);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.sn_item_newMessage).getVisibility());

		list.performItemClick(row(0), 1, 1);
		Screens.later(100);
		assertEquals(View.GONE, row(0).findViewById(R.id.sn_item_newMessage).getVisibility());
		assertEquals(1, stored("m20").getBrowseStatus());
		Intent detail = Screens.nextIntent();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("a20", detail.getStringExtra("appointmentId"));
		assertTrue(detail.getBooleanExtra("frommessage", false));
	}

	@Test
	public void aLongPressDeletesTheMessageOnTheServerAndFromTheList() {
		open(2);
		longPressAndConfirm(row(0));
		waitFor(1);
		assertEquals("2", server.find("messages", "messageId", "m2").getString("status"));
		assertNull(stored("m2"));
		assertEquals("预约单待评价", Screens.texts(row(0)).split("\n")[0]);
	}

	@Test
	public void aMessageTheServerDoesNotKnowStaysWithAToast() {
		open(2);
		MyReceiverTest.push("m21,a21,0,0,2024-06-01 08:00:00,1,b1,13900000001,请评价");
		waitFor(3);
		longPressAndConfirm(row(0));
		Screens.until(() -> "记录删除失败，请检查网络设置".equals(Screens.toast()));
		assertEquals(3 + 2, list.getAdapter().getCount());
	}

	@Test
	public void theRowsButtonMarksItDoneAndBooksAgainOrReviews() {
		open(2);
		Screens.click(row(0).findViewById(R.id.sn_item_newMessage_action));
		Intent booking = Screens.nextIntent();
		assertEquals(OrderActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals(2, booking.getIntExtra("toOrderTag", 0));
		assertEquals("上海", booking.getStringExtra("toOrderCity"));
		assertEquals("b1", booking.getStringExtra("toOrderStoreId"));
		assertEquals("一号店", booking.getStringExtra("toOrderStoreName"));
		assertEquals(View.GONE, row(0).findViewById(R.id.sn_item_newMessage_action).getVisibility());
		assertEquals(1, stored("m2").getActionStatus());

		Screens.click(row(1).findViewById(R.id.sn_item_newMessage_action));
		Intent review = Screens.nextIntent();
		assertEquals(CommentActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("m1", ((SysNotificationModle) review.getSerializableExtra("sysNotificationModle")).getMessageId());
	}
}
