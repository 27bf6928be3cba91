/*
 * Tests the designer search against the stub server while logged out. The search helper types a
 * keyword, clicks search, waits for the progress bar to hide and renders the result rows as text,
 * one designer per line. The history of keywords lives in preferences under
 * search_designer_history, joined by ~, and the tests seed and read that string directly.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubserver.StubServer;

/** The designer search: by keyword, in the remembered city, with a history of at most 10. */
@RunWith(HostRunner.class)
public class SearchDesingerTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		Screens.start();
	}

	private static PullToRefreshListView list(SearchDesingerActivity search) {
		return search.findViewById(R.id.search_body_list);
	}

	/** Types the keyword and presses the search button; the designers found, one a line. */
	private static String search(SearchDesingerActivity search, String keyword) {
		Screens.type(search.findViewById(R.id.search_search_edit), keyword);
		Screens.click(search.findViewById(R.id.search_searchPic_search));
		Screens.until(() -> !search.findViewById(R.id.app_progressbar).isShown());
		return DesignerTest.rows(list(search));
	}

	@Test
	public void aKeywordFindsTheDesignersWithTheirDistanceAndARowOpensOne() throws Exception {
		// With a location set, each row ends with the distance; without one, as in the other
		// tests, the distance is empty and the row ends with a space.
		Screens.locate(22.5333, 113.9305);
		SearchDesingerActivity search = Screens.open(SearchDesingerActivity.class);
		assertEquals("王磊 福田旗舰店 13公里\n", search(search, "王"));

		// Position 0 is the pull-to-refresh header, so 1 is the first designer.
		list(search).getRefreshableView().performItemClick(null, 1, 1);
		Intent detail = Screens.nextIntent();
		assertEquals(DesignerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("13900000011", detail.getStringExtra("designerUserId"));
	}

	@Test
	public void theKeyboardsActionKeySearchesInTheRememberedCity() {
		// The remembered city is 广州, so 敏 finds only 赵敏 of 天河店, and 王 finds nobody there, which
		// shows 暂无记录.
		Screens.sp().edit().putString("city", "广州").commit();
		SearchDesingerActivity search = Screens.open(SearchDesingerActivity.class);
		EditText edit = search.findViewById(R.id.search_search_edit);
		Screens.type(edit, "敏");
		// Passes the edit's own IME action, as pressing the keyboard's action key would.
		edit.onEditorAction(edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		Screens.until(() -> list(search).getRefreshableView().getAdapter() != null);
		assertEquals("赵敏 天河店 \n", DesignerTest.rows(list(search)));

		search(search, "王");
		assertEquals("暂无记录", ((TextView) search.findViewById(R.id.app_toast)).getText().toString());
		assertTrue(search.findViewById(R.id.app_toast).isShown());
	}

	@Test
	public void theHistoryKeepsTheLastTenAndIsOfferedAndCleared() {
		// With ten stored keywords, a new one drops the oldest, k1, and goes last; a repeated
		// keyword, k5, moves to the end instead of appearing twice.
		Screens.sp().edit().putString("search_designer_history", "k1~k2~k3~k4~k5~k6~k7~k8~k9~k10").commit();
		SearchDesingerActivity search = Screens.open(SearchDesingerActivity.class);
		search(search, "王");
		assertEquals("k2~k3~k4~k5~k6~k7~k8~k9~k10~王", Screens.sp().getString("search_designer_history", ""));
		search(search, "k5");
		assertEquals("k2~k3~k4~k6~k7~k8~k9~k10~王~k5", Screens.sp().getString("search_designer_history", ""));

		SearchDesingerActivity again = Screens.open(SearchDesingerActivity.class);
		View history = again.findViewById(R.id.search_history_listview_lin);
		assertEquals(View.VISIBLE, history.getVisibility());
		ListView keywords = again.findViewById(R.id.search_history_listview);
		assertEquals(10, keywords.getAdapter().getCount());
		// Position 1 yields 王, the keyword before the latest k5, so the list shows the newest
		// first.
		keywords.performItemClick(null, 1, 1);
		Screens.until(() -> list(again).getRefreshableView().getAdapter() != null);
		assertEquals("王", ((EditText) again.findViewById(R.id.search_search_edit)).getText().toString());
		assertEquals("王磊 福田旗舰店 \n", DesignerTest.rows(list(again)));

		Screens.click(again.findViewById(R.id.search_search_edit));
		Screens.click(again.findViewById(R.id.clear_button));
		// The default "x" tells an empty string apart from a missing key; clearing leaves an empty
		// string, hides the block and empties the adapter.
		assertEquals("", Screens.sp().getString("search_designer_history", "x"));
		assertEquals(View.INVISIBLE, history.getVisibility());
		assertEquals(0, keywords.getAdapter().getCount());
	}

	@Test
	public void aNewKeywordAfterScrollingToTheEndStartsAgainAtTheFirstPage() {
		// Adds eight clones named 西门1 to 西门8; all eight come back, and scrolling to the end brings
		// the last-page toast. The next keyword starts again at the first page, so only 王磊 is
		// listed and nothing is appended to the old rows.
		for (int i = 1; i <= 8; i++) {
			JSONObject designer = (JSONObject) server.find("designers", "userId", "13900000012").clone();
			designer.put("userId", "1390000010" + i);
			designer.put("name", "西门" + i);
			server.table("designers").add(designer);
		}
		SearchDesingerActivity search = Screens.open(SearchDesingerActivity.class);
		assertEquals(8, search(search, "西门").split("\n").length);
		Screens.scrollToEnd(list(search));
		Screens.until(() -> "已经是最后一页了".equals(Screens.toast()));

		assertEquals("王磊 福田旗舰店 \n", search(search, "王"));
	}
}
