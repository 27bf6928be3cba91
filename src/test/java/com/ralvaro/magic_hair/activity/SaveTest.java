/*
 * Drives the hair editor's save dialog and checks both of its outcomes: a picture written to the
 * device's public Pictures folder, and an upload of the user's own style to the stub server. Each
 * test gets an editor from EditorTest.editor(), opens the dialog and picks one choice through
 * save(), then waits on toasts or stored preferences with Screens.until before asserting. setUp
 * first waits until the hair package manager holds a package, and clean after each test reuses
 * EditorTest's cleanup.
 */
package com.ralvaro.magic_hair.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.ralvaro.magic_hair.Config;
import com.ralvaro.magic_hair.MagicHairApp;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Saving the try-on: to the gallery (with the optional logo) and as "my style" on the server. */
@RunWith(HostRunner.class)
public class SaveTest {

	/**
	 * Stub server from Screens.server(); after an upload the tests look up the stored style row
	 * and the uploaded file bytes in it.
	 */
	private StubServer server;

	@After
	public void clean() throws Exception {
		// Cleanup is delegated to a fresh EditorTest, so both test classes share one teardown.
		new EditorTest().clean();
	}

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		Screens.until(() -> !MagicHairApp.getHairPackageManager().getAllPackage().isEmpty());
	}

	/**
	 * Clicks the editor's save button, then the view with this id inside the dialog that opens,
	 * e.g. R.id.save_to_native or R.id.save_my_mode.
	 */
	private static void save(HairStyleEditorActivity editor, int choice) {
		Screens.click(editor.findViewById(R.id.hair_save));
		Screens.click(Screens.dialog().findViewById(choice));
	}

	/**
	 * The tests read the first file listed here as the saved picture, so only one should be
	 * present at a time.
	 */
	private static File gallery() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}

	@Test
	public void theResultGoesToTheGalleryWithTheLogoBelowIt() throws Exception {
		HairStyleEditorActivity editor = EditorTest.editor();
		View gl = editor.findViewById(R.id.hair_editor_gl_view);
		save(editor, R.id.save_to_native);
		Screens.until(() -> "已保存到相册".equals(Screens.toast()));
		// With no logo preference set, the saved picture must have exactly the GL view's width and
		// height.
		Bitmap saved = BitmapFactory.decodeFile(gallery().listFiles()[0].getPath());
		assertEquals(gl.getWidth(), saved.getWidth());
		assertEquals(gl.getHeight(), saved.getHeight());

		String logo = "http://api.example/logo.png";
		Screens.sp().edit().putString("logo_picAddress", logo).commit();
		// The file is named with universal-image-loader's Md5FileNameGenerator applied to the logo
		// address, the name its disc cache uses for that address.
		FileOutputStream out = new FileOutputStream(new File(editor.getExternalCacheDir(), new Md5FileNameGenerator().generate(logo)));
		// The logo is half the view's width and 20 pixels high; for a 400-pixel-wide view that is
		// 200 by 20.
		Bitmap.createBitmap(gl.getWidth() / 2, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Removing the first picture makes listFiles()[0] the one the second save writes.
		gallery().listFiles()[0].delete();
		save(editor, R.id.save_to_native);
		// The first save's toast was already shown, so a count of two means this save has
		// finished.
		Screens.until(() -> ShadowToast.shownToastCount() == 2);
		// The ints are compared as doubles with a delta of 1: for a 600-pixel-high view the
		// picture must be 639 to 641 high.
		assertEquals(gl.getHeight() + 40, BitmapFactory.decodeFile(gallery().listFiles()[0].getPath()).getHeight(), 1);
	}

	@Test
	public void myStyleIsUploadedForTheUserAndMyStylesReload() throws Exception {
		Screens.login("13800000001", "123456");
		HairStyleEditorActivity editor = EditorTest.editor();
		save(editor, R.id.save_my_mode);
		Screens.until(() -> "上传成功".equals(Screens.toast()));
		assertTrue(Screens.sp().getBoolean("isRequestMode", false));
		JSONObject style = server.find("styles", "userId", "13800000001");
		// The stored website address lies under the stub server's host; removing that prefix gives
		// the key of the uploaded bytes.
		byte[] picture = server.files.get(style.getString("website").replace("http://api.example", ""));
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the upload must be a JPEG.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, new byte[] { picture[0], picture[1] });
		// After a successful upload the local my-style folder is empty; the refused upload below
		// leaves one file there.
		assertEquals(0, new File(Config.IMAGE_PATH_MY).listFiles().length);
	}

	@Test
	public void myStyleNeedsALoginAndANetworkAndShowsARefusal() throws Exception {
		HairStyleEditorActivity editor = EditorTest.editor();
		save(editor, R.id.save_my_mode);
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Screens.login("13800000001", "123456");
		editor = EditorTest.editor();
		android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) editor
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored once the offline case has been
		// checked.
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		save(editor, R.id.save_my_mode);
		assertEquals("网络提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// A group code that differs from the stored one makes the server refuse the upload, which
		// the app shows as a toast.
		server.find("users", "userId", "13800000001").put("groupCode", "OTHER");
		save(editor, R.id.save_my_mode);
		Screens.until(() -> "用户不存在".equals(Screens.toast()));
		assertFalse(Screens.sp().getBoolean("isRequestMode", false));
		assertEquals(1, new File(Config.IMAGE_PATH_MY).listFiles().length);
	}
}
