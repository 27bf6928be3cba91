/*
 * Drives the hair shop screens against a stub server, logged in as a fixture user. It checks the
 * product list, the cart with its confirm-then-delete flow, and the order list, including a second
 * user who has no orders. The shared rows helper waits for a list's adapter to fill, lays the list
 * out so its rows exist as child views, and flattens their texts into one newline-joined string
 * that each test compares whole.
 */
package com.evnenor.phone.designer.bughair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/** The hair shop: products, the cart (and deleting from it) and the orders of the user. */
@RunWith(HostRunner.class)
public class ShopTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		Screens.login("13800000001", "123456");
	}

	private static String rows(MyHairShopActivity shop) {
		ListView list = shop.findViewById(R.id.shop_list);
		Screens.until(() -> list.getAdapter().getCount() > 0);
		// Without a measure and layout pass the ListView creates no row children, so the text read
		// would find nothing; a 480x2000 frame is tall enough for every row of these short fixture
		// lists.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return Screens.texts(list);
	}

	@Test
	public void theShopListsTheProducts() {
		MyHairShopActivity shop = Screens.open(MyHairShopActivity.class);
		assertEquals("修护洗发水\n¥68.00\n定型发蜡\n¥45.00\n真人发假发\n¥399.00\n", rows(shop));
	}

	@Test
	public void theCartListsTheUsersLinesAndDeletesOneAfterAsking() {
		ShopCarActivity cart = Screens.open(ShopCarActivity.class);
		assertEquals("修护洗发水\n¥68.00 × 2\n删除\n定型发蜡\n¥45.00 × 1\n删除\n", rows(cart));

		ListView list = cart.findViewById(R.id.shop_list);
		// The delete button on the first row only opens a confirm dialog; the positive button
		// performs the delete, after which one adapter row and one server cart line, with cartId
		// 2, remain.
		Screens.click(list.getChildAt(0).findViewById(R.id.shop_item_delete));
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Screens.until(() -> "已删除".equals(Screens.toast()));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, server.table("carts").size());
		assertEquals("2", server.table("carts").getJSONObject(0).getString("cartId"));
	}

	@Test
	public void theOrdersListTheUsersOrdersAndAnEmptyListSaysSo() {
		assertEquals("订单号：201503080001\n2015-03-08 14:00:00  ¥181.00\n", rows(Screens.open(BillActivity.class)));

		Screens.login("13800000002", "654321");
		BillActivity none = Screens.open(BillActivity.class);
		// The second user has no orders, so the screen is expected to show its progress layout and
		// then the empty-list text while the adapter stays empty.
		Screens.until(() -> none.findViewById(R.id.app_progressbar_layout).isShown());
		Screens.until(() -> Screens.texts(none).contains("暂无记录"));
		assertTrue(((ListView) none.findViewById(R.id.shop_list)).getAdapter().isEmpty());
	}
}
