/*
 * Tests the splash screen and the first-run screen. Each test prepares its state before
 * `Screens.start`: server version records, connectivity, or stored account preferences. Time is
 * moved forward with `Screens.later`, and 2100 ms is the point after which the splash is expected
 * to have started its next screen. The stored `versionCode` decides between the first-run screen
 * and home. A newer server version holds the splash at a dialog until one of its buttons is
 * pressed.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/** The splash: version, first run, the version check, no network, auto-login; the first-run screen. */
@RunWith(HostRunner.class)
public class WelcomeTest {

	/**
	 * Kept so tests can raise the client version record before the splash starts.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	@Test
	public void showsTheVersionThenTheFirstRunScreenOncePerVersionThenHome() {
		WelcomeActivity welcome = Screens.start();
		assertEquals("1.0", ((TextView) welcome.findViewById(R.id.version)).getText().toString());
		Screens.later(2100);
		assertEquals(FirstActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		// Storing the shown version is what makes the second start in this test go straight to
		// home.
		assertEquals("1.0", Screens.sp().getString("versionCode", ""));

		Screens.start();
		Screens.later(2100);
		assertEquals(HomeActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
	}

	@Test
	public void aNewerVersionStopsTheSplashAtTheUpdateDialogAndCancelGoesOn() {
		// Raising the version of the record with clientType "29" above the app's "1.0" is what
		// triggers the update dialog.
		server.find("clientVersion", "clientType", "29").put("version", "1.1");
		Screens.start();
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		// Even 5000 ms later nothing has started, so the dialog holds the splash; `peek` leaves
		// the queue untouched.
		Screens.later(5000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		Screens.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		// Cancelling continues as a first run would, to the first-run screen.
		assertEquals(FirstActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
	}

	@Test
	public void updateDownloadsTheServersFileAndOpensIt() throws Exception {
		server.find("clientVersion", "clientType", "29").put("version", "1.1");
		Screens.start();
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

		Intent install = Screens.nextIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The viewed file's path comes from the install intent's data; its bytes must equal the
		// file the stub server serves.
		assertEquals("customer app package", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void withoutNetworkTheSplashSaysSo() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the dialog appears right after start, with no wait.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Screens.start();
		assertEquals("网络提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void theStoredAccountLogsInAndTheSplashGoesOnAtOnce() {
		// Committed before start so the splash finds the account when it opens.
		Screens.sp().edit().putString("userId", "13800000001").putString("password", "123456").commit();
		Screens.start();
		Screens.until(() -> Screens.sp().getBoolean("islogining", false));
		assertEquals("小张", Screens.sp().getString("nickName", ""));
		// No time is advanced here, so a successful auto-login moves the splash on without the
		// 2100 ms delay.
		assertEquals(FirstActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
	}

	@Test
	public void aWrongStoredPasswordLeavesTheUserLoggedOut() {
		Screens.sp().edit().putString("userId", "13800000001").putString("password", "000000").commit();
		Screens.start();
		// The test lets the splash move on and takes its intent, then allows 1000 ms more for the
		// login reply before checking that the flag stayed false.
		Screens.later(2100);
		Screens.nextIntent();
		Screens.later(1000);
		assertTrue(!Screens.sp().getBoolean("islogining", false));
	}

	@Test
	public void theFirstRunScreenLeadsHome() throws Exception {
		Screens.start();
		// The first-run screen is opened directly, after `Screens.start`.
		FirstActivity first = Screens.open(FirstActivity.class);
		Screens.click(first.findViewById(R.id.btn_tiyan));
		assertEquals(HomeActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		assertTrue(first.isFinishing());
	}
}
