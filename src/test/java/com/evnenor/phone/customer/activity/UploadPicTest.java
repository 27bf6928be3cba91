/*
 * Tests the style upload flow. The mode screen's upload header starts the upload screen, which in
 * turn starts the image picker. The `upload` helper opens both, ticks picker cells, and hands the
 * picker's result back to the upload screen with `receiveResult`, because Robolectric does not
 * route activity results between screens itself. The main test chooses a store and designer and
 * submits, then checks the server's styles table and stored files. Finally it feeds the upload's
 * result to the mode screen and expects a new date group. The other tests cover the form's checks
 * and cancelling the first pick.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.example.photo.ImageGridActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubserver.StubServer;

/** Uploading a style: photos from the picker, store and designer, remarks; the form's rules. */
@RunWith(HostRunner.class)
public class UploadPicTest {

	/**
	 * Kept so the main test can read the styles table and uploaded files after submitting.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	/** The upload screen as the gallery opens it, with the photos at these cells picked. */
	private static UploadPicActivity upload(ModeActivity mode, int... cells) throws Exception {
		Screens.click(mode.findViewById(R.id.mode_header_upload));
		// The intents must be read in this order: first the upload screen started by the mode
		// screen, then the picker started by the upload screen; swapping them opens the wrong
		// screens.
		Intent open = Screens.nextIntent();
		UploadPicActivity upload = Screens.open(UploadPicActivity.class, open);
		Intent pick = Screens.nextIntent();
		ImageGridActivity picker = Screens.open(ImageGridActivity.class, pick);
		for (int cell : cells) {
			// Cells are indexes into the grid's laid-out children, and each one's check icon is
			// clicked rather than the cell itself.
			Screens.click(((GridView) picker.findViewById(R.id.gridview)).getChildAt(cell).findViewById(R.id.iv_check));
		}
		Screens.click(picker.findViewById(R.id.btn_right));
		// The picker's own start intent is passed back as the request, so the upload screen
		// receives the picker's result code and data as if the picker had returned normally.
		shadowOf(upload).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return upload;
	}

	/** Taps the row of the store or designer list that shows the text. */
	private static void choose(Activity screen, String text) {
		// The list loads on its own, so the test first waits for the text to appear anywhere on
		// the screen before scanning rows.
		Screens.until(() -> Screens.texts(screen).contains(text));
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_order)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.texts(list.getChildAt(i)).contains(text)) {
				// Only laid-out children are scanned; the first visible position plus the child
				// index gives the adapter position. If no child matches, the method returns
				// without clicking, and the test's later assertions fail.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				Screens.later(500);
				return;
			}
		}
	}

	@Test
	public void picturesWithStoreDesignerAndRemarksBecomeStylesInTheGallery() throws Exception {
		List<String> photos = Screens.photos("Camera", "Camera");
		Screens.login("13800000002", "654321");
		ModeActivity mode = Screens.open(ModeActivity.class);
		// Two date headers must be present before the upload, so the later count of three shows
		// exactly one new group.
		Screens.until(() -> ModeTest.headers(mode).size() == 2);
		UploadPicActivity upload = upload(mode, 1, 2);
		// Two picked photos produce three grid cells, so the grid holds one cell beyond the
		// photos.
		Screens.until(() -> ((GridView) upload.findViewById(R.id.gridview)).getChildCount() == 3);

		Screens.click(upload.findViewById(R.id.order_store_button));
		choose(upload, "福田旗舰店");
		Screens.click(upload.findViewById(R.id.order_moder_button));
		choose(upload, "陈静");
		assertEquals("福田旗舰店", ((TextView) upload.findViewById(R.id.order_store_text_edit)).getText().toString());
		assertEquals("陈静", ((TextView) upload.findViewById(R.id.order_moder_text_edit)).getText().toString());
		Screens.type(upload.findViewById(R.id.order_messag_edit), "新烫的卷发");
		Screens.click(upload.findViewById(R.id.feedback_commit_button));
		Screens.until(upload::isFinishing);

		// The table grows to five and the new style gets id "5", so the seeded table holds four
		// styles.
		assertEquals(5, server.table("styles").size());
		JSONObject style = server.find("styles", "id", "5");
		assertEquals("13800000002", style.getString("userId"));
		assertEquals("1 福田旗舰店 13900000012 陈静 新烫的卷发", style.getString("branchId") + " " + style.getString("branchName") + " "
				+ style.getString("designerUserId") + " " + style.getString("designerName") + " " + style.getString("remarks"));
		// The style's URL minus the stub's base address is the key under which the server stored
		// the uploaded file.
		assertTrue(server.files.containsKey(style.getString("website").replace("http://api.example", "")));
		// The first local photo must still exist after the upload.
		assertTrue(new java.io.File(photos.get(0)).exists());

		// The upload's result is delivered to the mode screen by hand; the mode screen then
		// reloads, and the newest group, headed by today's date, comes first.
		shadowOf(mode).receiveResult(new Intent(mode, UploadPicActivity.class), shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Screens.until(() -> ModeTest.headers(mode).size() == 3);
		assertEquals(today, ModeTest.headers(mode).get(0));
	}

	@Test
	public void theFormWantsAPictureAStoreBeforeADesignerAndShortRemarks() throws Exception {
		Screens.photos("Camera");
		Screens.login("13800000002", "654321");
		UploadPicActivity upload = upload(Screens.open(ModeActivity.class), 1);
		// Removing the only picked photo leaves none, so the first check tried is the picture
		// count.
		Screens.click(((GridView) upload.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.item_pic_image_operate));
		Screens.click(upload.findViewById(R.id.feedback_commit_button));
		assertEquals("至少要添加一张图片", Screens.toast());

		// Opening the designer list before any store is chosen is refused with a toast.
		Screens.click(upload.findViewById(R.id.order_moder_button));
		assertEquals("请先选择门店", Screens.toast());

		EditText remarks = (EditText) upload.findViewById(R.id.order_messag_edit);
		Screens.type(remarks, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		// Forty characters are typed and only 32 are kept, with a toast naming the limit.
		assertEquals(32, remarks.getText().length());
		assertEquals("最多能输入32个字", Screens.toast());
	}

	@Test
	public void cancellingTheFirstPickCloses() throws Exception {
		Screens.login("13800000002", "654321");
		ModeActivity mode = Screens.open(ModeActivity.class);
		Screens.click(mode.findViewById(R.id.mode_header_upload));
		UploadPicActivity upload = Screens.open(UploadPicActivity.class, Screens.nextIntent());
		// A cancelled first pick with null data finishes the upload screen at once.
		shadowOf(upload).receiveResult(Screens.nextIntent(), Activity.RESULT_CANCELED, null);
		assertTrue(upload.isFinishing());
	}
}
