/*
 * Tests the designer detail screen: the header card, the introduction, works and remarks tabs,
 * like and collect counts, and the chat, booking and store links. designer opens the screen for a
 * user id and waits for the name view, page finds a tab's fragment view by type and throws when
 * none matches, and rows waits for a tab's list adapter and lays it out; the three helpers are
 * public static. Each test calls Screens.start without a login or Screens.login before opening,
 * and the gated buttons behave accordingly.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.fragment.DetailCommentFragment;
import com.evnenor.phone.customer.fragment.DetailIntroduceFragment;
import com.evnenor.phone.customer.fragment.DetailWorkFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/** A designer: the card, the three tabs, liking and collecting, chat, booking and the store. */
@RunWith(HostRunner.class)
public class DesignerDetailTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	/** The designer as a row of the designers list opens it, loaded. */
	public static DesignerDetailActivity designer(String userId) {
		// Opened directly with the designerUserId extra, the way a row of the designers list opens
		// it.
		DesignerDetailActivity designer = Screens.open(DesignerDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DesignerDetailActivity.class).putExtra("designerUserId", userId));
		// The name view's appearance marks the load as done; reading the card earlier would find
		// nothing.
		Screens.until(() -> designer.findViewById(R.id.desinger_name) != null);
		return designer;
	}

	/** The view of the tab's fragment. */
	public static View page(DesignerDetailActivity designer, Class<? extends Fragment> type) {
		for (Fragment fragment : designer.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		// Failing here names the missing tab, instead of a null view throwing later.
		throw new AssertionError("no " + type);
	}

	/** The loaded rows of a tab's list, laid out. */
	public static ListView rows(View page) {
		ListView rows = ((PullToRefreshListView) page.findViewById(R.id.list_detial_work)).getRefreshableView();
		Screens.until(() -> rows.getAdapter() != null);
		rows.measure(0, 0);
		// A 4000-pixel layout gives every row of these short lists a child view for Screens.texts.
		rows.layout(0, 0, 480, 4000);
		return rows;
	}

	private static String text(DesignerDetailActivity designer, int id) {
		return ((TextView) designer.findViewById(id)).getText().toString();
	}

	private static int icon(DesignerDetailActivity designer, int id) {
		// The drawable's resource id tells whether the selected or plain icon shows.
		return shadowOf(((ImageView) designer.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theCardShowsTheDesignerAndTheFirstTabTheIntroduction() {
		// Average 3.5 is set on the server before opening, so the rating bar must read 3.5, half
		// star kept.
		server.find("designers", "userId", "13900000011").put("avgDesignerRemark", "3.5");
		Screens.start();
		DesignerDetailActivity designer = designer("13900000011");
		// The name view's grandparent is the whole card: name, title, store, then the two counts.
		assertEquals("王磊\n首席造型师\n福田旗舰店\n12\n5\n", Screens.texts((View) designer.findViewById(R.id.desinger_name).getParent()
				.getParent()));
		assertEquals(3.5f, ((RatingBar) designer.findViewById(R.id.ratingBar1)).getRating(), 0);
		assertTrue(Screens.texts(page(designer, DetailIntroduceFragment.class)).contains("简介：从业十年，擅长短发造型与男士油头。"));
	}

	@Test
	public void theTabsShowTheWorksAndTheRemarksNewestFirst() {
		Screens.start();
		DesignerDetailActivity designer = designer("13900000011");
		ViewPager pages = designer.findViewById(R.id.designer_viewpager);
		// Each tab button moves the ViewPager: works to 1, remarks to 2, detail back to 0.
		Screens.click(designer.findViewById(R.id.button_works));
		assertEquals(1, pages.getCurrentItem());
		assertEquals("共1张\n标签：油头\n1\n0\n0\n共3张\n标签：短发 清爽\n6\n2\n3\n",
				Screens.texts(rows(page(designer, DetailWorkFragment.class))));

		Screens.click(designer.findViewById(R.id.button_comment));
		assertEquals(2, pages.getCurrentItem());
		// Remarks come newest first: the March 6 one above the March 2 one.
		assertEquals("小王\n技术不错，等得有点久。\n2015-03-06 12:00:00\n小李\n剪得很满意，下次还来。\n2015-03-02 18:20:00\n",
				Screens.texts(rows(page(designer, DetailCommentFragment.class))));

		Screens.click(designer.findViewById(R.id.button_detail));
		assertEquals(0, pages.getCurrentItem());
	}

	/** Turned, the screen is built again, and its tabs still show this designer's works and remarks. */
	@Test
	public void aTurnedScreenKeepsTheDesignersWorksAndRemarks() {
		Screens.start();
		ActivityController<DesignerDetailActivity> controller = Robolectric.buildActivity(DesignerDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DesignerDetailActivity.class).putExtra("designerUserId", "13900000011")).setup();
		Screens.until(() -> controller.get().findViewById(R.id.desinger_name) != null);
		// The recreated activity is a new instance, so every read below uses it, not the first.
		DesignerDetailActivity designer = controller.recreate().get();
		Screens.until(() -> designer.findViewById(R.id.desinger_name) != null);
		assertTrue(Screens.texts(page(designer, DetailIntroduceFragment.class)).contains("简介：从业十年，擅长短发造型与男士油头。"));
		assertEquals("共1张\n标签：油头\n1\n0\n0\n共3张\n标签：短发 清爽\n6\n2\n3\n",
				Screens.texts(rows(page(designer, DetailWorkFragment.class))));
		assertEquals("小王\n技术不错，等得有点久。\n2015-03-06 12:00:00\n小李\n剪得很满意，下次还来。\n2015-03-02 18:20:00\n",
				Screens.texts(rows(page(designer, DetailCommentFragment.class))));
	}

	@Test
	public void likeAndCollectAskToLogInFirst() {
		Screens.start();
		DesignerDetailActivity designer = designer("13900000011");
		// Like, collect, chat and booking each raise the 请先登录 dialog without a login.
		for (int button : new int[] { R.id.desinger_support_image, R.id.desinger_collection_image, R.id.designer_chat_image,
				R.id.designer_bottom_order_button }) {
			Screens.click(designer.findViewById(button));
			assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// A sum of 0 shows that neither a like nor a collect reached the server.
		assertEquals(0, server.table("supports").size() + server.table("collects").size());
	}

	@Test
	public void aLikeAndACollectCountOncePerUser() {
		Screens.login("13800000001", "123456");
		DesignerDetailActivity designer = designer("13900000011");
		Screens.click(designer.findViewById(R.id.desinger_support_image));
		// Like goes from 12 to 13 and collect from 5 to 6 once the server accepts, each with its
		// selected icon.
		Screens.until(() -> "13".equals(text(designer, R.id.desinger_support)));
		assertEquals(R.drawable.icon__dz_selected, icon(designer, R.id.desinger_support_image));
		Screens.click(designer.findViewById(R.id.desinger_collection_image));
		Screens.until(() -> "6".equals(text(designer, R.id.desinger_collection)));
		assertEquals(R.drawable.icon__sc_selected, icon(designer, R.id.desinger_collection_image));
		// The collect is stored with type "1", the designer kind.
		assertEquals("1", server.find("collects", "designerUserId", "13900000011").getString("type"));

		// A fresh screen for the same designer reads the state back: collect icon selected and a
		// second like refused.
		DesignerDetailActivity again = designer("13900000011");
		assertEquals(R.drawable.icon__sc_selected, icon(again, R.id.desinger_collection_image));
		Screens.click(again.findViewById(R.id.desinger_support_image));
		Screens.until(() -> "您已经点过赞了".equals(Screens.toast()));
		assertEquals("13", text(again, R.id.desinger_support));
		// The refused like leaves 13 both on screen and on the server.
		assertEquals("13", server.find("designers", "userId", "13900000011").getString("supportNum"));
	}

	@Test
	public void chatBookingAndTheStoreNameLeadOn() {
		Screens.login("13800000001", "123456");
		DesignerDetailActivity designer = designer("13900000014");
		Screens.click(designer.findViewById(R.id.designer_chat_image));
		Intent chat = Screens.nextIntent();
		// The chat intent carries target and title as query parameters of its URI.
		assertEquals("13900000014", chat.getData().getQueryParameter("targetId"));
		assertEquals("赵敏", chat.getData().getQueryParameter("title"));

		Screens.click(designer.findViewById(R.id.designer_bottom_order_button));
		Intent order = Screens.nextIntent();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(1, order.getIntExtra("toOrderTag", 0));
		// Each "key=value" pair is rebuilt from its key and the intent's string extra, so a
		// mismatch shows both sides in the failure message.
		for (String extra : "toOrderCity=广州 toOrderStoreId=3 toOrderStoreName=天河店 toOrderDesingerName=赵敏 toOrderDesingerId=13900000014"
				.split(" ")) {
			assertEquals(extra, extra.split("=")[0] + "=" + order.getStringExtra(extra.split("=")[0]));
		}

		Screens.click(designer.findViewById(R.id.designer_store_name));
		Intent store = Screens.nextIntent();
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		// The store name opens the store detail for branch 3.
		assertEquals("3", store.getStringExtra("branchId"));
	}
}
