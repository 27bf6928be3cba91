/*
 * Drives the photo feed from the Home tab against the stub server and checks what it shows and
 * where its controls lead. Each test first gets the server reset to its data file in setUp, then
 * either starts the app without a login or logs in, and calls feed() to open the list and wait for
 * it to load. count and row read the inner ListView with its header and footer views taken off,
 * and toast reads the latest toast's view. Server rows are changed before the feed loads, so what
 * a test adds or blanks is what the app fetches.
 */
package com.evnenor.phone.boss.mjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alibaba.fastjson.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

/** The photo feed: rows, paging, like, share, and where its buttons lead. */
@RunWith(HostRunner.class)
public class FeedTest {

	/**
	 * Shared stub server; tests read and change its photos table both to set up data and to check
	 * what the app sent.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Reset for each test, so rows one test adds or blanks are not seen by the next.
		server = Screens.server();
	}

	/** The feed as the Home tab's photo button opens it, loaded. */
	static MJJPhotosActivity feed() throws Exception {
		HomeActivity home = Screens.open(HomeActivity.class);
		// The click only records the started intent; next() opens that screen, and until() runs
		// the looper until at least one photo row is there, so callers get a loaded list.
		Screens.click(home.findViewById(R.id.home_mjj_button));
		MJJPhotosActivity feed = (MJJPhotosActivity) Screens.next();
		Screens.until(() -> count(feed) > 0);
		return feed;
	}

	static ListView list(Activity feed) {
		// The pull-to-refresh widget wraps the real ListView; adapter positions and item clicks go
		// through the inner one.
		return ((PullToRefreshListView) feed.findViewById(R.id.lv_photos)).getRefreshableView();
	}

	static int count(Activity feed) {
		ListView list = list(feed);
		// The adapter count includes the list's header and footer views, so subtracting them
		// leaves only photo rows: for example, 5 adapter items with one header and one footer give
		// 3.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i as the list shows it, its tags placed. */
	static View row(Activity feed, int i) {
		ListView list = list(feed);
		// Builds the row fresh from the adapter at header count plus i, so i = 0 is the first
		// photo; a null convertView means no recycled view is reused.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
		// Runs work posted for now, which places the row's tag views before the caller reads its
		// texts.
		Screens.later(0);
		return row;
	}

	static String toast() {
		// Gives an empty string when no toast was shown, so comparisons don't fail on null;
		// otherwise joins the toast view's visible texts and trims the trailing newline.
		return ShadowToast.getLatestToast() == null ? "" : Screens.texts(ShadowToast.getLatestToast().getView()).trim();
	}

	@Test
	public void homeOpensTheFeedNewestFirstWithUserPhotoTagsAndCounts() throws Exception {
		Screens.start();
		MJJPhotosActivity feed = feed();
		// The stub data holds three photos, newest in row 0 and oldest in row 2; texts puts each
		// visible text on its own line.
		assertEquals(3, count(feed));
		assertEquals("小王\n2024-05-03 10:00:00\n短发造型\n0\n评论\n0\n分享\n", Screens.texts(row(feed, 0)));
		assertEquals("小李\n2024-05-01 10:00:00\n短发\n染色\n新剪的短发\n1\n评论\n1\n分享\n", Screens.texts(row(feed, 2)));
	}

	@Test
	public void pullingUpAddsTheNextPageUntilNoneIsLeftAndPullingDownStartsAgain() throws Exception {
		// Clones photo 2 nine times as ids 4 to 12, giving 12 photos, so a first page of 10 leaves
		// 2 for the next page.
		for (int i = 4; i <= 12; i++) {
			JSONObject photo = (JSONObject) server.find("photos", "id", "2").clone();
			server.table("photos").add(photo.fluentPut("id", String.valueOf(i)));
		}
		Screens.start();
		MJJPhotosActivity feed = feed();
		assertEquals(10, count(feed));
		// Takes the refresh listener from the widget's private field and calls it directly instead
		// of playing a drag gesture.
		PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(
				feed.findViewById(R.id.lv_photos), "mOnRefreshListener2");
		pull.onPullUpToRefresh(null);
		Screens.until(() -> count(feed) == 12);
		// With nothing left, a pull-up only shows a toast, so later(0) runs it without waiting for
		// the list to change.
		pull.onPullUpToRefresh(null);
		Screens.later(0);
		assertEquals("没有更多数据", toast());
		// Adding a copy of photo 1 as id 13 and pulling down reloads from the first page: the wait
		// ends once the top row shows photo 1's poster, and the count is back to one page of 10.
		server.table("photos").add(((JSONObject) server.find("photos", "id", "1").clone()).fluentPut("id", "13"));
		pull.onPullDownToRefresh(null);
		Screens.until(() -> Screens.texts(row(feed, 0)).startsWith("小李"));
		assertEquals(10, count(feed));
	}

	@Test
	public void aLikeIsCountedByTheServerAndMarksTheRow() throws Exception {
		Screens.login("13800000001", "123456");
		MJJPhotosActivity feed = feed();
		View row = row(feed, 2);
		Screens.click(row.findViewById(R.id.ll_dz));
		// Waits for the re-fetched row to show a like count of 2, one more than the single like
		// photo 1 starts with on the server.
		Screens.until(() -> Screens.texts(row(feed, 2)).contains("\n2\n"));
		assertEquals("点赞成功", toast());
		assertEquals(R.drawable.mjj_icon_dz_selected,
				shadowOf(((android.widget.ImageView) row(feed, 2).findViewById(R.id.iv_dz)).getDrawable()).getCreatedFromResId());
		// The server stores the like under the logged-in account, which shows that the app sent
		// the user's id.
		assertTrue(server.find("photos", "id", "1").getJSONArray("likes").contains("13800000001"));
	}

	@Test
	public void aLikeAsksToLogInFirst() throws Exception {
		Screens.start();
		MJJPhotosActivity feed = feed();
		Screens.click(row(feed, 2).findViewById(R.id.ll_dz));
		// Without a login the click shows a dialog and sends nothing, so photo 1 keeps its one
		// like.
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, server.find("photos", "id", "1").getJSONArray("likes").size());
	}

