/*
 * Covers two full-screen image pagers reached from detail screens. The first test opens a
 * designer's works list, taps a row and follows the captured intent into the pager. It then checks
 * the page indicator, the like and collect counters against the stub server, the share chooser's
 * text, and that the pager's result makes the designer screen refresh that row. The second test
 * opens a store's price grid, taps a tile and checks the starting page and that tapping the photo
 * toggles the indicator.
 */
package com.evnenor.phone.work;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.activity.DesignerDetailTest;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.fragment.DetailWorkFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;
import uk.co.senab.photoview.PhotoView;

/** The pagers: a work's images with like, collect and share; a store's price list. */
@RunWith(HostRunner.class)
public class ImagePagerTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	/**
	 * Reads a TextView's current text as a String; used for the page indicator and for the like
	 * and collect counters, which the pager shows as bare numbers.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aWorksImagesSwipeAndItIsLikedCollectedAndSharedOnce() throws Exception {
		Screens.login("13800000001", "123456");
		DesignerDetailActivity designer = DesignerDetailTest.designer("13900000011");
		Screens.click(designer.findViewById(R.id.button_works));
		ListView works = DesignerDetailTest.rows(DesignerDetailTest.page(designer, DetailWorkFragment.class));
		// Position 2 is the third row of the works list; the pager opened from it starts on its
		// first image, shown as 1/3, and moving to item 2 shows 3/3.
		works.performItemClick(null, 2, 2);
		Intent opened = Screens.nextIntent();
		ImagePagerActivity pager = Screens.open(ImagePagerActivity.class, opened);
		assertEquals("1/3", text(pager, R.id.indicator));
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(2);
		assertEquals("3/3", text(pager, R.id.indicator));

		Screens.click(pager.findViewById(R.id.tv_support));
		// The label only changes after the server replies, so the test waits for 7 before checking
		// that work 1's stored supportNum is 7 too.
		Screens.until(() -> "7".equals(text(pager, R.id.tv_support)));
		assertEquals("7", server.find("works", "workId", "1").getString("supportNum"));
		Screens.click(pager.findViewById(R.id.tv_collect));
		Screens.until(() -> "4".equals(text(pager, R.id.tv_collect)));
		// A second collect on the same work is refused with a toast and the count stays at 4; the
		// first collect record on the server carries type 2.
		Screens.click(pager.findViewById(R.id.tv_collect));
		Screens.until(() -> "您已经收藏过了".equals(Screens.toast()));
		assertEquals("4", text(pager, R.id.tv_collect));
		assertEquals("2", server.table("collects").getJSONObject(0).getString("type"));

		Screens.click(pager.findViewById(R.id.tv_share));
		// The share click starts a chooser whose EXTRA_INTENT holds the real share intent; its
		// text is the address of the current image, the third one.
		Intent share = Screens.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://assets.example/work/1c.jpg", share.getStringExtra(Intent.EXTRA_TEXT));

		Screens.click(pager.findViewById(R.id.btn_back));
		assertTrue(pager.isFinishing());
		// Robolectric does not route results between activities, so the pager's result intent is
		// handed to the designer screen together with the intent that opened the pager. The works
		// list is then laid out again so the refreshed row's texts, ending with the updated
		// counts, can be read.
		shadowOf(designer).receiveResult(opened, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
		works.measure(0, 0);
		works.layout(0, 0, 480, 4000);
		assertTrue(Screens.texts(works).endsWith("共3张\n标签：短发 清爽\n7\n2\n4\n"));
	}

	@Test
	public void aPriceListSwipesAndATapTogglesTheBar() throws Exception {
		Screens.start();
		StoreDetailActivity store = Screens.open(StoreDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("branchId", "1"));
		Screens.until(() -> store.findViewById(R.id.gridview) != null);
		((AdapterView<?>) store.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		StorePricePagerActivity prices = (StorePricePagerActivity) Screens.next();
		assertEquals("价目表", text(prices, R.id.mode_header_text));
		assertEquals("2/3", text(prices, R.id.indicator));
		ViewPager pages = prices.findViewById(R.id.pager);
		pages.setCurrentItem(2);
		assertEquals("3/3", text(prices, R.id.indicator));

		View indicator = prices.findViewById(R.id.indicator);
		// The ViewPager keeps neighbouring pages as children; the last child is taken as the page
		// shown after moving to item 2.
		PhotoView image = (PhotoView) pages.getChildAt(pages.getChildCount() - 1).findViewById(R.id.image);
		// The indicator's starting visibility is not assumed: the first photo tap must flip it
		// between VISIBLE and INVISIBLE, and a second tap must restore the starting value.
		int before = indicator.getVisibility();
		image.getOnPhotoTapListener().onPhotoTap(image, 0.5f, 0.5f);
		assertEquals(before == View.VISIBLE ? View.INVISIBLE : View.VISIBLE, indicator.getVisibility());
		image.getOnPhotoTapListener().onPhotoTap(image, 0.5f, 0.5f);
		assertEquals(before, indicator.getVisibility());
	}
}
