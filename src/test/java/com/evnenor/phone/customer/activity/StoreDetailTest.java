package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.view.MyGallery;
import com.evnenor.phone.work.StorePricePagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A store: its details, prices and designers, and calling, consulting and booking it. */
@RunWith(HostRunner.class)
public class StoreDetailTest {

	@Before
	public void setUp() throws Exception {
		Screens.server();
	}

	/** The store as a row of the stores tab opens it, loaded. */
	private static StoreDetailActivity store(String branchId) {
		StoreDetailActivity store = Screens.open(StoreDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("branchId", branchId));
		ListView list = ((PullToRefreshListView) store.findViewById(R.id.list_store)).getRefreshableView();
		Screens.until(() -> list.getAdapter() != null);
		return store;
	}

	private static String text(StoreDetailActivity store, int id) {
		return ((TextView) store.findViewById(id)).getText().toString();
	}

	@Test
	public void theStoreShowsPhotosRatingsContactsPricesAndDesigners() {
		Screens.start();
		StoreDetailActivity store = store("1");
		assertEquals("福田旗舰店", text(store, R.id.store_header_text));
		assertEquals(3, ((MyGallery) store.findViewById(R.id.store_gallery)).getAdapter().getCount());
		assertEquals(R.drawable.icon_zhiying, shadowOf(store.findViewById(R.id.stroe_detail_sort_image).getBackground()).getCreatedFromResId());
		assertEquals(4.5f, ((RatingBar) store.findViewById(R.id.stroe_detail_ratingBar1)).getRating(), 0);
		assertEquals("环境：8.6", text(store, R.id.stroe_detail_env_text));
		assertEquals("服务：9.0", text(store, R.id.stroe_detail_service_text));
		assertEquals("0755-88880001", text(store, R.id.stroe_detail_phone_text));
		assertEquals("深圳市福田区深南大道1001号", text(store, R.id.store_detail_address_text));
		assertEquals("造型师(共2个)", text(store, R.id.designerlist_text));

		AdapterView<?> prices = store.findViewById(R.id.gridview);
		assertEquals(3, prices.getAdapter().getCount());
		prices.performItemClick(null, 1, 1);
		Intent pager = Screens.nextIntent();
		assertEquals(StorePricePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_position", 0));
		assertEquals("价目表", pager.getStringExtra("title"));
		assertArrayEquals(new String[] { "http://assets.example/price/1a.jpg", "http://assets.example/price/1b.jpg",
				"http://assets.example/price/1c.jpg" }, pager.getStringArrayExtra("imagePathArrs"));

		ListView list = ((PullToRefreshListView) store.findViewById(R.id.list_store)).getRefreshableView();
		list.performItemClick(null, 3, 3);
		Intent designer = Screens.nextIntent();
		assertEquals(DesignerDetailActivity.class.getName(), designer.getComponent().getClassName());
		assertEquals("13900000012", designer.getStringExtra("designerUserId"));
	}

	@Test
	public void aStoreWithoutPhotosOrPricesShowsItsMainPhotoAndNoPriceList() {
		Screens.start();
		StoreDetailActivity store = store("3");
		assertEquals(View.VISIBLE, store.findViewById(R.id.store_header_image).getVisibility());
		assertEquals(View.GONE, store.findViewById(R.id.store_gallery).getVisibility());
		assertEquals(View.GONE, store.findViewById(R.id.pricelist_rel).getVisibility());
		assertEquals(R.drawable.icon_zhiying, shadowOf(store.findViewById(R.id.stroe_detail_sort_image).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.icon_jiameng, shadowOf(store("2").findViewById(R.id.stroe_detail_sort_image).getBackground()).getCreatedFromResId());
	}

	@Test
	public void anUnknownStoreSaysSoAndOffersARetry() {
		Screens.start();
		StoreDetailActivity store = Screens.open(StoreDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("branchId", "99"));
		Screens.until(() -> "门店不存在".equals(Screens.toast()));
		Screens.until(() -> store.findViewById(R.id.app_defeat_toast).isShown());
		assertEquals(View.INVISIBLE, store.findViewById(R.id.designer_bottom_order_button).getVisibility());
	}

	@Test
	public void bookingAsksToLogInFirstThenOpensTheBookingWithTheStore() {
		Screens.start();
		Screens.click(store("1").findViewById(R.id.designer_bottom_order_button));
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Screens.login("13800000001", "123456");
		Screens.click(store("1").findViewById(R.id.designer_bottom_order_button));
		Intent order = Screens.nextIntent();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(2, order.getIntExtra("toOrderTag", 0));
		assertEquals("深圳", order.getStringExtra("toOrderCity"));
		assertEquals("1", order.getStringExtra("toOrderStoreId"));
		assertEquals("福田旗舰店", order.getStringExtra("toOrderStoreName"));
	}

	@Test
	public void consultOpensAChatWithTheStoresManagerOrAsksToCall() {
		Screens.login("13800000001", "123456");
		Screens.click(store("1").findViewById(R.id.store_detail_consult_text));
		Intent chat = Screens.nextIntent();
		assertEquals("13700000001", chat.getData().getQueryParameter("targetId"));
		assertEquals("福田店客服", chat.getData().getQueryParameter("title"));
		assertEquals("com.braberia.activity.ConversationActivity", RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(chat, 0).activityInfo.name);

		Screens.click(store("3").findViewById(R.id.store_detail_consult_text));
		Screens.until(() -> "客服不在线，请拨打020-66660003咨询".equals(Screens.toast()));
	}

	@Test
	public void thePhoneNumberCallsAfterAsking() {
		Screens.start();
		Screens.click(store("2").findViewById(R.id.stroe_detail_phone_text));
		assertEquals("0755-88880002", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Intent call = Screens.nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-88880002", call.getDataString());
	}
}
