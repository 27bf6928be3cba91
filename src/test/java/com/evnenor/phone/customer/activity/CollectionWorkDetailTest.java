/*
 * Tests the detail screen of a collected work, reached by tapping work 1 in the favourites' works
 * tab. detail takes that path and keeps the favourites, their works list and the opening intent in
 * fields; back presses the back key and hands the detail's result to the favourites with that same
 * intent, so detail has to run before back. The tests then check the detail's counts and icons,
 * what the stub server recorded, and how the list row reflects the result.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.fragment.CollectionWorkFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubserver.StubServer;

/** Work detail from a collected work: images, tags, counts, designer card; like, collect, share; back. */
@RunWith(HostRunner.class)
public class CollectionWorkDetailTest {

	private StubServer server;
	/**
	 * Set by detail and read by back; null until detail has run.
	 */
	private CollectionActivity favourites;
	private PullToRefreshListView works;
	private Intent opened;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		// Every test starts with work 1 collected by the logged-in user under collect id 1.
		CollectionTest.collect(server, "1", "2", "1", "2015-03-10 10:00:00");
	}

	/** The favourites, and the detail their row of work 1 starts. */
	private CollectionWorkDetailActivity detail() throws Exception {
		favourites = CollectionTest.favourites();
		works = CollectionTest.list(favourites, CollectionWorkFragment.class);
		Screens.until(() -> works.getRefreshableView().getAdapter() != null);
		works.getRefreshableView().performItemClick(null, 1, 1);
		// Kept so back can hand the result to the favourites with the intent of this request.
		opened = Screens.nextIntent();
		return Screens.open(CollectionWorkDetailActivity.class, opened);
	}

	private static TextView view(Activity activity, int id) {
		// Waits until the view exists, since the detail fills in after its load.
		Screens.until(() -> activity.findViewById(id) != null);
		return (TextView) activity.findViewById(id);
	}

	private static int icon(Activity activity, int id) {
		// Index 0 of the compound drawables is the left one; its resource id tells which icon
		// shows.
		return shadowOf(view(activity, id).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	/** The back key, and its result handed to the favourites' work list. */
	private void back(CollectionWorkDetailActivity detail) {
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The detail's result code and intent are passed on by hand, with the intent that started
		// it, as the favourites would receive them.
		shadowOf(favourites).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}

	private static int rowLike(PullToRefreshListView works) {
		// Lays the list out first so that child 1, the first record after the header, exists.
		CollectionTest.rows(works);
		return shadowOf(((ImageView) works.getRefreshableView().getChildAt(1).findViewById(R.id.desinger_support_image))
				.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aCollectedWorkShowsItsImagesAndDesignerAndALikeCountsUpOnTheList() throws Exception {
		CollectionWorkDetailActivity detail = detail();
		assertEquals("6", view(detail, R.id.tv_support).getText().toString());
		// 1/3: the pager starts on the first of three images.
		assertEquals("返回\n作品详情\n王磊\n首席造型师\n福田旗舰店\n1/3\n短发,清爽\n6\n3\n2\n", Screens.texts(detail));
		((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(1);
		// Moving the pager to item 1 turns the indicator to 2/3.
		assertEquals("2/3", view(detail, R.id.indicator).getText().toString());

		Screens.click(view(detail, R.id.tv_support));
		// The like count goes from 6 to 7 once the server answers, and the server's supportNum
		// reads 7 as well.
		Screens.until(() -> "7".equals(view(detail, R.id.tv_support).getText().toString()));
		assertEquals(R.drawable.icon__dz_selected, icon(detail, R.id.tv_support));
		assertEquals("7", server.find("works", "workId", "1").getString("supportNum"));

		Screens.click(view(detail, R.id.tv_share));
		// The share tap starts a chooser whose EXTRA_INTENT holds the send intent; the pager is
		// still on the second image when its text is read.
		Intent share = Screens.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://assets.example/work/1b.jpg", share.getStringExtra(Intent.EXTRA_TEXT));
		Screens.click(detail.findViewById(R.id.wrok_collection_header));
		Intent designer = Screens.nextIntent();
		assertEquals(DesignerDetailActivity.class.getName(), designer.getComponent().getClassName());
		assertEquals("13900000011", designer.getStringExtra("designerUserId"));

		back(detail);
		// The returned result makes the row show 7 likes and the liked icon.
		assertEquals("共3张\n标签：短发 清爽 \n7\n2\n3\n", CollectionTest.rows(works));
		assertEquals(R.drawable.icon__dz_selected, rowLike(works));
	}

	@Test
	public void aCollectGivenUpOnAnotherPhoneCountsAgainAndTheListShowsIt() throws Exception {
		CollectionWorkDetailActivity detail = detail();
		assertEquals(R.drawable.icon__sc_selected, icon(detail, R.id.tv_collect));
		// Deleting the collect on the server stands for giving it up elsewhere while this screen
		// still shows it collected.
		server.table("collects").remove(server.find("collects", "collectId", "1"));
		Screens.click(view(detail, R.id.tv_collect));
		// The server takes the new collect, so the count goes from 3 to 4 and the row's last
		// number follows.
		Screens.until(() -> "4".equals(view(detail, R.id.tv_collect).getText().toString()));
		back(detail);
		assertEquals("共3张\n标签：短发 清爽 \n6\n2\n4\n", CollectionTest.rows(works));
		// The row's like icon stays the plain one, since this test never liked the work.
		assertEquals(R.drawable.icon__dianz, rowLike(works));
	}

	@Test
	public void whatTheUserHasDoneIsShownAndRefusedAgainAndTheListStays() throws Exception {
		// A like by this user on work 1 is already stored, so the detail opens with the like icon
		// selected.
		JSONObject like = new JSONObject();
		like.put("id", "1");
		like.put("userId", "13800000001");
		like.put("type", "1");
		like.put("workId", "1");
		server.table("supports").add(like);
		CollectionWorkDetailActivity detail = detail();
		assertEquals(R.drawable.icon__dz_selected, icon(detail, R.id.tv_support));
		Screens.click(view(detail, R.id.tv_support));
		// Both taps are refused with a toast: the like exists, and so does collect 1 from setUp.
		Screens.until(() -> "您已经点过赞了".equals(Screens.toast()));
		Screens.click(view(detail, R.id.tv_collect));
		Screens.until(() -> "您已经收藏过了".equals(Screens.toast()));
		// After the refusals the bottom bar still reads 6, 3, 2.
		assertEquals("6\n3\n2\n", Screens.texts(detail.findViewById(R.id.ll_bottom)));
		back(detail);
		// The list row is unchanged too, since nothing was accepted.
		assertEquals("共3张\n标签：短发 清爽 \n6\n2\n3\n", CollectionTest.rows(works));
	}

	@Test
	public void aWorkGoneMeanwhileSaysSoAndTheRetryLoadsItOnceBack() throws Exception {
		favourites = CollectionTest.favourites();
		works = CollectionTest.list(favourites, CollectionWorkFragment.class);
		Screens.until(() -> works.getRefreshableView().getAdapter() != null);
		JSONObject work = server.find("works", "workId", "1");
		// Work 1 is removed after the list loaded but before the tap, so the row still opens a
		// detail whose load fails.
		server.table("works").remove(work);
		works.getRefreshableView().performItemClick(null, 1, 1);
		CollectionWorkDetailActivity detail = Screens.open(CollectionWorkDetailActivity.class, Screens.nextIntent());
		Screens.until(() -> "该作品不存在".equals(Screens.toast()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.app_defeat_toast).getVisibility());

		server.table("works").add(work);
		// With the work restored, the retry prompt reloads it and the like count 6 appears.
		Screens.click(detail.findViewById(R.id.app_defeat_toast));
		assertEquals("6", view(detail, R.id.tv_support).getText().toString());
	}
}
