package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alibaba.fastjson.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** Booking: the form and its pickers, the rules of a booking, what is remembered. */
@RunWith(HostRunner.class)
public class OrderTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		Screens.login("13800000001", "123456");
	}

	/** The form as a designer's detail opens it (tag 1), or a store's (tag 2) without a designer. */
	static OrderActivity form(String storeId, String store, String designerId, String designer) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
				.putExtra("toOrderTag", designer == null ? 2 : 1).putExtra("toOrderCity", "深圳")
				.putExtra("toOrderStoreId", storeId).putExtra("toOrderStoreName", store)
				.putExtra("toOrderDesingerId", designerId).putExtra("toOrderDesingerName", designer);
		return Screens.open(OrderActivity.class, intent);
	}

	static String label(OrderActivity order, int id) {
		return ((TextView) order.findViewById(id)).getText().toString();
	}

	/** Opens the time picker; its grid once the day's times are shown. */
	static GridView times(OrderActivity order) {
		Screens.click(order.findViewById(R.id.order_time_button));
		GridView grid = (GridView) order.findViewById(R.id.order_time_grid);
		Screens.until(() -> grid.getAdapter() != null);
		return grid;
	}

	/** Picks the time at the position of today's times. */
	static void pickTime(OrderActivity order, int position) {
		GridView grid = times(order);
		grid.performItemClick(null, position, 0);
		Screens.until(() -> order.findViewById(R.id.order_time_grid) == null);
	}

	/** Opens a list picker of the form; its list once loaded. */
	static ListView picker(OrderActivity order, int button) {
		Screens.click(order.findViewById(button));
		Screens.later(300);
		ListView list = ((PullToRefreshListView) order.findViewById(R.id.list_order)).getRefreshableView();
		Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	/** Ticks the services at these positions of the store's list, then confirms. */
	static void pickServices(OrderActivity order, int... positions) {
		ListView list = picker(order, R.id.order_service_button);
		for (int position : positions) {
			list.performItemClick(null, position + 1, 0);
		}
		Screens.click(order.findViewById(R.id.edit_service_commit));
	}

	@Test
	public void aBookedTimeShowsFullWithTheDesignerAndAtTheStore() {
		OrderActivity order = form("1", "福田旗舰店", "13900000011", "王磊");
		pickTime(order, 0);
		pickServices(order, 0);
		Screens.click(order.findViewById(R.id.order_edit_commit_button));
		Screens.until(order::isFinishing);
		JSONObject booked = server.find("appointments", "id", "5");
		String day = booked.getString("arriveTime").substring(0, 10);
		JSONObject other = (JSONObject) booked.clone();
		other.put("designerUserId", "13900000012");
		other.put("arriveTime", day + " 11:00");
		server.table("appointments").add(other);

		GridView designer = times(form("1", "福田旗舰店", "13900000011", "王磊"));
		assertEquals("10:00满", designer.getAdapter().getItem(0));
		assertFalse(designer.getAdapter().isEnabled(0));
		assertTrue(designer.getAdapter().isEnabled(1));
		GridView store = times(form("1", "福田旗舰店", null, null));
		assertFalse(store.getAdapter().isEnabled(0));
		assertEquals("11:00满", store.getAdapter().getItem(1));
		assertTrue(store.getAdapter().isEnabled(2));
	}

	@Test
	public void aMissingChoiceIsRefusedInOrder() {
		OrderActivity order = form("2", "南山店", null, null);
		Screens.click(order.findViewById(R.id.order_edit_commit_button));
		assertEquals("请选择预约时间", Screens.toast());
		pickTime(order, 3);
		assertTrue(label(order, R.id.order_time_text_edit).endsWith(" 13:00"));
		Screens.click(order.findViewById(R.id.order_edit_commit_button));
		assertEquals("请选择服务项目", Screens.toast());
		pickServices(order, 0, 1, 0);
		assertEquals("(护理)", label(order, R.id.order_service_text_edit));
		assertEquals(4, server.table("appointments").size());
	}

	@Test
	public void aTimeTakenMeanwhileIsRefusedByTheServer() {
		OrderActivity order = form("2", "南山店", null, null);
		pickTime(order, 0);
		pickServices(order, 1);
		JSONObject taken = (JSONObject) server.find("appointments", "id", "2").clone();
		taken.put("branchId", "2");
		taken.put("arriveTime", order.getCurrentMyTimeVo().getTime());
		server.table("appointments").add(taken);
		Screens.click(order.findViewById(R.id.order_edit_commit_button));
		Screens.until(() -> "该时间已被预约，请选择其他时间".equals(Screens.toast()));
		assertFalse(order.isFinishing());
	}
}
