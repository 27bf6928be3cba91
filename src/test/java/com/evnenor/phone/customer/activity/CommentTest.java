/*
 * Tests writing a review of a finished appointment and its upload to the stub server. photos
 * copies an image onto external storage, pick taps the grid's last tile and returns those paths as
 * the picker's result, and rate and rateAll set the four rating bars; a test opens the review
 * screen from an order detail, a notification or a bare intent, fills it in and submits. The user
 * is logged in before every test, and the server's remarks, files and appointments rows show what
 * was sent.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import com.alibaba.fastjson.JSONObject;
import com.braberia.db.NotificationModleDao;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.domain.UploadPicture;
import com.example.photo.ImageGridActivity;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** Review of a finished appointment: ratings, text, photos through the picker, the upload. */
@RunWith(HostRunner.class)
public class CommentTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		Screens.login("13800000001", "123456");
	}

	/** Photos on the phone's storage, as the picker hands back their paths. */
	static ArrayList<String> photos(int count) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// Each photo is named by its index and overwritten when already there, so repeated
			// calls leave the same files.
			File photo = new File(Environment.getExternalStorageDirectory(), "photo" + i + ".png");
			// The path is relative, so the tests have to run with the module directory as working
			// directory.
			Files.copy(new File("src/main/res/drawable/pic_tx.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
			paths.add(photo.getPath());
		}
		return paths;
	}

	/** Taps the add tile; the picker opens with the photos so far and returns these. */
	static void pick(CommentActivity comment, ArrayList<String> paths) {
		GridView grid = (GridView) comment.findViewById(R.id.gridview);
		// The last grid item is the add tile; tapping it has to open ImageGridActivity.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		Intent picker = Screens.nextIntent();
		assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
		// The picker's answer goes back as a string list under "result", which is the key the
		// review screen reads.
		shadowOf(comment).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
		// Waits until every tile has a child view, so the grid has been redrawn with the picked
		// photos.
		Screens.until(() -> grid.getChildCount() == grid.getCount());
	}

	static void rate(CommentActivity comment, int id, int stars) {
		((RatingBar) comment.findViewById(id)).setRating(stars);
	}

	static void rateAll(CommentActivity comment) {
		// Overall 4, environment 5, service 3, designer 5 stars; the first test traces these to
		// the server.
		rate(comment, R.id.all_ratingbar, 4);
		rate(comment, R.id.enb_ratingbar, 5);
		rate(comment, R.id.service_ratingbar, 3);
		rate(comment, R.id.desinger_ratingbar, 5);
	}

	@Test
	public void aReviewFromTheDetailUploadsRatingsTextAndPhotosAndTheAppointmentIsReviewed() throws Exception {
		// Order 1's detail offers the review button that opens the review screen.
		OrderDetailActivity detail = OrderDetailTest.detail("1");
		Screens.click(detail.findViewById(R.id.order_detail_button1));
		Intent open = Screens.nextIntent();
		CommentActivity comment = Screens.open(CommentActivity.class, open);
		pick(comment, photos(2));
		rateAll(comment);
		Screens.type(comment.findViewById(R.id.feedback_messag_edit), "烫得很自然");
		Screens.click(comment.findViewById(R.id.feedback_commit_button));
		Screens.until(comment::isFinishing);
		assertEquals("评论成功", Screens.toast());

		JSONObject remark = server.find("remarks", "appointmentId", "1");
		// Text, overall 4, environment 10, service 6, designer 5, designer id, branch: environment
		// and service arrive doubled (5 gives 10, 3 gives 6), overall and designer as set.
		assertEquals("烫得很自然 4 10 6 5 13900000011 1", String.join(" ", remark.getString("content"), remark.getString("comRemark"),
				remark.getString("envRemark"), remark.getString("serRemark"), remark.getString("designerRemark"),
				remark.getString("designerUserId"), remark.getString("branchId")));
		String[] images = remark.getString("images").split(",");
		assertEquals(2, images.length);
		// Image URLs carry the stub's host; with it stripped they key the uploaded files, and the
		// second file must have bytes.
		assertFalse(server.files.get(images[1].replace("http://api.example", "")).length == 0);
		// The appointment is marked reviewed on the server.
		assertEquals("1", server.find("appointments", "id", "1").getString("remarkStatus"));

		// The review's result, handed back to the detail, hides its review button.
		shadowOf(detail).receiveResult(open, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		assertEquals(View.GONE, detail.findViewById(R.id.order_detail_button1).getVisibility());
	}

	@Test
	public void eachRatingAndTheTextAreAskedForAndASecondReviewIsRefused() {
		// The appointment is already reviewed, so the form can pass its own checks while the
		// server still refuses the submit.
		server.find("appointments", "id", "1").put("remarkStatus", "1");
		OrderVo row = new OrderVo();
		row.setAppointmentId("1");
		CommentActivity comment = Screens.open(CommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("orderVo", row));
		String[] asked = new String[5];
		int[] bars = { R.id.all_ratingbar, R.id.enb_ratingbar, R.id.service_ratingbar, R.id.desinger_ratingbar };
		// Each round submits, records the toast, then rates the next bar with 2, so every toast
		// names the first field still empty; the fifth round asks for the text.
		for (int i = 0; i < 5; i++) {
			Screens.click(comment.findViewById(R.id.feedback_commit_button));
			asked[i] = Screens.toast();
			if (i < 4) {
				rate(comment, bars[i], 2);
			}
		}
		assertArrayEquals(new String[] { "请为门店打分", "请为门店环境打分", "请为门店服务打分", "请为造型师打分", "请输入评论信息" }, asked);
		Screens.type(comment.findViewById(R.id.feedback_messag_edit), "再评一次");
		Screens.click(comment.findViewById(R.id.feedback_commit_button));
		// The refusal keeps the screen open and adds no remark, so the table keeps its 3 rows.
		Screens.until(() -> "该预约不能评价".equals(Screens.toast()));
		assertFalse(comment.isFinishing());
		assertEquals(3, server.table("remarks").size());
	}

	@Test
	public void aReviewFromANotificationMarksTheNotificationDone() throws Exception {
		NotificationModleDao dao = new NotificationModleDao(RuntimeEnvironment.getApplication());
		// A stored notification with base message id m1 opens the review here instead of an order.
		dao.insertData("m1", 1, 1, "2015-03-10 18:00:00", "1", 0, "请评价", "1", "13900000011", "福田旗舰店", "深圳");
		CommentActivity comment = Screens.open(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("sysNotificationModle", dao.queryBaseMsgId("m1")));
		pick(comment, photos(1));
		rateAll(comment);
		Screens.type(comment.findViewById(R.id.feedback_messag_edit), "不错");
		Screens.click(comment.findViewById(R.id.feedback_commit_button));
		Screens.until(comment::isFinishing);
		// Submitting from the notification sets its action status to 1 in the local database.
		assertEquals(1, dao.queryBaseMsgId("m1").getActionStatus());
		assertEquals("不错", server.find("remarks", "appointmentId", "1").getString("content"));
	}

	@Test
	public void ninePhotosLeaveNoAddTileUntilOneIsRemoved() throws Exception {
		CommentActivity comment = Screens.open(CommentActivity.class);
		GridView grid = (GridView) comment.findViewById(R.id.gridview);
		// Nine photos fill the grid with no add tile left, so the count is 9.
		pick(comment, photos(9));
		assertEquals(9, grid.getCount());
		// Removing the first photo through its operate button leaves 8 photos, and the grid has 9
		// children again.
		Screens.click(grid.getChildAt(0).findViewById(R.id.item_pic_image_operate));
		Screens.until(() -> grid.getChildCount() == 9);
		// The item at position 8 has state 0, which this test takes for the add tile having come
		// back.
		assertEquals(0, ((UploadPicture) grid.getAdapter().getItem(8)).getState());
	}
}
