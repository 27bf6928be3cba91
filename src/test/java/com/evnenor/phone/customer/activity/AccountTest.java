/*
 * Drives the account statement against a stub server: a test seeds or removes records, logs a user
 * in (or not), opens the statement from the Home tab's account button and reads what each tab's
 * list renders. statement opens the screen, page finds a tab's fragment view by exact class, and
 * rows waits for that tab's adapter, lays the list out and joins its texts. The server is replaced
 * before every test, and any change to its data has to come before the screen is opened or
 * retried, since the tabs fetch their pages when shown.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.fragment.AccountGoFragment;
import com.evnenor.phone.customer.fragment.AccountGoShopFragment;
import com.evnenor.phone.customer.fragment.AccountInFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/** The account statement: the balance, its three tabs, paging, a refusal and its retry; the login gates. */
@RunWith(HostRunner.class)
public class AccountTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	/** The statement as the Home tab's account button opens it. */
	private static AccountActivity statement(String userId, String password) throws Exception {
		// Login comes before opening Home; the last test shows the account button stopping at a
		// dialog when nobody is logged in.
		Screens.login(userId, password);
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.home_account_button));
		return (AccountActivity) Screens.next();
	}

	/** The page of one tab (the fragment's class exactly). */
	private static View page(AccountActivity account, Class<?> tab) {
		for (Fragment fragment : account.getSupportFragmentManager().getFragments()) {
			// Exact class match, not isInstance, so a subclass fragment is not picked; with no
			// match the caller gets null and its next findViewById throws a NullPointerException.
			if (fragment.getClass() == tab) {
				return fragment.getView();
			}
		}
		return null;
	}

	/** The texts of a tab's rows once its first page is there. */
	private static String rows(AccountActivity account, Class<?> tab) {
		ListView rows = ((PullToRefreshListView) page(account, tab).findViewById(R.id.list_detial_work)).getRefreshableView();
		// The adapter is the sign that the tab's first page has come back; reading sooner would
		// see an empty list.
		Screens.until(() -> rows.getAdapter() != null);
		// Measuring with 0, 0 (unspecified) and laying out 20000 pixels tall makes the ListView
		// create a child for every row, not just those a phone screen would fit, so texts sees
		// them all.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 20000);
		return Screens.texts(rows);
	}

	@Test
	public void theHomeTabShowsTheBalanceAndTheThreeRecordLists() throws Exception {
		AccountActivity account = statement("13800000001", "123456");
		assertEquals("2015-03-02\n烫发\n福田旗舰店/268.00元\n2015-02-10\n洗剪吹\n福田旗舰店/38.00元\n",
				rows(account, AccountGoFragment.class));
		assertEquals("余额：295.00元", account.account_user_money.getText().toString());
		Screens.click(account.findViewById(R.id.account_go_shop));
		assertEquals("2015-03-08\n假发\n南山店/99.00元\n", rows(account, AccountGoShopFragment.class));
		Screens.click(account.findViewById(R.id.account_in));
		assertEquals("2015-03-01\n南山店\n200.00元\n2015-02-01\n福田旗舰店\n500.00元\n",
				rows(account, AccountInFragment.class));
	}

	@Test
	public void theLastRowLoadsTheNextPage() throws Exception {
		// Twelve refills of 10.00 on January 10 to 21 for a user who starts with no records: a
		// first page of 10 and a second of 2.
		for (int i = 10; i < 22; i++) {
			JSONObject refill = new JSONObject();
			refill.put("userId", "13800000002");
			refill.put("branchId", "3");
			refill.put("refillTime", "2015-01-" + i + " 09:00:00");
			refill.put("fee", "10.00");
			server.table("refills").add(refill);
		}
		AccountActivity account = statement("13800000002", "654321");
		PullToRefreshListView list = (PullToRefreshListView) page(account, AccountInFragment.class).findViewById(R.id.list_detial_work);
		// Each record renders as three text lines (date, store, amount), so lines divided by 3
		// gives rows: 30 lines give 10, one page.
		assertEquals(10, rows(account, AccountInFragment.class).split("\n").length / 3);
		Screens.scrollToEnd(list);
		// Rows come newest first, so the oldest refill, January 10 at branch 3, closing the list
		// shows the second page was appended.
		Screens.until(() -> rows(account, AccountInFragment.class).endsWith("2015-01-10\n天河店\n10.00元\n"));
		// The adapter count holds two entries besides the records, hence minus 2: 14 minus 2 gives
		// the 12 refills.
		assertEquals(12, list.getRefreshableView().getAdapter().getCount() - 2);
		// 12 × 10.00 = 120.00, so the balance counts every refill added above.
		assertEquals("余额：120.00元", account.account_user_money.getText().toString());
	}

	@Test
	public void aUserWithoutRecordsSeesSoOnEachTab() throws Exception {
		AccountActivity account = statement("13800000002", "654321");
		for (Class<?> tab : new Class<?>[] { AccountGoFragment.class, AccountGoShopFragment.class, AccountInFragment.class }) {
			View page = page(account, tab);
			Screens.until(() -> page.findViewById(R.id.app_toast).getVisibility() == View.VISIBLE);
			assertEquals("暂无记录\n", Screens.texts(page));
		}
		// With no records the balance stays blank rather than showing 0.00.
		assertEquals("", account.account_user_money.getText().toString());
	}

	@Test
	public void aRefusedStatementOffersARetry() throws Exception {
		// The user row is kept so it can be put back for the retry.
		JSONObject user = server.find("users", "userId", "13800000001");
		Screens.login("13800000001", "123456");
		// Removed after login but before the statement loads, so the server refuses with 请先登录
		// while the app still holds the login.
		server.table("users").remove(user);
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.home_account_button));
		AccountActivity account = (AccountActivity) Screens.next();
		View page = page(account, AccountGoFragment.class);
		Screens.until(() -> page.findViewById(R.id.app_defeat_toast).getVisibility() == View.VISIBLE);
		assertEquals("请先登录", Screens.toast());

		// Restored before the retry prompt is tapped; the same page then reloads and shows the two
		// records.
		server.table("users").add(user);
		Screens.click(page.findViewById(R.id.app_defeat_toast));
		assertEquals("2015-03-02\n烫发\n福田旗舰店/268.00元\n2015-02-10\n洗剪吹\n福田旗舰店/38.00元\n",
				rows(account, AccountGoFragment.class));
	}

	@Test
	public void theStatementAndTheFavouritesAskToLogInFirst() {
		// Without a login both entries must stop at the 请先登录 dialog and start no activity.
		Screens.start();
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.home_account_button));
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.click(home.findViewById(R.id.imgMe));
		// Clears the remembered dialog so the next assertion reads the one the favourites button
		// raises, not the first again.
		ShadowAlertDialog.reset();
		Screens.click(home.findViewById(R.id.me_collection_button));
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
