/*
 * Tests the favourites screen against a stub server: a test seeds collect rows, logs in, opens the
 * screen from the Me tab and reads the works and designers tabs. collect writes a collect row for
 * the first test user, favourites opens the screen, list finds a tab's pull-to-refresh list, and
 * rows lays that list out and reads its texts; CollectionWorkDetailTest reuses all four. Seeding
 * has to happen before favourites is called, since the tabs fetch their pages when the screen
 * opens, and the server is replaced before every test.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.fragment.CollectionDesingerFragment;
import com.evnenor.phone.customer.fragment.CollectionWorkFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/** Favourites: the works and designers tabs, removing one, paging, and what is gone. */
@RunWith(HostRunner.class)
public class CollectionTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	/** A collect of user 13800000001: type "2" a work, "1" a designer. */
	static void collect(StubServer server, String id, String type, String target, String time) {
		// The ordered JSONObject keeps the fields in insertion order.
		JSONObject row = new JSONObject(true);
		row.put("collectId", id);
		row.put("userId", "13800000001");
		row.put("type", type);
		// The target field follows the type: "2" stores workId, any other value designerUserId, so
		// a mistyped type files the target as a designer.
		row.put("2".equals(type) ? "workId" : "designerUserId", target);
		row.put("collectTime", time);
		server.table("collects").add(row);
	}

	/** The favourites as the Me tab opens them, for the logged-in user. */
	static CollectionActivity favourites() throws Exception {
		Screens.login("13800000001", "123456");
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMe));
		Screens.click(home.findViewById(R.id.me_collection_button));
		return (CollectionActivity) Screens.next();
	}

	/** The list of one tab of the favourites. */
	static PullToRefreshListView list(CollectionActivity favourites, Class<?> tab) {
		for (Fragment fragment : favourites.getSupportFragmentManager().getFragments()) {
			// isInstance, unlike the exact match in AccountTest, also accepts subclasses; null
			// comes back when no fragment matches.
			if (tab.isInstance(fragment)) {
				return (PullToRefreshListView) fragment.getView().findViewById(R.id.list_detial_work);
			}
		}
		return null;
	}

	/** The texts of the list's rows, laid out as on a long screen. */
	static String rows(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// Unspecified measure and a 20000-pixel layout give every row a child view, for texts and
		// for getChildAt.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 20000);
		return Screens.texts(rows);
	}

	@Test
	public void theMeTabShowsTheCollectedWorksAndDesignersAndARemovedWorkLeaves() throws Exception {
		collect(server, "1", "2", "1", "2015-03-10 10:00:00");
		collect(server, "2", "2", "3", "2015-03-11 10:00:00");
		collect(server, "3", "1", "13900000012", "2015-03-12 10:00:00");
		CollectionActivity favourites = favourites();
		PullToRefreshListView works = list(favourites, CollectionWorkFragment.class);
		Screens.until(() -> works.getRefreshableView().getAdapter() != null);
		// Newest collect first: work 3, collected on the 11th, leads, then work 1; the last number
		// of each row is its collect count.
		assertEquals("共2张\n标签：卷发 染色 \n4\n1\n2\n共3张\n标签：短发 清爽 \n6\n2\n3\n", rows(works));

		// Child 0 is the list's header, so child 1 is the first record, the collect of work 3.
		Screens.click(works.getRefreshableView().getChildAt(1).findViewById(R.id.work_delete));
		assertEquals("确定要删除该作品吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Screens.until(() -> "已删除".equals(Screens.toast()));
		assertEquals("共3张\n标签：短发 清爽 \n6\n2\n3\n", rows(works));
		// The delete removed collect 2 on the server and took work 3's collect count from 2 to 1.
		assertNull(server.find("collects", "collectId", "2"));
		assertEquals("1", server.find("works", "workId", "3").getString("collectNum"));

		Screens.click(favourites.findViewById(R.id.store_good_button));
		PullToRefreshListView designers = list(favourites, CollectionDesingerFragment.class);
		Screens.until(() -> designers.getRefreshableView().getAdapter() != null);
		// The designers tab shows the type "1" collect with its collect time.
		assertEquals("陈静\n高级造型师\n收藏时间：2015-03-12 10:00:00\n", rows(designers));
		// Position 1 skips the header; the click has to carry that designer's id to the detail
		// screen.
		designers.getRefreshableView().performItemClick(null, 1, 1);
		Intent designer = Screens.nextIntent();
		assertEquals(DesignerDetailActivity.class.getName(), designer.getComponent().getClassName());
		assertEquals("13900000012", designer.getStringExtra("designerUserId"));
	}

	/** Opened again once the app's process was gone (no app state), it hands over to the start screen. */
	@Test
	public void reopenedAfterTheAppWasGoneItGoesBackToTheStart() {
		// With no login or start there is no app state, so the activity finishes at once and
		// starts the welcome screen.
		CollectionActivity favourites = Screens.open(CollectionActivity.class);
		assertTrue(favourites.isFinishing());
		assertEquals(WelcomeActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
	}

	@Test
	public void theLastRowLoadsTheNextPage() throws Exception {
		for (int i = 10; i < 22; i++) {
			// Each clone of work 2 gets a new id, a tag naming its number, and a collect dated
			// March i, twelve in all.
			JSONObject work = (JSONObject) server.find("works", "workId", "2").clone();
			work.put("workId", String.valueOf(i));
			work.put("tags", "作品" + i);
			server.table("works").add(work);
			collect(server, String.valueOf(i), "2", String.valueOf(i), "2015-03-" + i + " 10:00:00");
		}
		PullToRefreshListView works = list(favourites(), CollectionWorkFragment.class);
		Screens.until(() -> works.getRefreshableView().getAdapter() != null);
		// Minus 2 for the two entries besides the records: the first page holds 10 of the 12
		// works.
		assertEquals(10, works.getRefreshableView().getAdapter().getCount() - 2);
		Screens.scrollToEnd(works);
		// Newest first, so work 10, collected earliest, ends the list once the second page of 2
		// has been appended.
		Screens.until(() -> rows(works).endsWith("标签：作品10 \n1\n0\n0\n"));
		assertEquals(12, works.getRefreshableView().getAdapter().getCount() - 2);
	}

	@Test
	public void whatIsGoneFromTheCatalogueIsMarkedAndDoesNotOpen() throws Exception {
		// The test expects work 99 and the designer id below to be absent from the stub's
		// catalogue, so their rows stand for entries gone since they were collected.
		collect(server, "1", "2", "99", "2015-03-10 10:00:00");
		collect(server, "2", "1", "13900000099", "2015-03-10 10:00:00");
		CollectionActivity favourites = favourites();
		PullToRefreshListView works = list(favourites, CollectionWorkFragment.class);
		PullToRefreshListView designers = list(favourites, CollectionDesingerFragment.class);
		Screens.until(() -> works.getRefreshableView().getAdapter() != null && designers.getRefreshableView().getAdapter() != null);
		// Laid out just so getChildAt finds the row views below; the returned texts are not used.
		rows(works);
		rows(designers);
		assertEquals(View.VISIBLE, works.getRefreshableView().getChildAt(1).findViewById(R.id.work_prompt).getVisibility());
		assertEquals(View.VISIBLE, designers.getRefreshableView().getChildAt(1).findViewById(R.id.work_prompt).getVisibility());

		// A gone entry answers a tap with a toast and opens nothing, checked once both tabs have
		// been tapped.
		works.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals("该信息已失效", Screens.toast());
		designers.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals("该造型师信息已失效", Screens.toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void withoutFavouritesEachTabSaysSo() throws Exception {
		CollectionActivity favourites = favourites();
		for (Class<?> tab : new Class<?>[] { CollectionWorkFragment.class, CollectionDesingerFragment.class }) {
			// The list's parent is the tab's page, which also holds the empty-state view.
			View page = (View) list(favourites, tab).getParent();
			Screens.until(() -> page.findViewById(R.id.app_toast).getVisibility() == View.VISIBLE);
			assertEquals("暂无记录\n", Screens.texts(page));
		}
	}
}
