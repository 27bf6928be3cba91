/*
 * Covers the account flows against the stub server: login from the Me tab, registration and
 * forgotten password with a server-issued check code, and the message each refusal shows. The
 * helpers follow the screens' steps in order. askCode types the mobile, requests a code and reads
 * the real code back from the server's checkCodes table. next enters a code and advances.
 * passwords waits for the second step to show, fills both fields and confirms. Registration and
 * forgot-password use the same view ids, so one set of helpers drives RegistActivity and
 * PassForgetActivity.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import io.rong.imkit.RongIM;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/** Log in (from the Me tab), register, forgot password, and the rules they check. */
@RunWith(HostRunner.class)
public class LoginTest {

	/**
	 * Kept from setUp so tests can look up what the app wrote, such as users and check codes.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		Screens.start();
	}

	/**
	 * Types both fields and taps login without waiting; callers poll for the outcome themselves.
	 */
	private static void logIn(Activity login, String userId, String password) {
		Screens.type(login.findViewById(R.id.edit_username), userId);
		Screens.type(login.findViewById(R.id.edit_pass_word), password);
		Screens.click(login.findViewById(R.id.login_button));
	}

	/** Asks for a check code and waits until the screen holds the one the server made. */
	private String askCode(Activity screen, String mobile) {
		Screens.type(screen.findViewById(R.id.regist_name), mobile);
		Screens.click(screen.findViewById(R.id.yzm_regist_button));
		// The cast exposes getActiveCount, so the wait covers the background task finishing, not
		// only the server having stored the code.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Screens.until(() -> server.find("checkCodes", "mobile", mobile) != null && pool.getActiveCount() == 0);
		// Advances no time but gives already-due main-thread work its turn before the code is
		// read.
		Screens.later(0);
		// The code comes from the server's own record, so tests never hardcode a value.
		return server.find("checkCodes", "mobile", mobile).getString("code");
	}

	private static void next(Activity screen, String code) {
		Screens.type(screen.findViewById(R.id.yzm_regist_edittext), code);
		Screens.click(screen.findViewById(R.id.next_regist_button));
	}

	private static void passwords(Activity screen, String password, String confirmation) {
		// The password step shows only after the code is accepted, so typing before it is visible
		// would fill a hidden form.
		Screens.until(() -> screen.findViewById(R.id.regist_second_view).getVisibility() == View.VISIBLE);
		Screens.type(screen.findViewById(R.id.regist_pass_word), password);
		Screens.type(screen.findViewById(R.id.affirm_pass_word), confirmation);
		Screens.click(screen.findViewById(R.id.confim_button));
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void logInFromTheMeTabStoresTheUserSetsUpChatAndCloses() throws Exception {
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMe));
		Screens.click(home.findViewById(R.id.me_head_login_button));
		Activity login = Screens.next();
		logIn(login, "13800000001", "123456");
		// The login screen finishing is the success signal. The checks after it read what login
		// stored.
		Screens.until(login::isFinishing);

		assertTrue(Screens.sp().getBoolean("islogining", false));
		// Joining the six preference values with spaces lets one assertion cover them all,
		// including the password kept as typed.
		assertEquals("小张 1 1 13800000001 13800000001:rong 123456", String.join(" ", Screens.sp().getString("nickName", ""),
				Screens.sp().getString("systemId", ""), Screens.sp().getString("gender", ""),
				Screens.sp().getString("mobile", ""), Screens.sp().getString("rongToken", ""),
				Screens.sp().getString("password", "")));
		// The chat client connects after login rather than during it, so this is polled.
		Screens.until(() -> RongIM.getInstance().getRongIMClient() != null);
		assertEquals("13800000001", RongIM.getInstance().getRongIMClient().getCurrentUserId());
		// Login must also have sent a broadcast with the message-count action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "customer_action_message_count_change".equals(i.getAction())));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordKeepTheUserOut() {
		LoginActivity login = Screens.open(LoginActivity.class);
		// A lone space counts as blank. The toast is checked at once with no wait, so this check
		// finishes before any reply from the server.
		logIn(login, "13800000001", " ");
		assertEquals(login.getString(R.string.login_blank_note), Screens.toast());

