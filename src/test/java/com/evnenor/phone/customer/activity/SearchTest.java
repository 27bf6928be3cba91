/*
 * Tests the store search, opened with the tab's city as an extra, against the stub server. The
 * found helper waits for the list's adapter and returns the store names, one per line, and each
 * test then checks those names, the detail intent a row starts, or the toast and empty text shown
 * when a search gives nothing.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The store search of the stores tab: by keyword, in the tab's city. */
@RunWith(HostRunner.class)
public class SearchTest {

	@Before
	public void setUp() throws Exception {
		Screens.server();
		Screens.start();
	}

	/**
	 * The city extra limits the results; with an empty city, the second test still finds a store
	 * by its address.
	 */
	private static SearchActivity search(String city) {
		return Screens.open(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("city", city));
	}

	private static String found(SearchActivity search) {
		PullToRefreshListView list = search.findViewById(R.id.search_body_list);
		Screens.until(() -> list.getRefreshableView().getAdapter() != null);
		return Screens.rows(list, R.id.movie_item_name);
	}

	@Test
	public void aKeywordFindsTheStoresOfTheCityAndARowOpensTheStore() {
		SearchActivity search = search("深圳");
		Screens.type(search.findViewById(R.id.search_search_edit), "店");
		Screens.click(search.findViewById(R.id.search_searchPic_search));
		assertEquals("福田旗舰店\n南山店\n", found(search));

		((PullToRefreshListView) search.findViewById(R.id.search_body_list)).getRefreshableView().performItemClick(null, 2, 2);
		Intent detail = Screens.nextIntent();
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("branchId"));
	}

	@Test
	public void theKeyboardsActionKeyFindsByAddressAndNothingFoundSaysSo() {
		SearchActivity search = search("");
		EditText edit = search.findViewById(R.id.search_search_edit);
		Screens.type(edit, "天河路");
		edit.onEditorAction(edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		assertEquals("天河店\n", found(search));

		Screens.type(edit, "北京");
		Screens.click(search.findViewById(R.id.search_searchPic_search));
		// A keyword with no match shows 没有找到相关门店 in the screen's texts, not a toast.
		Screens.until(() -> Screens.texts(search).contains("没有找到相关门店"));
		// A keyword of only a space is refused at once with a toast, since the assertion needs no
		// wait.
		Screens.type(edit, " ");
		Screens.click(search.findViewById(R.id.search_searchPic_search));
		assertEquals("请输入您要查询的内容", Screens.toast());
	}
}
