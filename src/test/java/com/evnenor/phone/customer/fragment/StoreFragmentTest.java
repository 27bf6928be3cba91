/*
 * Tests the stores tab against the stub server's branches table. `storesTab` opens a new home
 * screen, switches to the tab and waits for the first page. It also stores the tab's root view in
 * `tab`, which tests use to reach the sort, city and search controls. `tab` must therefore be set
 * by `storesTab` before use, and each call replaces it. `names` renders the visible rows as "name
 * distance" lines in list order, and the assertions compare them exactly.
 */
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
import com.evnenor.phone.customer.activity.SearchActivity;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** The stores tab: the paged list, its two sorts, the city popup, search, and a row. */
@RunWith(HostRunner.class)
public class StoreFragmentTest {

	private StubServer server;
	/**
	 * Null until the first `storesTab` call; it then points at the tab of the latest home screen.
	 */
	private View tab;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		// Runs once per test, before any home screen is opened.
		Screens.start();
	}

	/** The stores tab of a new home screen, its first page loaded. */
	private PullToRefreshListView storesTab() {
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgFind));
		PullToRefreshListView list = home.findViewById(R.id.list_store);
		Screens.until(() -> list.getRefreshableView().getAdapter() != null);
		// The tab's root is taken as the list's grandparent, so a change in nesting breaks every
		// lookup through `tab`.
		tab = (View) list.getParent().getParent();
		return list;
	}

	private static String names(PullToRefreshListView list) {
		return Screens.rows(list, R.id.movie_item_name, R.id.order_sotre_distance);
	}

	@Test
	public void nearestFirstThenBestRatedFirst() throws Exception {
		// The location is set before the tab opens, so distances are measured from this point: 0,
		// 13 and 91 km for the three seeded stores.
		Screens.locate(22.5333, 113.9305);
		PullToRefreshListView list = storesTab();
		assertEquals("南山店 0公里\n福田旗舰店 13公里\n天河店 91公里\n", names(list));

		Screens.click(tab.findViewById(R.id.store_good_button));
		// The best-rated sort gives the reverse order here, after a reload, hence the wait.
		Screens.until(() -> names(list).equals("天河店 91公里\n福田旗舰店 13公里\n南山店 0公里\n"));
	}

	@Test
	public void theLastRowLoadsTheNextPageAndPullingDownRefreshes() {
		// Eleven copies of branch "3" with ids 4 to 14 make fourteen branches, more than one page.
		for (int i = 4; i <= 14; i++) {
			JSONObject store = (JSONObject) server.find("branches", "branchId", "3").clone();
			store.put("branchId", String.valueOf(i));
			store.put("name", "分店" + i);
			server.table("branches").add(store);
		}
		PullToRefreshListView list = storesTab();
		// `getCount` on the refreshable view also counts any header and footer rows, so 12 and 16
		// are list rows, not branches.
		assertEquals(12, list.getRefreshableView().getCount());
		Screens.scrollToEnd(list);
		// The last clone shows as unknown distance because no location was set in this test.
		Screens.until(() -> names(list).endsWith("分店14 未知\n"));
		assertEquals(16, list.getRefreshableView().getCount());

		// After the rename, pulling down reloads from the first page, so the count drops back to
		// 12.
		server.find("branches", "branchId", "1").put("name", "福田新店");
		Screens.pullDown(list);
		Screens.until(() -> names(list).startsWith("福田新店"));
		assertEquals(12, list.getRefreshableView().getCount());
	}

	@Test
	public void theCityChosenFiltersTheListAndIsRemembered() {
		PullToRefreshListView list = storesTab();
		Screens.click(tab.findViewById(R.id.store_city_select));
		Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView cities = popup.getContentView().findViewById(R.id.citylist);
		assertEquals(2, cities.getAdapter().getCount());
		// Position 1 in the two-city popup is the second city.
		cities.performItemClick(null, 1, 1);
		assertEquals("当前搜索城市已定位到广州", Screens.toast());
		Screens.until(() -> names(list).equals("天河店 未知\n"));
		assertTrue(!popup.isShowing());
		// The chosen city is kept both in preferences and at index 1 of the application's city
		// array.
		assertEquals("广州", Screens.sp().getString("city", ""));
		assertEquals("广州", MyApplication.getInstance().getCityArrays()[1]);

		// A new home screen still filters by the saved city, and the new `tab` shows it in the
		// selector.
		assertEquals("天河店 未知\n", names(storesTab()));
		assertEquals("广州", ((TextView) tab.findViewById(R.id.store_city_select)).getText());
	}

	@Test
	public void searchGoesWithTheCityAndARowOpensTheStore() {
		PullToRefreshListView list = storesTab();
		Screens.click(tab.findViewById(R.id.more_header_setting));
		Intent search = Screens.nextIntent();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// No city was chosen in this test, so the search gets an empty city.
		assertEquals("", search.getStringExtra("city"));

		// Position 2 leads to branch "2".
		list.getRefreshableView().performItemClick(null, 2, 2);
		Intent detail = Screens.nextIntent();
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("branchId"));
	}
}
