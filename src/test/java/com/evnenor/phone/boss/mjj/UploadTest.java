/*
 * Walks through publishing a photo, and through the album picker, against the stub server and
 * Robolectric's media store. pictures() writes real PNG files where the media store says they
 * live, so the app's pickers find them. tag() plays a touch on the photo, the tag-entry screen and
 * the result it returns, and uploading() opens the upload screen straight on a file path. The
 * end-to-end test goes from the feed to the picker grid, the editor and the upload screen, then
 * checks the stored photo, each tag position as a fraction of screen width, the uploaded bytes and
 * the reloaded feed.
 */
package com.evnenor.phone.boss.mjj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.boss.mjj.view.TagImageView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** Publishing a photo: picker, editor, tags and text, the upload; and the album picker. */
@RunWith(HostRunner.class)
public class UploadTest {

	/**
	 * Reset for each test; the upload test reads the new photo row and the stored file bytes from
	 * it.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	/** Pictures on the phone: added to the media store, their files written where it puts them. */
	static File[] pictures(String... paths) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		File[] files = new File[paths.length];
		for (int i = 0; i < paths.length; i++) {
			// Splits the path at its last slash: "DCIM/Camera/a.png" gives the folder
			// "DCIM/Camera" and the name "a.png".
			String dir = paths[i].substring(0, paths[i].lastIndexOf('/'));
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, paths[i].substring(dir.length() + 1));
			values.put(MediaStore.Images.Media.RELATIVE_PATH, dir);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			// The folder's hash code serves as the bucket id, so pictures in the same folder share
			// one album.
			values.put(MediaStore.Images.Media.BUCKET_ID, dir.hashCode());
			// Reads back the DATA column the media store filled in for the new row, which is the
			// file path the app will open.
			Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			row.moveToFirst();
			files[i] = new File(row.getString(0));
			row.close();
			// The media store only records the path, so the folders and a 40 by 30 PNG are written
			// here to make the file exist.
			files[i].getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(files[i]);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		return files;
	}

	/** Touches the photo at x, y and gives the tag screen the text; the tag comes back to the photo. */
	static void tag(MJJPhotosUploading upload, float x, float y, String text) throws Exception {
		// A single ACTION_DOWN at x, y makes the photo ask for a tag by starting the tag screen.
		upload.findViewById(R.id.tag_image).dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
		Intent asked = Screens.nextIntent();
		// Opens the tag screen with the same intent the upload screen sent, then hands its result
		// intent back to the upload screen with receiveResult.
		MJJTagAddActivity add = Screens.open(MJJTagAddActivity.class, asked);
		Screens.type(add.findViewById(R.id.et_tag), text);
		Screens.click(add.findViewById(R.id.btn_right));
		shadowOf(upload).receiveResult(asked, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		// Lets 100 ms pass on the looper clock so the returned tag is placed on the photo.
		Screens.later(100);
	}

	static MJJPhotosUploading uploading(String path) {
		// Passes the file path as the "path" extra, which skips the picker and the editor.
		return Screens.open(MJJPhotosUploading.class,
				new Intent(RuntimeEnvironment.getApplication(), MJJPhotosUploading.class).putExtra("path", path));
	}

	@Test
	public void thePickedPhotoIsEditedTaggedPublishedAndShownInTheFeed() throws Exception {
		File picture = pictures("DCIM/Camera/a.png")[0];
		Screens.login("13800000001", "123456");
		MJJPhotosActivity feed = FeedTest.feed();
		Screens.click(feed.findViewById(R.id.btn_upload));
		// Grid position 0 is the camera cell, as the album test shows, so position 1 is the
		// picture.
		Activity grid = Screens.next();
		((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		Activity edit = Screens.next();
		// The grid finishes itself once a picture is picked.
		assertTrue(grid.isFinishing());
		Screens.click(edit.findViewById(R.id.right_btn_text));
		MJJPhotosUploading upload = (MJJPhotosUploading) Screens.next();

		tag(upload, 160, 200, "波波头");
		TagImageView image = (TagImageView) upload.findViewById(R.id.tag_image);
		assertEquals("波波头", ((TextView) image.getTagViewList().get(0).findViewById(R.id.tag_text)).getText().toString());
		Screens.type(upload.findViewById(R.id.et_content), "第一次剪短");
		Screens.click(upload.findViewById(R.id.btn_right));
		// The upload runs in the background; the screen finishing marks that it is done.
		Screens.until(upload::isFinishing);
		assertEquals("上传成功", FeedTest.toast());

		// The stub data holds photos 1 to 3, so the new photo gets id 4.
		JSONObject photo = server.find("photos", "id", "4");
		assertEquals("13800000001", photo.getString("userId"));
		assertEquals("第一次剪短", photo.getString("photoIdMessage"));
		// Tag positions are sent as fractions of the screen width on both axes: a tag at left 160
		// on a 320-wide screen is sent as 0.5.
		int width = MyApplication.getInstance().getDeviceInfo().getScreenWidth();
		JSONObject tag = photo.getJSONArray("contents").getJSONObject(0);
		assertEquals("波波头", tag.getString("content"));
		// The tag view's left edge sits at the touch's x, so abscissa is 160 over the width;
		// ordinate is checked against the laid-out top, within 0.001.
		assertEquals(160, image.getTagViewList().get(0).getLeft());
		assertEquals(String.valueOf(160f / width), tag.getString("abscissa"));
		assertEquals(image.getTagViewList().get(0).getTop() / (float) width, tag.getFloatValue("ordinate"), 0.001);
		// The server keeps uploaded bytes by path, and the file named in picFile must match the
		// picked picture byte for byte.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), server.files.get(Uri.parse(photo.getString("picFile")).getPath()));

		// Resuming the feed makes it reload, so the new photo shows as its top row.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(feed);
		Screens.until(() -> FeedTest.count(feed) == 4);
		assertTrue(Screens.texts(FeedTest.row(feed, 0)).startsWith("小张\n"));
		assertTrue(Screens.texts(FeedTest.row(feed, 0)).contains("波波头\n第一次剪短\n"));
	}

	@Test
	public void aPhotoNeedsATagTakesAtMostThreeAndTextOfAtMost128() throws Exception {
		File picture = pictures("DCIM/Camera/a.png")[0];
		Screens.login("13800000001", "123456");
		MJJPhotosUploading upload = uploading(picture.getPath());
		// Publishing with no tag is refused with a toast.
		Screens.click(upload.findViewById(R.id.btn_right));
		assertEquals("请添加标签", FeedTest.toast());

		tag(upload, 10, 100, "短发");
		tag(upload, 100, 150, "染色");
		tag(upload, 200, 200, "卷发");
		// A fourth touch is refused with a toast, and assertNull checks that no tag screen was
		// started.
		upload.findViewById(R.id.tag_image).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		assertEquals("最多添加3个标签", FeedTest.toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		EditText text = (EditText) upload.findViewById(R.id.et_content);
		// 128 copies of one character fill the field; appending one more leaves the length at 128,
		// so the field holds at most 128 and the counter shows 0 left.
		Screens.type(text, new String(new char[128]).replace('\0', '字'));
		text.setSelection(128);
		text.append("多");
		assertEquals(128, text.length());
		assertEquals("还能输入0个字", ((TextView) upload.findViewById(R.id.tv_count)).getText().toString());
		// Still three photos on the server, so none of these steps uploaded anything.
		assertEquals(3, server.table("photos").size());
	}

	@Test
	public void theTagScreenWantsATagWithoutCommas() {
		Screens.start();
		MJJTagAddActivity add = Screens.open(MJJTagAddActivity.class);
		// An empty tag and a tag with a comma are both refused with toasts, and the screen stays
		// open.
		Screens.click(add.findViewById(R.id.btn_right));
		assertEquals("请输入标签", FeedTest.toast());
		Screens.type(add.findViewById(R.id.et_tag), "短,发");
		Screens.click(add.findViewById(R.id.btn_right));
		assertEquals("标签不能含有逗号", FeedTest.toast());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void theAlbumPickerShowsEachAlbumTheCameraAndHandsOnAPhoto() throws Exception {
		// Two pictures in two folders make two albums.
		pictures("DCIM/Camera/a.png", "Pictures/b.png");
		Screens.login("13800000001", "123456");
		MJJPhotoAlbumActivity album = Screens.open(MJJPhotoAlbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		assertEquals("所有图片", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
		// The all-pictures view lists both pictures plus the camera cell, which makes 3.
		assertEquals(3, grid.getAdapter().getCount());

		Screens.click(album.findViewById(R.id.ll_title));
		// Picking the album at position 1 narrows the grid to its one picture plus the camera
		// cell; the title then names that album, and the picked path must lie in a folder of that
		// name.
		PopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) albums.getContentView().findViewById(R.id.lv_image)).performItemClick(null, 1, 1);
		String name = ((TextView) album.findViewById(R.id.tv_title)).getText().toString();
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertTrue(Screens.nextIntent().getStringExtra("path").contains("/" + name + "/"));

		// Stands in for the media scanner that the camera launch relies on, and is registered
		// before the camera cell is tapped.
		Screens.mediaScanner();
		grid.performItemClick(null, 0, 0);
		Intent camera = Screens.nextIntent();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write into a file under the app's cache image folder, passed as
		// EXTRA_OUTPUT.
		assertTrue(output.getPath().startsWith(MyApplication.getInstance().getDeviceInfo().getCachePath() + "image/"));
		// The camera returns OK with no data, and the album passes its own output path on to the
		// upload screen.
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
		Intent upload = Screens.nextIntent();
		assertEquals(output.getPath(), upload.getStringExtra("path"));
		// When the upload screen returns OK, the album finishes with OK too.
		shadowOf(album).receiveResult(upload, Activity.RESULT_OK, new Intent());
		assertTrue(album.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
	}
}
