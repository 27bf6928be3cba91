/*
 * Checks the filtered photo grid that serves both as a user's wall and as a tag's photos. It is
 * reached from the feed's avatar and own-wall button, from a tag on a photo's detail, and from the
 * search screen. wall() clicks the given view, opens the started screen and waits for the grid's
 * first item. The tests then read the screen's visible texts, whether the upload button shows, and
 * where items and results lead, changing the stub server's photos table to watch the grid reload.
 */
package com.evnenor.phone.boss.mjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.example.photo.ImageGridActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** A user's wall and a tag's photos (MJJFiltratePhotosActivity), and the search that leads to a tag. */
@RunWith(HostRunner.class)
public class WallTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	static GridView grid(Activity wall) {
		// The grid inside the pull-to-refresh wrapper, whose adapter holds the photos.
		return ((PullToRefreshGridView) wall.findViewById(R.id.gv_photos)).getRefreshableView();
	}

	/** The wall the feed's view leads to, loaded. */
	static MJJFiltratePhotosActivity wall(View from) throws Exception {
		Screens.click(from);
		MJJFiltratePhotosActivity wall = (MJJFiltratePhotosActivity) Screens.next();
		// Waits for at least one photo, so wall() suits only views whose wall has photos.
		Screens.until(() -> grid(wall).getAdapter().getCount() > 0);
		return wall;
	}

	@Test
	public void anAvatarOpensTheUsersWallWithItsCountAndAPhotoOpensItsDetail() throws Exception {
		Screens.login("13800000001", "123456");
		MJJFiltratePhotosActivity wall = wall(FeedTest.row(FeedTest.feed(), 2).findViewById(R.id.iv_head));
		// The texts read top to bottom: back button, title, name, photo count and its label; the
		// upload button is hidden on another user's wall.
		assertEquals("返回\n小李\n小李\n1\n张图片\n", Screens.texts(wall));
		assertEquals(View.GONE, wall.findViewById(R.id.btn_right).getVisibility());
		assertEquals(1, grid(wall).getAdapter().getCount());

		grid(wall).performItemClick(null, 0, 0);
		Intent detail = Screens.nextIntent();
		assertEquals(MJJPhotosDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("photoId"));

		// Photo 1 is removed on the server first, so when the detail reports a deletion through
		// isDel, the wall reloads to an empty grid and a count of 0.
		server.table("photos").remove(server.find("photos", "id", "1"));
		shadowOf(wall).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("isDel", true));
		Screens.until(() -> grid(wall).getAdapter().getCount() == 0);
		assertEquals("0", ((android.widget.TextView) wall.findViewById(R.id.tv_count2)).getText().toString());
	}

	@Test
	public void myOwnWallOffersTheUpload() throws Exception {
		Screens.login("13800000001", "123456");
		MJJFiltratePhotosActivity wall = wall(FeedTest.feed().findViewById(R.id.btn_my));
		// On the user's own wall the upload button shows.
		assertEquals("返回\n小张\n上传\n小张\n1\n张图片\n", Screens.texts(wall));
		Screens.click(wall.findViewById(R.id.btn_right));
		Intent pick = Screens.nextIntent();
		assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
		// The picker opens with both formjj and single set.
		assertTrue(pick.getBooleanExtra("formjj", false) && pick.getBooleanExtra("single", false));

		// Adds a copy of the user's photo under the next free id; an OK result from the picker
		// then makes the wall reload and show 2.
		JSONObject uploaded = (JSONObject) server.find("photos", "userId", "13800000001").clone();
		uploaded.put("id", server.nextId("photos"));
		server.table("photos").add(uploaded);
		shadowOf(wall).receiveResult(pick, Activity.RESULT_OK, new Intent());
		Screens.until(() -> grid(wall).getAdapter().getCount() == 2);
	}

	@Test
	public void aTagShowsEveryPhotoTaggedWithIt() throws Exception {
		Screens.start();
		MJJPhotosDetail detail = DetailTest.detail("1");
		// The first tag view on photo 1's detail leads to that tag's photos.
		MJJFiltratePhotosActivity wall = wall(((com.evnenor.phone.boss.mjj.view.TagImageView) detail
				.findViewById(R.id.tag_image)).getTagViewList().get(0));
		// Two photos carry this tag, and the first grid item is photo 3.
		assertEquals("返回\n标签—短发\n短发\n2\n张图片\n", Screens.texts(wall));
		assertEquals(2, grid(wall).getAdapter().getCount());
		grid(wall).performItemClick(null, 0, 0);
		assertEquals("3", Screens.nextIntent().getStringExtra("photoId"));
	}

	@Test
	public void searchOpensTheTagsPhotosAndWantsAKeyword() throws Exception {
		Screens.start();
		Screens.click(FeedTest.feed().findViewById(R.id.btn_right));
		MJJSearch search = (MJJSearch) Screens.next();
		// Searching with an empty keyword is refused with a toast and opens nothing.
		Screens.click(search.findViewById(R.id.btn_search));
		assertEquals("请输入标签", FeedTest.toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The spaces around the keyword are dropped, so the title shows the bare tag.
		Screens.type(search.findViewById(R.id.et_keyword), " 卷发 ");
		MJJFiltratePhotosActivity wall = wall(search.findViewById(R.id.btn_search));
		assertEquals("返回\n标签—卷发\n卷发\n1\n张图片\n", Screens.texts(wall));
	}
}
