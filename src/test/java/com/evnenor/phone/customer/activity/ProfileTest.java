/*
 * Tests the Me tab header and the profile editor against the stub server. Each profile row starts
 * MyInfoEditItem for a result; the row helper opens the started intent itself, and the tests pass
 * the item's result back to the profile with receiveResult, because Robolectric does not deliver
 * results on its own. Checks read the stub server's users table, the screens' texts and the shared
 * preferences.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.example.photo.ImageGridActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubserver.StubServer;

/** The Me tab's header and the profile: nickname, mobile, password, avatar. */
@RunWith(HostRunner.class)
public class ProfileTest {

	/**
	 * Kept so tests can seed and read the users table and the stored files.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	/**
	 * Returns the Home activity, whose views now include the Me tab's header.
	 */
	private static HomeActivity meTab() {
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMe));
		return home;
	}

	/** Opens a row of the profile, as MyInfoEdit starts it for a result. */
	private static Activity row(Activity profile, int id) throws Exception {
		Screens.click(profile.findViewById(id));
		// The started intent carries the row's flag (1 for the nickname, 3 for the password), so
		// opening MyInfoEditItem with it shows the same editor the profile would.
		return Screens.open(MyInfoEditItem.class, Screens.nextIntent());
	}

	@Test
	public void theMeTabShowsTheLoginButtonOrTheUser() {
		// Logged out, the header shows the login button, hides the name block, and the screen
		// shows the version text 1.0.
		Screens.start();
		HomeActivity home = meTab();
		assertEquals(View.VISIBLE, home.findViewById(R.id.me_head_login_button).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.me_head_text_lin).getVisibility());
		assertTrue(Screens.texts(home).contains("1.0"));

		// The photo is set before logging in; the wait ends when the header shows a bitmap 48
		// pixels wide loaded from the stub server.
		server.find("users", "userId", "13800000001").put("photo", "http://api.example/files/aewagb_logo.png");
		Screens.login("13800000001", "123456");
		home = meTab();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.me_head_login_button).getVisibility());
		assertTrue(Screens.texts(home).contains("昵称：小张\n账号：13800000001\n"));
		ImageView avatar = home.findViewById(R.id.me_head_image);
		Screens.until(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 48);
	}

	@Test
	public void nicknameAndMobileAreSavedAndShown() throws Exception {
		Screens.login("13800000001", "123456");
		Screens.click(meTab().findViewById(R.id.me_head_set));
		Activity profile = Screens.next();
		assertTrue(Screens.texts(profile).contains("昵称：小张\n手机号：13800000001\n"));

		Activity item = row(profile, R.id.my_info_nickname);
		assertEquals(1, item.getIntent().getIntExtra("flag", 0));
		Screens.type(item.findViewById(R.id.editText), "阿张");
		Screens.click(item.findViewById(R.id.btn_right));
		Screens.until(item::isFinishing);
		// Hands the item's result code and intent to the profile's onActivityResult, as a real
		// start for result would, so the profile can refresh.
		shadowOf(profile).receiveResult(item.getIntent(), shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		assertEquals("阿张", server.find("users", "userId", "13800000001").getString("nickName"));

		item = row(profile, R.id.my_info_mobile);
		Screens.type(item.findViewById(R.id.editText), "13700000001");
		Screens.click(item.findViewById(R.id.btn_right));
		Screens.until(item::isFinishing);
		shadowOf(profile).receiveResult(item.getIntent(), shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		assertEquals("13700000001", server.find("users", "userId", "13800000001").getString("mobile"));
		// Both edits show on the profile, and the nickname also shows on a freshly opened Me tab.
		assertTrue(Screens.texts(profile).contains("昵称：阿张\n手机号：13700000001\n"));
		assertTrue(Screens.texts(meTab()).contains("昵称：阿张\n"));
	}

	@Test
	public void thePasswordChangeNeedsTheConfirmationAndTheOldPassword() throws Exception {
		Screens.login("13800000001", "123456");
		Activity item = row(Screens.open(MyInfoEdit.class), R.id.my_info_password);
		// The password row has three fields: old password, new password and confirmation.
		assertEquals(3, item.getIntent().getIntExtra("flag", 0));
		Screens.type(item.findViewById(R.id.editText), "000000");
		Screens.type(item.findViewById(R.id.editText_more), "abcdef");
		Screens.type(item.findViewById(R.id.editText_more_confirm), "abcdeg");
		Screens.click(item.findViewById(R.id.btn_right));
		// A mismatched confirmation is refused on the device, before the server checks the old
		// password.
		assertEquals("两次输入的密码不一致，请重新输入", Screens.toast());

		Screens.type(item.findViewById(R.id.editText_more_confirm), "abcdef");
		Screens.click(item.findViewById(R.id.btn_right));
		// The server's answer arrives asynchronously, hence the wait before the correct old
		// password is typed.
		Screens.until(() -> "原密码错误".equals(Screens.toast()));
		Screens.type(item.findViewById(R.id.editText), "123456");
		Screens.click(item.findViewById(R.id.btn_right));
		Screens.until(item::isFinishing);
		assertEquals("修改成功", Screens.toast());
		assertEquals("abcdef", server.find("users", "userId", "13800000001").getString("password"));
	}

	@Test
	public void theAvatarIsPickedAndUploaded() throws Exception {
		Screens.login("13800000001", "123456");
		MyInfoEdit profile = Screens.open(MyInfoEdit.class);
		Screens.click(profile.findViewById(R.id.my_info_head));
		Intent pick = Screens.nextIntent();
		assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
		// The head row starts the image picker in single mode with the head-picture flag set.
		assertTrue(pick.getBooleanExtra(Config.formMyHeadPic, false) && pick.getBooleanExtra(Config.single, false));

		// A file the stub server already serves stands as the picked picture, written to external
		// storage so its path can be the picker's result.
		byte[] picture = server.files.get("/files/aewagb_logo.png");
		File photo = new File(Environment.getExternalStorageDirectory(), "head.png");
		Files.write(photo.toPath(), picture);
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", photo.getPath()));
		Screens.until(() -> "头像修改成功".equals(Screens.toast()));
		String url = server.find("users", "userId", "13800000001").getString("photo");
		// The new URL is stored on the server and in preferences under userphoto; stripping the
		// host gives the key under which the uploaded bytes are compared.
		assertEquals(url, Screens.sp().getString("userphoto", ""));
		assertArrayEquals(picture, server.files.get(url.replace("http://api.example", "")));
	}
}
