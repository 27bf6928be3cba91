/*
 * Tests the settings screen, reached through Home's Me tab, along with the about and feedback
 * screens, against the stub server. Tests either start logged out or log in, then check toasts,
 * dialogs, started intents, preferences and the server's tables. dialogTitle returns an empty
 * string until a dialog exists, so it can be polled inside Screens.until.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import io.rong.imkit.RongIM;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Settings (feedback and about entries, check for update, clear cache, log out), about, feedback. */
@RunWith(HostRunner.class)
public class SettingTest {

	/**
	 * Kept so tests can change the version, registration, group and feedback rows.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	private static Activity settings() throws Exception {
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMe));
		Screens.click(home.findViewById(R.id.me_set_button));
		return Screens.next();
	}

	private static String dialogTitle() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void feedbackNeedsALoginAndAboutOpens() throws Exception {
		Screens.start();
		Activity settings = settings();
		// Logged out, the quit button is gone and feedback asks for a login, whose OK button
		// starts LoginActivity.
		assertEquals(View.GONE, settings.findViewById(R.id.btn_quit).getVisibility());
		Screens.click(settings.findViewById(R.id.me_scan_button));
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(LoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		Screens.click(settings.findViewById(R.id.me_about_button));
		assertEquals(AboutActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());

		Screens.login("13800000001", "123456");
		settings = Screens.open(SettingActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_quit).getVisibility());
		Screens.click(settings.findViewById(R.id.me_scan_button));
		assertEquals(FeedbackActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
	}

	@Test
	public void checkForUpdateSaysUpToDateOrOffersTheNewVersion() throws Exception {
		Screens.start();
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMe));
		Screens.click(home.findViewById(R.id.me_update_button));
		Screens.until(() -> "已经是最新版本了".equals(Screens.toast()));

		// Raising the server's version to 1.1 offers an update, while 1.0.0 is reported as up to
		// date, so the extra .0 does not count as newer.
		server.find("clientVersion", "clientType", "29").put("version", "1.1");
		Screens.click(Screens.open(SettingActivity.class).findViewById(R.id.me_update_button));
		Screens.until(() -> "发现新版本 1.1".equals(dialogTitle()));

		// Clears earlier toasts, so the first 已经是最新版本了 cannot satisfy the last wait.
		ShadowToast.reset();
		server.find("clientVersion", "clientType", "29").put("version", "1.0.0");
		Screens.click(Screens.open(SettingActivity.class).findViewById(R.id.me_update_button));
		Screens.until(() -> "已经是最新版本了".equals(Screens.toast()));
	}

	@Test
	public void clearCacheDeletesTheFilesOfTheExternalCache() throws Exception {
		Screens.start();
		Activity settings = Screens.open(SettingActivity.class);
		File dir = new File(settings.getExternalCacheDir(), "images");
		dir.mkdirs();
		// One file sits in a subfolder and one at the top of the external cache, so the check
		// covers both levels.
		File[] files = { new File(dir, "a.jpg"), new File(settings.getExternalCacheDir(), "b.tmp") };
		for (File file : files) {
			Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		}
		Screens.click(settings.findViewById(R.id.me_clear_button));
		// the screen reports 100 ms after the files are gone
		Screens.until(() -> {
			Screens.later(100);
			return "缓存已清除".equals(Screens.toast());
		});
		assertFalse(files[0].exists() || files[1].exists());
	}

	@Test
	public void logOutClearsTheLoginThePushIdAndTheChat() throws Exception {
		Screens.login("13800000001", "123456");
		// Waits for the chat client, so that its removal on logout can be seen.
		Screens.until(() -> RongIM.getInstance().getRongIMClient() != null);
		JSONObject registration = new JSONObject();
		registration.put("userId", "13800000001");
		registration.put("registrationId", "r1");
		// The logout deletes this row on the server asynchronously, hence the wait below.
		server.table("registrationIds").add(registration);
		Activity settings = settings();
		Screens.click(settings.findViewById(R.id.btn_quit));

		assertTrue(settings.isFinishing());
		assertNull(RongIM.getInstance().getRongIMClient());
		assertFalse(Screens.sp().getBoolean("islogining", false));
		// Joining both values means the assertion passes only if userId and rongToken are both
		// empty.
		assertEquals("", Screens.sp().getString("userId", "") + Screens.sp().getString("rongToken", ""));
		Screens.until(() -> server.find("registrationIds", "userId", "13800000001") == null);
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMe));
		assertEquals(View.VISIBLE, home.findViewById(R.id.me_head_login_button).getVisibility());
	}

	@Test
	public void aboutShowsTheBrandsLogoAndText() throws Exception {
		Screens.start();
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMe));
		Screens.click(home.findViewById(R.id.me_about_button));
		Activity about = Screens.next();
		TextView content = about.findViewById(R.id.about_content);
		Screens.until(() -> content.getText().length() > 0);
		// The about text is the memo of the AEWAGB group, and the logo is loaded as a
		// 48-pixel-wide bitmap.
		assertEquals(server.find("groups", "groupCode", "AEWAGB").getString("memo"), content.getText().toString());
		ImageView logo = about.findViewById(R.id.about_logo);
		Screens.until(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 48);
	}

	@Test
	public void aboutOffersARetryWhenTheRequestFails() {
		Screens.start();
		JSONObject group = server.find("groups", "groupCode", "AEWAGB");
		// Without the group row the request fails and the retry view appears; once the row is
		// restored, clicking retry loads the text and hides the progress layout.
		server.table("groups").remove(group);
		AboutActivity about = Screens.open(AboutActivity.class);
		View retry = about.findViewById(R.id.app_defeat_toast);
		Screens.until(() -> retry.getVisibility() == View.VISIBLE);
		TextView content = about.findViewById(R.id.about_content);
		assertEquals("", content.getText().toString());

		server.table("groups").add(group);
		Screens.click(retry);
		Screens.until(() -> content.getText().length() > 0);
		assertEquals(View.INVISIBLE, about.findViewById(R.id.app_progressbar_layout).getVisibility());
	}

	@Test
	public void feedbackIsStoredAndListedInTheRecord() throws Exception {
		Screens.login("13800000001", "123456");
		Screens.click(settings().findViewById(R.id.me_scan_button));
		Activity feedback = Screens.next();
		Screens.click(feedback.findViewById(R.id.feedback_commit_button));
		// An empty note is refused with a toast before anything is sent.
		assertEquals("请先输入您的宝贵意见", Screens.toast());
		Screens.type(feedback.findViewById(R.id.feedback_messag_edit), "希望增加夜间营业");
		Screens.click(feedback.findViewById(R.id.feedback_commit_button));
		Screens.until(feedback::isFinishing);
		assertEquals("提交成功", Screens.toast());
		JSONObject row = server.find("feedbacks", "feedbackDescription", "希望增加夜间营业");
		// The row records the user's userSystemId, 1, and the group code AEWAGB.
		assertEquals("1 AEWAGB", row.getString("userSystemId") + " " + row.getString("groupCode"));

		FeedbackActivity again = Screens.open(FeedbackActivity.class);
		Screens.click(again.findViewById(R.id.feedback_record_button));
		// The record lists this note as 等待回复 and the seeded note with its reply, while 门店停车不方便 is
		// not listed.
		Screens.until(() -> Screens.texts(again).contains("希望增加夜间营业\n等待回复\n"));
		String texts = Screens.texts(again);
		assertTrue(texts.contains("预约时间能否更灵活\n回复：感谢建议，我们会改进\n"));
		assertFalse(texts.contains("门店停车不方便"));
	}
}
