/*
 * Tests the Me tab's list of pick-up code uploads against the stub server's mobileImgs table.
 * `uploads` logs in, opens the list and waits for the seeded code 305912. Uploading runs through
 * the image picker with the `single` and `forUpload` extras. A tap asks for confirmation; the
 * upload then adds a server row, and a dialog shows the new key. Confirming it finishes the
 * picker, whose result is handed to the home screen by hand so the list reloads. The failure paths
 * are forced by removing server rows after the screens have loaded.
 */
package com.evnenor.phone.customer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.example.photo.ImageGridActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/** Me: the pictures uploaded for a pick-up code: the list, an upload over https, deleting one. */
@RunWith(HostRunner.class)
public class UploadpicForCodeTest {

	/**
	 * Kept so tests can seed, remove and read mobileImgs and users rows.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	private static HomeActivity uploads() {
		Screens.login("13800000001", "123456");
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMe));
		Screens.click(home.findViewById(R.id.me_uploadpic_button));
		// The seeded code appearing is the sign the list has loaded.
		Screens.until(() -> Screens.texts(home).contains("305912"));
		return home;
	}

	/**
	 * Presses the positive button of the newest dialog; used for the upload prompt, the done
	 * dialog and the delete prompt alike.
	 */
	private static void confirm() {
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void aPickedPhotoIsUploadedForACodeShownInTheDialogAndTheList() throws Exception {
		String photo = Screens.photos("Camera").get(0);
		HomeActivity home = uploads();
		// A seeded row shows its code, its status and its time on consecutive lines.
		assertTrue(Screens.texts(home).contains("305912\n已失效\n2015-03-02 09:00:00"));

		Screens.click(home.findViewById(R.id.upload_button));
		Intent pick = Screens.nextIntent();
		assertTrue(pick.getBooleanExtra("single", false) && pick.getBooleanExtra("forUpload", false));
		ImageGridActivity picker = Screens.open(ImageGridActivity.class, pick);
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		// Tapping the cell itself, not its check icon, asks at once whether to upload the picture.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("确定要上传该图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// One seeded row plus this upload makes two, and the new row gets id "2".
		Screens.until(() -> server.table("mobileImgs").size() == 2);
		String key = server.find("mobileImgs", "mobileImgId", "2").getString("key");
		// `String.valueOf` turns a still-null title into the text "null" instead of failing while
		// the wait polls.
		Screens.until(() -> "上传完成".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertEquals(key, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The row's image URL, minus the stub's base address, must name a non-empty stored file.
		assertTrue(server.files.get(server.find("mobileImgs", "key", key).getString("mobileImg").replace("http://api.example", "")).length > 0);

		confirm();
		assertTrue(picker.isFinishing());
		shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Screens.until(() -> Screens.texts(home).contains(key + "\n"));
		// The new code is listed above the older 305912.
		assertTrue(Screens.texts(home).indexOf(key) < Screens.texts(home).indexOf("305912"));
	}

	@Test
	public void aLongPressDeletesACodeAndAFailedDeleteSaysSo() {
		// A second row with key 418207 is seeded so the list shows two codes.
		JSONObject other = (JSONObject) server.find("mobileImgs", "mobileImgId", "1").clone();
		other.put("mobileImgId", "2");
		other.put("key", "418207");
		server.table("mobileImgs").add(other);
		HomeActivity home = uploads();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.list_detial_work)).getRefreshableView();

		// Removed from the server after the list has loaded, so the row is still shown but its
		// delete must fail.
		server.table("mobileImgs").remove(other);
		// The listener is called directly. Child and position 1 is the 418207 row and 2 is the
		// 305912 row, as the checks after each delete show.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		confirm();
		Screens.until(() -> "删除失败,请重试".equals(Screens.toast()));
		assertTrue(Screens.texts(home).contains("418207"));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0);
		assertEquals("确定要删除该纪录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		Screens.until(() -> !Screens.texts(home).contains("305912"));
		assertNull(server.find("mobileImgs", "key", "305912"));
	}

	@Test
	public void aRefusedUploadSaysWhyAndStays() throws Exception {
		Screens.photos("Camera");
		Screens.login("13800000001", "123456");
		// The picker is opened directly with the same extras the list's upload button uses.
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class)
				.putExtra("single", true).putExtra("forUpload", true);
		ImageGridActivity picker = Screens.open(ImageGridActivity.class, pick);
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The user is removed after the pick and before confirming, so the server refuses the
		// upload.
		server.table("users").remove(server.find("users", "userId", "13800000001"));
		confirm();
		Screens.until(() -> "上传失败".equals(Screens.toast()));
		// After the refusal the picker stays open.
		assertTrue(!picker.isFinishing());
	}
}
