/*
 * Exercises the appointment history reached from the Me tab. The list has an open tab and a closed
 * tab, the closed tab pages, and rows open the detail or use row buttons to cancel, review or
 * re-book. Two helpers account for the pull-to-refresh list's header and footer views. rows()
 * subtracts them from the adapter count, and row() scrolls a row into view before reading its
 * child, since only laid-out rows have views. loaded() waits for the progress overlay to clear or
 * turn into a message. Several tests feed activity results back by hand with receiveResult to make
 * the list refresh.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.OrderVo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/** Appointment history: two tabs, paging, rows opening the detail, cancel, review and re-book. */
@RunWith(HostRunner.class)
public class OrderHistoryTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		Screens.login("13800000001", "123456");
	}

	/** The history as the Me tab opens it, once its first page is shown. */
	static OrderHistoryActivity history() throws Exception {
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMe));
		Screens.click(home.findViewById(R.id.me_order_button));
		OrderHistoryActivity history = (OrderHistoryActivity) Screens.next();
		loaded(history);
		return history;
	}

	/** Waits until the list's request is answered: the overlay gone, or showing a message. */
	static void loaded(Activity activity) {
		// Either condition means the request has finished: the overlay hidden, or only its spinner
		// hidden, leaving a message such as the empty notice.
		Screens.until(() -> activity.findViewById(R.id.app_progressbar_layout).getVisibility() != View.VISIBLE
				|| activity.findViewById(R.id.app_progressbar).getVisibility() != View.VISIBLE);
	}

	static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** How many rows the list holds. */
	static int rows(ListView list) {
		// The adapter count includes header and footer views. For example, a count of 4 with one
		// header and one footer gives 2 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row of the list at this index, scrolled into view. */
	static View row(ListView list, int index) {
		// Selection uses adapter positions, so the header count is added to the row index.
		list.setSelection(list.getHeaderViewsCount() + index);
		// The short delay gives the list time to lay out the selected row.
		Screens.later(50);
		// Child views are numbered from the first visible position, so that position is
		// subtracted. With one header, index 0 and first visible 0, this reads child 1.
		return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
	}

	@Test
	public void theMeTabShowsOpenAndClosedAppointmentsInTwoTabsPaged() throws Exception {
		// Clones appointment 4 eleven times with ids 10 to 20 and status "4", so the closed tab
		// has more than one page.
		for (int i = 0; i < 11; i++) {
			JSONObject expired = (JSONObject) server.find("appointments", "id", "4").clone();
			expired.put("id", String.valueOf(10 + i));
			expired.put("status", "4");
			server.table("appointments").add(expired);
		}
		OrderHistoryActivity history = history();
		ListView list = list(history, R.id.list_store);
		// The open tab lists the designer-gone appointment first, then the booked one.
		assertEquals("201503180003\n造型师无效\n南山店\n刘洋\n2015-03-20 15:00\n洗剪吹,护理\n重新预约\n取消预约\n", Screens.texts(row(list, 0)));
		assertTrue(Screens.texts(row(list, 1)).contains("已预约\n福田旗舰店\n陈静\n2030-06-01 10:00\n烫发\n想烫小卷\n取消预约"));
		assertEquals(2, rows(list));

		Screens.click(history.findViewById(R.id.store_good_button));
		loaded(history);
		// The first page of the closed tab holds 10 rows.
		assertEquals(10, rows(list));
		assertTrue(Screens.texts(row(list, 0)).contains("已过期"));
		Screens.scrollToEnd((PullToRefreshListView) history.findViewById(R.id.list_store));
		// Scrolling to the end loads the next page: the 11 clones plus two closed fixtures make 13
		// rows.
		Screens.until(() -> rows(list) == 13);
		OrderVo last = (OrderVo) list.getAdapter().getItem(list.getHeaderViewsCount() + 12);
		assertEquals("1", last.getAppointmentId());
	}

	@Test
	public void aUserWithoutAppointmentsIsToldSo() throws Exception {
		Screens.login("13800000003", "111111");
		OrderHistoryActivity history = history();
		assertEquals("暂无记录", ((android.widget.TextView) history.findViewById(R.id.app_toast)).getText().toString());
	}

	@Test
	public void aRowOpensTheDetailAndACancelThereRefreshesTheList() throws Exception {
		OrderHistoryActivity history = history();
		ListView list = list(history, R.id.list_store);
		// The position passed includes the headers, matching how the list reports clicks.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		Intent open = Screens.nextIntent();
		assertEquals("3", open.getStringExtra("appointmentId"));
		OrderDetailActivity detail = Screens.open(OrderDetailActivity.class, open);
		Screens.until(() -> detail.findViewById(R.id.order_detail_body).getVisibility() == View.VISIBLE);
		Screens.click(detail.findViewById(R.id.order_detail_button1));
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Screens.until(detail::isFinishing);
		// Feeding the detail's result back makes the history reload, and the cancelled appointment
		// leaves the open tab.
		shadowOf(history).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Screens.until(() -> rows(list) == 1);
		assertTrue(Screens.texts(row(list, 0)).contains("陈静"));
	}

	@Test
	public void cancelOnARowAsksThenTakesItToTheClosedTab() throws Exception {
		OrderHistoryActivity history = history();
		ListView list = list(history, R.id.list_store);
		// On the open tab the order_delete view of the booked row is its cancel button.
		Screens.click(row(list, 1).findViewById(R.id.order_delete));
		assertEquals("确定要取消该预约吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Screens.until(() -> "已取消".equals(Screens.toast()));
		assertEquals("5", server.find("appointments", "id", "2").getString("status"));
		// After the toast the cancelled row is already gone from the open tab, with no further
		// wait.
		assertEquals(1, rows(list));

		Screens.click(history.findViewById(R.id.store_good_button));
		loaded(history);
		// The cancelled appointment now sits at row 1 of the closed tab.
		assertTrue(Screens.texts(row(list, 1)).contains("已取消\n福田旗舰店\n陈静"));
	}

	@Test
	public void reviewOnAFinishedRowOpensTheReviewAndItsResultMarksTheRowReviewed() throws Exception {
		OrderHistoryActivity history = history();
		ListView list = list(history, R.id.list_store);
		Screens.click(history.findViewById(R.id.store_good_button));
		loaded(history);
		// On the closed tab the same view id holds the review button.
		View review = row(list, 1).findViewById(R.id.order_delete);
		assertEquals("评价", ((android.widget.TextView) review).getText().toString());
		Screens.click(review);
		Intent comment = Screens.nextIntent();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("1", ((OrderVo) comment.getSerializableExtra("orderVo")).getAppointmentId());
		// A RESULT_OK from the review screen makes the list hide that row's review button.
		shadowOf(history).receiveResult(comment, Activity.RESULT_OK, new Intent());
		Screens.until(() -> row(list, 1).findViewById(R.id.order_delete).getVisibility() == View.GONE);
	}

	@Test
	public void rebookOnARowWhoseDesignerIsGoneBooksTheSameAppointmentAgain() throws Exception {
		OrderHistoryActivity history = history();
		ListView list = list(history, R.id.list_store);
		Screens.click(row(list, 0).findViewById(R.id.order_reorder));
		Intent rebook = Screens.nextIntent();
		// This row re-book uses tag 3, unlike the detail screen's store re-book, which uses tag 2.
		assertEquals(3, rebook.getIntExtra("toOrderTag", 0));
		OrderActivity order = Screens.open(OrderActivity.class, rebook);
		assertEquals("深圳", OrderTest.label(order, R.id.order_city_text_edit));
		assertEquals("南山店", OrderTest.label(order, R.id.order_store_text_edit));
		OrderTest.pickTime(order, 1);
		OrderTest.pickServices(order, 1);
		Screens.click(order.findViewById(R.id.order_edit_commit_button));
		Screens.until(order::isFinishing);
		assertEquals("预约成功", Screens.toast());
		// Re-booking updates appointment 3 in place: status back to "1", the picked time and
		// service, and no designer. The table still holds four rows.
		JSONObject again = server.find("appointments", "id", "3");
		assertEquals("1", again.getString("status"));
		assertTrue(again.getString("arriveTime").endsWith(" 11:00"));
		assertEquals("护理", again.getString("serviceItem"));
		assertFalse(again.containsKey("designerUserId"));
		assertEquals(4, server.table("appointments").size());
	}
}
