/*
 * Drives the booking screen under Robolectric against a stub server that Screens.server() seeds
 * for each test, and setUp logs in as one customer so every test starts signed in. The helpers
 * open the form either from the Home tab or with the extras a detail screen passes, then work its
 * pickers: a list picker by the text of a row, the time picker by grid position, services by
 * ticking rows and confirming. Each helper waits with Screens.until for the asynchronous load, or
 * for the picker's view to leave the screen, so the next step runs against a settled form. The
 * tests then check labels, toasts, dialogs and the rows the stub server holds afterwards.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.MyTimeVo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alibaba.fastjson.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/** Booking: the form and its pickers, the rules of a booking, what is remembered. */
@RunWith(HostRunner.class)
public class OrderTest {

	/**
	 * Kept so tests can seed and read the server's tables, chiefly "appointments".
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		// Tests that need another account log in again on top of this one.
		Screens.login("13800000001", "123456");
	}

	/** The form as a designer's detail opens it (tag 1), or a store's (tag 2) without a designer. */
	static OrderActivity form(String storeId, String store, String designerId, String designer) {
		// The tag is 2 when no designer name is given and 1 otherwise; the city is 深圳 in both
		// cases.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
				.putExtra("toOrderTag", designer == null ? 2 : 1).putExtra("toOrderCity", "深圳")
				.putExtra("toOrderStoreId", storeId).putExtra("toOrderStoreName", store)
				.putExtra("toOrderDesingerId", designerId).putExtra("toOrderDesingerName", designer);
		return Screens.open(OrderActivity.class, intent);
	}

	/**
	 * The id must name a TextView, or the cast fails.
	 */
	static String label(OrderActivity order, int id) {
		return ((TextView) order.findViewById(id)).getText().toString();
	}

	/** Opens the time picker; its grid once the day's times are shown. */
	static GridView times(OrderActivity order) {
		Screens.click(order.findViewById(R.id.order_time_button));
		GridView grid = (GridView) order.findViewById(R.id.order_time_grid);
		// The day's times load asynchronously, so returning before the adapter is set would hand
		// callers an empty grid.
		Screens.until(() -> grid.getAdapter() != null);
		return grid;
	}

	/** Picks the time at the position of today's times. */
	static void pickTime(OrderActivity order, int position) {
		GridView grid = times(order);
		// The position indexes the grid's adapter directly, with no header offset, unlike the list
		// pickers.
		grid.performItemClick(null, position, 0);
		// The picker counts as closed once its grid is no longer in the activity's views.
		Screens.until(() -> order.findViewById(R.id.order_time_grid) == null);
	}

