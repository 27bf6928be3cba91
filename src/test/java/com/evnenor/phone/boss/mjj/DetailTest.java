package com.evnenor.phone.boss.mjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evnenor.phone.boss.mjj.view.TagImageView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import stubserver.StubServer;

/** A photo's detail: what it shows, like, comment, delete, save, and where it leads. */
@RunWith(HostRunner.class)
public class DetailTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	/** The detail of a photo, started as the feed and the walls start it, loaded. */
	static MJJPhotosDetail detail(Intent intent) {
		MJJPhotosDetail detail = Screens.open(MJJPhotosDetail.class, intent);
		Screens.until(() -> ((TextView) detail.findViewById(R.id.tv_count)).length() > 0);
		Screens.later(200);
		return detail;
	}

	static MJJPhotosDetail detail(String photoId) {
		return detail(new Intent(RuntimeEnvironment.getApplication(), MJJPhotosDetail.class).putExtra("photoId", photoId));
	}

	static String comments(Activity detail) {
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_photo)).getRefreshableView();
		StringBuilder texts = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts.append(Screens.texts(list.getAdapter().getView(i, null, list)));
		}
		return texts.toString();
	}

	@Test
	public void showsThePhotoWithItsTagsInPlaceItsLikersAndComments() {
		Screens.login("13800000001", "123456");
		MJJPhotosDetail detail = detail("1");
		assertEquals("返回\n小李\n2024-05-01 10:00:00\n短发\n染色\n新剪的短发\n1\n评论\n1\n分享\n共1条评论\n",
				Screens.texts(detail.findViewById(R.id.keyboard_listen)));
		assertEquals("小王\n2024-05-01 11:00:00\n好看\n", comments(detail));
		View tag = ((TagImageView) detail.findViewById(R.id.tag_image)).getTagViewList().get(1);
		int width = MyApplication.getInstance().getDeviceInfo().getScreenWidth();
		assertEquals((int) (0.5f * width), ((RelativeLayout.LayoutParams) tag.getLayoutParams()).leftMargin);
		assertEquals((int) (0.6f * width), ((RelativeLayout.LayoutParams) tag.getLayoutParams()).topMargin);
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_supports)).getChildCount());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_del).getVisibility());

		Screens.click(detail.findViewById(R.id.ll_fx));
		Intent share = Screens.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://api.example/photoshare/1.jpg", share.getStringExtra(Intent.EXTRA_TEXT));
		Screens.click(tag);
		assertEquals("染色", Screens.nextIntent().getStringExtra("keyword"));
		Screens.click(detail.findViewById(R.id.iv_head));
		assertEquals("13800000002", Screens.nextIntent().getStringExtra("userId"));
		Screens.click(((LinearLayout) detail.findViewById(R.id.ll_supports)).getChildAt(0).findViewById(R.id.iv_head));
		assertEquals("13800000003", Screens.nextIntent().getStringExtra("userId"));
	}

	@Test
	public void aLikeCountsAddsOwnAvatarAndGoesBackToTheFeedsRow() throws Exception {
		Screens.login("13800000001", "123456");
		MJJPhotosActivity feed = FeedTest.feed();
		FeedTest.list(feed).performItemClick(null, FeedTest.list(feed).getHeaderViewsCount() + 2, 0);
		Intent opened = Screens.nextIntent();
		MJJPhotosDetail detail = detail(opened);
		Screens.click(detail.findViewById(R.id.ll_dz));
		Screens.until(() -> "2".equals(((TextView) detail.findViewById(R.id.tv_dz)).getText().toString()));
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_supports)).getChildCount());
		assertEquals("[\"13800000001\",\"13800000003\"]", server.find("photos", "id", "1").getString("likes"));

		Screens.click(detail.findViewById(R.id.btn_left));
		shadowOf(feed).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		View row = FeedTest.row(feed, 2);
		assertTrue(Screens.texts(row).contains("新剪的短发\n2\n"));
		assertEquals(R.drawable.mjj_icon_dz_selected,
				shadowOf(((ImageView) row.findViewById(R.id.iv_dz)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aCommentIsSentThenShownAndABlankOneIsRefused() {
		Screens.login("13800000001", "123456");
		MJJPhotosDetail detail = detail(new Intent(RuntimeEnvironment.getApplication(), MJJPhotosDetail.class)
				.putExtra("photoId", "1").putExtra("flag", true));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_bottom).getVisibility());
		View send = detail.findViewById(R.id.btn_send);
		assertFalse(send.isEnabled());
		Screens.type(detail.findViewById(R.id.et_content), "  ");
		Screens.click(send);
		Screens.until(() -> "评论内容不能为空".equals(FeedTest.toast()));

		Screens.type(detail.findViewById(R.id.et_content), "颜色很自然");
		Screens.click(send);
		Screens.until(() -> "共2条评论".equals(((TextView) detail.findViewById(R.id.tv_count)).getText().toString()));
		assertTrue(comments(detail).startsWith("小王\n2024-05-01 11:00:00\n好看\n小张\n"));
		assertTrue(comments(detail).endsWith("颜色很自然\n"));
		assertEquals("2", ((TextView) detail.findViewById(R.id.tv_pl)).getText().toString());
		assertEquals("颜色很自然", server.find("photos", "id", "1").getJSONArray("remarks").getJSONObject(1).getString("content"));
	}

	@Test
	public void theOwnerDeletesAfterConfirmingAndTheFeedDropsIt() throws Exception {
		Screens.login("13800000002", "654321");
		MJJPhotosActivity feed = FeedTest.feed();
		FeedTest.list(feed).performItemClick(null, FeedTest.list(feed).getHeaderViewsCount() + 2, 0);
		Intent opened = Screens.nextIntent();
		MJJPhotosDetail detail = detail(opened);
		Screens.click(detail.findViewById(R.id.ll_del));
		assertEquals("确定删除图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Screens.until(detail::isFinishing);
		assertEquals("删除成功", FeedTest.toast());
		assertNull(server.find("photos", "id", "1"));

		shadowOf(feed).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		Screens.until(() -> FeedTest.count(feed) == 2);
	}

	@Test
	public void aPhotoDeletedMeanwhileShowsTheErrorPanel() {
		Screens.start();
		MJJPhotosDetail detail = Screens.open(MJJPhotosDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), MJJPhotosDetail.class).putExtra("photoId", "9"));
		Screens.until(() -> detail.findViewById(R.id.error).getVisibility() == View.VISIBLE);
		assertEquals(0, ((TextView) detail.findViewById(R.id.tv_count)).length());
	}

	@Test
	public void aLongPressSavesThePhotoIntoThePhotoFolderAndSaysIfItCannot() throws Exception {
		Screens.start();
		MJJPhotosDetail detail = detail("1");
		detail.findViewById(R.id.tag_image).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		File saved = new File(Environment.getExternalStorageDirectory(), "photoshare/images/1.jpg");
		Screens.until(() -> "保存图片成功".equals(Screens.toast()));
		assertEquals("photo one", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

		server.files.remove("/photoshare/1.jpg");
		saved.delete();
		detail.findViewById(R.id.tag_image).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Screens.until(() -> "保存图片失败".equals(Screens.toast()));
	}
}
