/*
 * Drives the designers list screen against the stub server. Each test opens it from the Home tab
 * through designers(), which waits for the list adapter to appear, then reads the rows as text
 * through rows(). The tests cover three things: the default distance order and the switch to the
 * rating order, the city popup that filters the list and stores its choice in shared preferences,
 * and the search and row clicks that launch other activities.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The designers of the Home tab: the list, its two sorts, the city popup, search, a row. */
@RunWith(HostRunner.class)
public class DesignerTest {

	@Before
	public void setUp() throws Exception {
		Screens.server();
		Screens.start();
	}

	/** The designers screen as the Home tab opens it, its first page loaded. */
	private static DesignerActivity designers() throws Exception {
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.home_desinger_button));
		DesignerActivity designers = (DesignerActivity) Screens.next();
		// The wait polls instead of assuming the first page loads synchronously. Returning earlier
		// would leave callers reading a list with no adapter to count.
		Screens.until(() -> list(designers).getRefreshableView().getAdapter() != null);
		return designers;
	}

	private static PullToRefreshListView list(DesignerActivity designers) {
		return designers.findViewById(R.id.list_store);
	}

	/** Each designer the list shows: name, store and distance. */
	static String rows(PullToRefreshListView list) {
		// Each row becomes its three fields joined by spaces, ending in a newline, as the expected
		// strings show (name, store, then a distance such as "13公里").
		return Screens.rows(list, R.id.movie_item_name, R.id.store_name, R.id.order_desinger_distance);
	}

	@Test
	public void nearestFirstThenBestRatedFirst() throws Exception {
		// A fixed location makes the distances deterministic. The first row is at 0 km and the
		// others at 13 and 91 km.
		Screens.locate(22.5333, 113.9305);
		DesignerActivity designers = designers();
		assertEquals("刘洋 南山店 0公里\n王磊 福田旗舰店 13公里\n陈静 福田旗舰店 13公里\n赵敏 天河店 91公里\n", rows(list(designers)));

		// The rating button reloads the list asynchronously, hence until rather than assertEquals.
		// In the new order the 0 km row comes last, so the order no longer follows distance.
		Screens.click(designers.findViewById(R.id.store_good_button));
		Screens.until(() -> rows(list(designers))
				.equals("王磊 福田旗舰店 13公里\n赵敏 天河店 91公里\n陈静 福田旗舰店 13公里\n刘洋 南山店 0公里\n"));
	}

	@Test
	public void theCityChosenFiltersTheListAndIsRemembered() throws Exception {
		DesignerActivity designers = designers();
		Screens.click(designers.findViewById(R.id.store_city_select));
		// The popup appears only after the click is handled, so the test waits for the latest
		// popup window before reaching into its city list.
		Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.citylist)).performItemClick(null, 0, 0);
		assertEquals("当前搜索城市已定位到深圳", Screens.toast());
		// With a chosen city the distance column is blank, leaving a trailing space after each
		// store. The 91 km designer drops out, leaving three rows.
		String shenzhen = "王磊 福田旗舰店 \n陈静 福田旗舰店 \n刘洋 南山店 \n";
		Screens.until(() -> rows(list(designers)).equals(shenzhen));
		// The choice is persisted under the "city" key, which the next visit reads back.
		assertEquals("深圳", Screens.sp().getString("city", ""));

		// A second visit through Home starts with the saved city label and the same filtered rows,
		// without choosing again.
		DesignerActivity again = designers();
		assertEquals("深圳", ((TextView) again.findViewById(R.id.store_city_select)).getText());
		assertEquals(shenzhen, rows(list(again)));
	}

	@Test
	public void searchOpensTheDesignerSearchAndARowTheDesigner() throws Exception {
		DesignerActivity designers = designers();
		Screens.click(designers.findViewById(R.id.more_header_setting));
		assertEquals(SearchDesingerActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());

		// With four designer rows, position 4 is a row only if a header view sits ahead of them.
		list(designers).getRefreshableView().performItemClick(null, 4, 4);
		Intent detail = Screens.nextIntent();
		assertEquals(DesignerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("13900000014", detail.getStringExtra("designerUserId"));
	}
}
