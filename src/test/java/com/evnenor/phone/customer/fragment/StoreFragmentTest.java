package com.evnenor.phone.customer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** The stores tab: the paged list, its two sorts, the city popup, and a row leading to the store. */
@RunWith(HostRunner.class)
public class StoreFragmentTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		Screens.start();
	}

	/** The stores tab of a new home screen, its first page loaded. */
	private static PullToRefreshListView storesTab() {
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgFind));
		PullToRefreshListView list = home.findViewById(R.id.list_store);
		Screens.until(() -> list.getRefreshableView().getAdapter() != null);
		return list;
	}

	/** The names of the stores the list shows, one a line. */
	static String names(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 8000);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View name = rows.getChildAt(i).findViewById(R.id.movie_item_name);
			if (name != null) {
				names.append(((TextView) name).getText()).append(' ')
						.append(((TextView) rows.getChildAt(i).findViewById(R.id.order_sotre_distance)).getText()).append('\n');
			}
		}
		return names.toString();
	}

	@Test
	public void nearestFirstThenBestRatedFirst() throws Exception {
		Screens.locate(22.5333, 113.9305);
		PullToRefreshListView list = storesTab();
		assertEquals("南山店 0公里\n福田旗舰店 13公里\n天河店 91公里\n", names(list));

		Screens.click(((View) list.getParent().getParent()).findViewById(R.id.store_good_button));
		Screens.until(() -> names(list).startsWith("天河店"));
		assertEquals("天河店 91公里\n福田旗舰店 13公里\n南山店 0公里\n", names(list));
	}

	@Test
	public void anUnlocatedPhoneSeesNoDistances() {
		assertEquals("福田旗舰店 未知\n南山店 未知\n天河店 未知\n", names(storesTab()));
	}

	@Test
	public void theLastRowLoadsTheNextPageAndPullingDownRefreshes() {
		for (int i = 4; i <= 14; i++) {
			JSONObject store = (JSONObject) server.find("branches", "branchId", "3").clone();
			store.put("branchId", String.valueOf(i));
			store.put("name", "分店" + i);
			server.table("branches").add(store);
		}
		PullToRefreshListView list = storesTab();
		assertEquals(10, list.getRefreshableView().getAdapter().getCount() - 2);
		Screens.scrollToEnd(list);
		Screens.until(() -> names(list).endsWith("分店14 未知\n"));
		assertEquals(14, list.getRefreshableView().getAdapter().getCount() - 2);

		server.find("branches", "branchId", "1").put("name", "福田新店");
		Screens.pullDown(list);
		Screens.until(() -> names(list).startsWith("福田新店"));
		assertEquals(10, list.getRefreshableView().getAdapter().getCount() - 2);
	}

	@Test
	public void theCityChosenFiltersTheListAndIsRemembered() {
		PullToRefreshListView list = storesTab();
		View tab = (View) list.getParent().getParent();
		Screens.click(tab.findViewById(R.id.store_city_select));
		Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView cities = popup.getContentView().findViewById(R.id.citylist);
		assertEquals(2, cities.getAdapter().getCount());
		assertEquals("广州", cities.getAdapter().getItem(1));
		cities.performItemClick(null, 1, 1);
		assertEquals("当前搜索城市已定位到广州", Screens.toast());
		Screens.until(() -> names(list).equals("天河店 未知\n"));
		assertTrue(!popup.isShowing());
		assertEquals("广州", Screens.sp().getString("city", ""));
		assertEquals(2, MyApplication.getInstance().getCityArrays().length);

		PullToRefreshListView again = storesTab();
		assertEquals("广州", ((TextView) ((View) again.getParent().getParent()).findViewById(R.id.store_city_select)).getText());
		assertEquals("天河店 未知\n", names(again));
	}

	@Test
	public void searchGoesWithTheCityAndARowOpensTheStore() {
		PullToRefreshListView list = storesTab();
		Screens.click(((View) list.getParent().getParent()).findViewById(R.id.more_header_setting));
		Intent search = Screens.nextIntent();
		assertEquals("com.evnenor.phone.customer.activity.SearchActivity", search.getComponent().getClassName());
		assertEquals("", search.getStringExtra("city"));

		list.getRefreshableView().performItemClick(null, 2, 2);
		Intent detail = Screens.nextIntent();
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("branchId"));
	}
}
