/*
 * Drives the store detail screen against the stub server. The `store` helper opens the screen by
 * branch id and waits until its list has an adapter. Store "1" is checked for its loaded content
 * and for how a designer row, booking and consulting hand off to other screens. Store "3" covers a
 * store with no photos or prices, and a consult that only toasts a phone number. Booking is
 * checked twice in order: first logged out, where only a dialog appears, then after login.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.view.MyGallery;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A store: its details, prices and designers, consulting and booking it. */
@RunWith(HostRunner.class)
public class StoreDetailTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test so every test starts from the server's seeded records; the
		// returned server is not kept because no test here edits its tables.
		Screens.server();
	}

	/** The store as a row of the stores tab opens it, loaded. */
	private static StoreDetailActivity store(String branchId) {
		// The wait on the adapter is what tells the tests the store has loaded; without it, view
		// checks could run against an empty screen.
		StoreDetailActivity store = Screens.open(StoreDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("branchId", branchId));
		ListView list = ((PullToRefreshListView) store.findViewById(R.id.list_store)).getRefreshableView();
		Screens.until(() -> list.getAdapter() != null);
		return store;
	}

	@Test
	public void theStoreShowsPhotosRatingsContactsPricesAndDesigners() {
		Screens.start();
		StoreDetailActivity store = store("1");
		// Store "1" has three gallery entries, while store "3" in the next test has none and hides
		// the gallery.
		assertEquals(3, ((MyGallery) store.findViewById(R.id.store_gallery)).getAdapter().getCount());
		assertEquals(4.5f, ((RatingBar) store.findViewById(R.id.stroe_detail_ratingBar1)).getRating(), 0);
		// The expected string has one line per text view under the gallery's parent, in view
		// order, so adding, removing or reordering a text in that header changes it.
		assertEquals("福田旗舰店\n环境：8.6\n服务：9.0\n0755-88880001\n在线咨询\n深圳市福田区深南大道1001号\n造型师(共2个)\n",
				Screens.texts((View) store.findViewById(R.id.store_gallery).getParent()));
		assertEquals(3, ((AdapterView<?>) store.findViewById(R.id.gridview)).getAdapter().getCount());

		ListView list = ((PullToRefreshListView) store.findViewById(R.id.list_store)).getRefreshableView();
		// The click passes position 3 and id 3 with no row view; the intent must then name
		// designer 13900000012, so the designer rows' position depends on how many rows come
		// before them in the list.
		list.performItemClick(null, 3, 3);
		Intent designer = Screens.nextIntent();
		assertEquals(DesignerDetailActivity.class.getName(), designer.getComponent().getClassName());
		assertEquals("13900000012", designer.getStringExtra("designerUserId"));
	}

	@Test
	public void aStoreWithoutPhotosOrPricesShowsItsMainPhotoAndNoPriceList() {
		Screens.start();
		StoreDetailActivity store = store("3");
		// With no photos the single header image stands in for the gallery, and the price block is
		// hidden as well.
		assertTrue(store.findViewById(R.id.store_header_image).isShown());
		assertEquals(View.GONE, store.findViewById(R.id.store_gallery).getVisibility());
		assertEquals(View.GONE, store.findViewById(R.id.pricelist_rel).getVisibility());
	}

	@Test
	public void anUnknownStoreSaysSoAndOffersARetry() {
		Screens.start();
		StoreDetailActivity store = Screens.open(StoreDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("branchId", "99"));
		// Two separate waits: the toast may appear before the retry view is shown.
		Screens.until(() -> "门店不存在".equals(Screens.toast()));
		Screens.until(() -> store.findViewById(R.id.app_defeat_toast).isShown());
	}

	@Test
	public void bookingAsksToLogInFirstThenOpensTheBookingWithTheStore() {
		Screens.start();
		Screens.click(store("1").findViewById(R.id.designer_bottom_order_button));
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With nothing started, the booking intent read after login is the only one in the queue.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Screens.login("13800000001", "123456");
		// A new store screen is opened after login, so the booking is made from a screen created
		// while logged in.
		Screens.click(store("1").findViewById(R.id.designer_bottom_order_button));
		Intent order = Screens.nextIntent();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(2, order.getIntExtra("toOrderTag", 0));
		// The three extras are joined into one string so a failure shows city, store id and store
		// name together.
		assertEquals("深圳 1 福田旗舰店", order.getStringExtra("toOrderCity") + " " + order.getStringExtra("toOrderStoreId") + " "
				+ order.getStringExtra("toOrderStoreName"));
	}

	@Test
	public void consultOpensAChatWithTheStoresManagerOrAsksToCall() {
		Screens.login("13800000001", "123456");
		Screens.click(store("1").findViewById(R.id.store_detail_consult_text));
		Intent chat = Screens.nextIntent();
		// The chat target and title are read as query parameters of the intent's data URI, not as
		// extras.
		assertEquals("13700000001", chat.getData().getQueryParameter("targetId"));
		assertEquals("福田店客服", chat.getData().getQueryParameter("title"));

		Screens.click(store("3").findViewById(R.id.store_detail_consult_text));
		// Store "3" gets no chat intent; the consult ends in a toast that includes the store's
		// phone number.
		Screens.until(() -> "客服不在线，请拨打020-66660003咨询".equals(Screens.toast()));
	}
}