	/** Opens a list picker of the form; its list once loaded. */
	static ListView picker(OrderActivity order, int button) {
		Screens.click(order.findViewById(button));
		// The list_order lookup comes after a 300 ms pause, so the picker has had time to appear
		// before it is searched for.
		Screens.later(300);
		ListView list = ((PullToRefreshListView) order.findViewById(R.id.list_order)).getRefreshableView();
		// The count includes the list's header and footer views, which is why pickServices adds
		// one and pick starts after the headers; waiting for more than two means data rows have
		// arrived, not just the wrapper.
		Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	/** Ticks the services at these positions of the store's list, then confirms. */
	static void pickServices(OrderActivity order, int... positions) {
		ListView list = picker(order, R.id.order_service_button);
		for (int position : positions) {
			// Adding one skips the header row, so position 0 is the store's first service.
			list.performItemClick(null, position + 1, 0);
		}
		// The ticks take effect on commit; ticking the same position twice clears it again, as the
		// 0, 1, 0 call in aMissingChoice shows.
		Screens.click(order.findViewById(R.id.edit_service_commit));
	}

	/** Picks the row of a list picker showing this name. */
	static void pick(OrderActivity order, int button, String name) {
		ListView list = picker(order, button);
		// Starts after the header views, so only data rows are tested.
		int position = list.getHeaderViewsCount();
		// Each row is rendered and its texts are searched with contains, so the first row whose
		// text includes the name is chosen.
		while (!Screens.texts(list.getAdapter().getView(position, null, list)).contains(name)) {
			position++;
		}
		list.performItemClick(null, position, 0);
		Screens.until(() -> order.findViewById(R.id.list_order) == null);
	}

	/** The booking screen as the Home tab's button opens it, once it shows the open appointments. */
	static OrderActivity fromHome() throws Exception {
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.home_order_button));
		// The wait below lasts until the progress layout is gone, which is when the list of open
		// appointments has loaded.
		OrderActivity order = (OrderActivity) Screens.next();
		Screens.until(() -> order.findViewById(R.id.app_progressbar_layout).getVisibility() == View.GONE);
		return order;
	}

	@Test
	public void bookFromHomeThroughEveryPickerThenTheNextFormRemembersTheChoices() throws Exception {
		// Sets every field, commits, and checks the stored row; a second form then shows city,
		// store and designer remembered, while time and services are back at their prompts.
		OrderActivity order = fromHome();
		// The seeded account has two open appointments; the count becomes 3 once this booking is
		// made.
		assertEquals("您有2条预约纪录", label(order, R.id.order_history_num_text));
		// Switches from the list of open appointments to the empty form.
		Screens.click(order.findViewById(R.id.history_edit_button));
		pick(order, R.id.order_city_button, "深圳");
		pick(order, R.id.order_store_button, "福田旗舰店");
		pick(order, R.id.order_moder_button, "王磊");
		// Position 2 of today's times is the 12:00 slot, as the arriveTime check below confirms.
		pickTime(order, 2);
		// Services 0 and 2 are stored as "洗剪吹,染发", joined by a comma in list order.
		pickServices(order, 0, 2);
		Screens.type(order.findViewById(R.id.order_messag_edit), "剪短一点");
		Screens.click(order.findViewById(R.id.order_edit_commit_button));
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("恭喜您预约成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The table is seeded with four appointments, so the new booking gets id 5.
		JSONObject booked = server.find("appointments", "id", "5");
		// User, store, designer, services, note and status are joined so that one assertion shows
		// the whole row.
		assertEquals("13800000001 1 13900000011 洗剪吹,染发 剪短一点 1", String.join(" ", booked.getString("userId"), booked.getString("branchId"),
				booked.getString("designerUserId"), booked.getString("serviceItem"), booked.getString("reservationMessage"), booked.getString("status")));
		assertTrue(booked.getString("arriveTime").endsWith(" 12:00"));
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming the dialog reloads the open appointments, which now number three.
		Screens.until(() -> "您有3条预约纪录".equals(label(order, R.id.order_history_num_text)));

		OrderActivity next = fromHome();
		Screens.click(next.findViewById(R.id.history_edit_button));
		assertEquals("深圳 福田旗舰店 王磊 选择预约时间 选择服务项目", String.join(" ", label(next, R.id.order_city_text_edit),
				label(next, R.id.order_store_text_edit), label(next, R.id.order_moder_text_edit),
				label(next, R.id.order_time_text_edit), label(next, R.id.order_service_text_edit)));
	}

	@Test
	public void anotherCityOrStoreClearsWhatDependsOnIt() throws Exception {
		// With this account the form starts without a city, so the store picker refuses with a
		// toast until a city is chosen.
		Screens.login("13800000003", "111111");
		OrderActivity order = fromHome();
		Screens.click(order.findViewById(R.id.order_store_button));
		assertEquals("请先选择城市", Screens.toast());
		pick(order, R.id.order_city_button, "深圳");
		pick(order, R.id.order_store_button, "福田旗舰店");
		pick(order, R.id.order_moder_button, "陈静");
		pickTime(order, 0);
		pickServices(order, 1);
		// A new store resets designer, time and services to their prompts.
		pick(order, R.id.order_store_button, "南山店");
		assertEquals("南山店 选择发型师 选择预约时间 选择服务项目", String.join(" ", label(order, R.id.order_store_text_edit),
				label(order, R.id.order_moder_text_edit), label(order, R.id.order_time_text_edit), label(order, R.id.order_service_text_edit)));
		// A new city also resets the store, and committing then fails on the missing store first.
		pick(order, R.id.order_city_button, "广州");
		assertEquals("选择门店", label(order, R.id.order_store_text_edit));
		Screens.click(order.findViewById(R.id.order_edit_commit_button));
		assertEquals("请先选择门店", Screens.toast());
	}

	@Test
	public void rebookInTheOpenAppointmentsBooksTheSameOneAgainAndShowsThemAnew() throws Exception {
		// Rebooking row 1 fills the form with that appointment's store; committing sets
		// appointment 3 back to status 1 instead of adding a row, and the list is shown again.
		OrderActivity order = fromHome();
		ListView list = OrderHistoryTest.list(order, R.id.list_order_history);
		Screens.click(OrderHistoryTest.row(list, 1).findViewById(R.id.order_reorder));
		assertEquals("南山店", label(order, R.id.order_store_text_edit));
		pickTime(order, 4);
		pickServices(order, 0);
		Screens.click(order.findViewById(R.id.order_edit_commit_button));
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Screens.until(() -> list.isShown());
		assertEquals("1", server.find("appointments", "id", "3").getString("status"));
		// A row shows its status and store on separate lines.
		assertTrue(Screens.texts(OrderHistoryTest.row(list, 1)).contains("已预约\n南山店"));
	}

	@Test
	public void aBookedTimeShowsFullWithTheDesignerAndAtTheStore() {
		// Clones appointment 2 into today's 10:00 for this designer and 11:00 for another one. The
		// designer's form shows only 10:00 as full, while the store form, which has no designer,
		// shows both slots as full.
		OrderActivity order = form("1", "福田旗舰店", "13900000011", "王磊");
		// Opening the time picker creates week_layout, whose tag carries today's date string.
		times(order);
		View today = order.findViewById(R.id.week_layout);
		String day = ((MyTimeVo) today.getTag()).getTime();
		for (String[] booking : new String[][] { { "13900000011", " 10:00" }, { "13900000012", " 11:00" } }) {
			// The clone leaves the seeded row untouched; only the designer and the time differ.
			JSONObject booked = (JSONObject) server.find("appointments", "id", "2").clone();
			booked.put("designerUserId", booking[0]);
			booked.put("arriveTime", day + booking[1]);
			server.table("appointments").add(booked);
		}
		// Clicking today reloads the grid, so it picks up the bookings just added.
		Screens.click(today);
		GridView designer = (GridView) order.findViewById(R.id.order_time_grid);
		// A full slot shows its time followed by 满 and cannot be clicked.
		Screens.until(() -> "10:00满".equals(designer.getAdapter().getItem(0)));
		assertFalse(designer.getAdapter().isEnabled(0));
		assertTrue(designer.getAdapter().isEnabled(1));
		GridView store = times(form("1", "福田旗舰店", null, null));
		assertFalse(store.getAdapter().isEnabled(0));
		assertEquals("11:00满", store.getAdapter().getItem(1));
		assertTrue(store.getAdapter().isEnabled(2));
	}

	@Test
	public void aMissingChoiceIsRefusedInOrderAndTheNoteIsCut() {
		// The store comes from the extras, so committing checks the time first and the services
		// second. Ticking services 0, 1, 0 leaves only the second one, shown as (护理). The note is
		// cut at 32 characters, and the table keeps its four seeded rows.
		OrderActivity order = form("2", "南山店", null, null);
		Screens.click(order.findViewById(R.id.order_edit_commit_button));
		assertEquals("请选择预约时间", Screens.toast());
		// Position 3 is the 13:00 slot.
		pickTime(order, 3);
		assertTrue(label(order, R.id.order_time_text_edit).endsWith(" 13:00"));
		Screens.click(order.findViewById(R.id.order_edit_commit_button));
		assertEquals("请选择服务项目", Screens.toast());
		pickServices(order, 0, 1, 0);
		assertEquals("(护理)", label(order, R.id.order_service_text_edit));
		// Thirty-three characters, one more than the limit.
		Screens.type(order.findViewById(R.id.order_messag_edit), "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三");
		assertEquals("最多能输入32个字", Screens.toast());
		assertEquals(32, label(order, R.id.order_messag_edit).length());
		assertEquals(4, server.table("appointments").size());
	}

	@Test
	public void aTimeTakenMeanwhileIsRefusedByTheServer() {
		// After the choices are made, a row for the same store and time is added, so the server
		// refuses the commit and the form stays open.
		OrderActivity order = form("2", "南山店", null, null);
		pickTime(order, 0);
		pickServices(order, 1);
		JSONObject taken = (JSONObject) server.find("appointments", "id", "2").clone();
		taken.put("branchId", "2");
		// The chosen slot's time string is in the same form the server compares against.
		taken.put("arriveTime", order.getCurrentMyTimeVo().getTime());
		server.table("appointments").add(taken);
		Screens.click(order.findViewById(R.id.order_edit_commit_button));
		Screens.until(() -> "该时间已被预约，请选择其他时间".equals(Screens.toast()));
		assertFalse(order.isFinishing());
	}
}