	@Test
	public void shareSendsThePhotosAddressAndWithoutOneSaysSo() throws Exception {
		// Blanks photo 3's file (the top row) to reach the empty-link case, while photo 2 in row 1
		// keeps its address.
		server.find("photos", "id", "3").put("picFile", "");
		Screens.login("13800000001", "123456");
		MJJPhotosActivity feed = feed();
		Screens.click(row(feed, 1).findViewById(R.id.ll_fx));
		// The app starts a chooser, and the share intent itself is carried in the chooser's
		// EXTRA_INTENT.
		Intent share = Screens.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://api.example/photoshare/2.jpg", share.getStringExtra(Intent.EXTRA_TEXT));
		Screens.click(row(feed, 0).findViewById(R.id.ll_fx));
		// Screens.toast reads the toast's set text, unlike the local toast(), which reads the
		// toast's view.
		assertEquals("分享链接为空，请检查", Screens.toast());
	}

	@Test
	public void buttonsLeadToSearchWallsAndTheDetail() throws Exception {
		Screens.login("13800000001", "123456");
		MJJPhotosActivity feed = feed();
		// Each click only records an intent; nextIntent() takes it off the started list, so the
		// next check sees the one that follows.
		Screens.click(feed.findViewById(R.id.btn_right));
		assertEquals(MJJSearch.class.getName(), Screens.nextIntent().getComponent().getClassName());

		Screens.click(row(feed, 2).findViewById(R.id.iv_head));
		Intent wall = Screens.nextIntent();
		assertEquals(MJJFiltratePhotosActivity.class.getName(), wall.getComponent().getClassName());
		// The avatar passes the poster's id and name on to the wall.
		assertEquals("13800000002", wall.getStringExtra("userId"));
		assertEquals("小李", wall.getStringExtra("name"));

		Screens.click(feed.findViewById(R.id.btn_my));
		assertEquals("13800000001", Screens.nextIntent().getStringExtra("userId"));

		Screens.click(row(feed, 2).findViewById(R.id.ll_pl));
		Intent comment = Screens.nextIntent();
		// The comment button and a plain row click both open the detail for the row's photo; flag
		// is true from the comment button and false from the row click.
		assertEquals("1", comment.getStringExtra("photoId"));
		assertTrue(comment.getBooleanExtra("flag", false));

		// The position counts the list's header, so header count plus 1 is the second photo, photo
		// 2.
		list(feed).performItemClick(null, list(feed).getHeaderViewsCount() + 1, 0);
		Intent detail = Screens.nextIntent();
		assertEquals("2", detail.getStringExtra("photoId"));
		assertFalse(detail.getBooleanExtra("flag", false));
	}
}