		logIn(login, "13800000001", "000000");
		// The wrong password is refused only when the server answers, so the toast is polled for,
		// and nothing is stored.
		Screens.until(() -> "用户名或密码错误".equals(Screens.toast()));
		assertFalse(login.isFinishing());
		assertFalse(Screens.sp().getBoolean("islogining", false));
	}

	@Test
	public void registerWithTheCheckCodeCreatesAUserWhoCanLogIn() throws Exception {
		LoginActivity login = Screens.open(LoginActivity.class);
		Screens.click(login.findViewById(R.id.text_regist));
		// The register link closes the login screen as it opens registration.
		assertTrue(login.isFinishing());
		Activity regist = Screens.next();
		TextView codeButton = regist.findViewById(R.id.yzm_regist_button);
		next(regist, askCode(regist, "13900000009"));
		// The countdown starts at 60 seconds and no clock time has passed yet.
		assertEquals("还剩60秒", codeButton.getText().toString());
		passwords(regist, "abc123", "abc123");
		Screens.until(regist::isFinishing);
		assertEquals("恭喜您，注册成功", Screens.toast());
		assertEquals("abc123", server.find("users", "userId", "13900000009").getString("password"));
		// A successful registration opens a login screen, which then accepts the new credentials.
		Activity again = Screens.next();
		logIn(again, "13900000009", "abc123");
		Screens.until(again::isFinishing);
		assertEquals("13900000009", Screens.sp().getString("userId", ""));
		// Advancing 60 seconds ends the countdown, and the button offers to resend even though its
		// screen is already finishing.
		Screens.later(60000);
		assertEquals("重新发送", codeButton.getText().toString());
	}

	@Test
	public void registerRefusesAWrongCodeATakenNumberAndUnequalPasswords() throws Exception {
		RegistActivity regist = Screens.open(RegistActivity.class);
		String code = askCode(regist, "13800000002");
		// Picks a code certain to differ from the real one, since the server's code could itself
		// be "000000".
		next(regist, "000000".equals(code) ? "111111" : "000000");
		assertEquals("手机验证码输错了！仔细看看再输哟", dialogMessage());

		// This number is already registered, so the correct code brings the server's taken-number
		// prompt, which arrives asynchronously.
		next(regist, code);
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "该号码已被注册，是否直接登录".equals(dialogMessage()));
		// The prompt's positive button opens the login screen.
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertEquals(LoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());

		regist = Screens.open(RegistActivity.class);
		next(regist, askCode(regist, "13900000008"));
		// The mismatch is caught before any user is created, as the last assertion checks.
		passwords(regist, "abc123", "abc124");
		assertEquals("两次输入密码不一致，请您重新输入", dialogMessage());
		assertEquals(null, server.find("users", "userId", "13900000008"));
	}

	@Test
	public void forgotPasswordSetsANewOneAndFillsTheLogin() throws Exception {
		LoginActivity login = Screens.open(LoginActivity.class);
		Screens.click(login.findViewById(R.id.text_forget));
		// The login screen starts forgot-password for a result. Opening it with that same intent
		// lets the result be fed back afterwards.
		Intent request = Screens.nextIntent();
		PassForgetActivity forget = Screens.open(PassForgetActivity.class, request);
		next(forget, askCode(forget, "13800000002"));
		passwords(forget, "888888", "888888");
		Screens.until(forget::isFinishing);
		assertEquals("888888", server.find("users", "userId", "13800000002").getString("password"));

		// Delivers the finished screen's result to the login screen by hand, which fills the user
		// name with the mobile.
		shadowOf(login).receiveResult(request, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
		TextView userName = login.findViewById(R.id.edit_username);
		assertEquals("13800000002", userName.getText().toString());
		logIn(login, "13800000002", "888888");
		Screens.until(login::isFinishing);
	}

	@Test
	public void aCheckCodeServesOnlyTheNumberItWasAskedFor() throws Exception {
		PassForgetActivity forget = Screens.open(PassForgetActivity.class);
		// The number is changed after the code was sent, so the code no longer matches the number
		// submitted. It is refused and the second step stays hidden.
		String code = askCode(forget, "13800000002");
		Screens.type(forget.findViewById(R.id.regist_name), "13800000003");
		next(forget, code);
		assertEquals("手机验证码输错了！仔细看看再输哟", dialogMessage());
		assertEquals(View.INVISIBLE, forget.findViewById(R.id.regist_second_view).getVisibility());

		// Clears the previous dialog so the next assertion reads the one registration raises.
		ShadowAlertDialog.reset();
		RegistActivity regist = Screens.open(RegistActivity.class);
		code = askCode(regist, "13900000006");
		Screens.type(regist.findViewById(R.id.regist_name), "13900000005");
		next(regist, code);
		assertEquals("手机验证码输错了！仔细看看再输哟", dialogMessage());
		assertEquals(View.INVISIBLE, regist.findViewById(R.id.regist_second_view).getVisibility());
	}

	@Test
	public void forgotPasswordRefusesAnUnknownNumber() throws Exception {
		PassForgetActivity forget = Screens.open(PassForgetActivity.class);
		// An unknown number passes the code step but is refused by the server, and the first step
		// stays visible.
		next(forget, askCode(forget, "13900000007"));
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您输入的账号有误", dialogMessage());
		assertNotNull(forget.findViewById(R.id.regist_one_view));
		assertEquals(View.VISIBLE, forget.findViewById(R.id.regist_one_view).getVisibility());
	}
}
