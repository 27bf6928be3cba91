/*
 * Exercises the Home activity's tab bar. It covers switching among the four tabs, the Messages
 * tab's dependence on login and a chat token, and the back-key exit dialog. shown() finds the
 * visible fragment in the support fragment manager, and background() reads the resource a tab
 * button's drawable was created from, so a tab counts as selected by its drawable. setUp only
 * starts the stub server. Each test then either starts the app with no user or logs a user in, and
 * that choice decides what the Messages tab does.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import com.braberia.fragment.NotificationModleFragment;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.fragment.HomeFragment;
import com.evnenor.phone.customer.fragment.MeFragment;
import com.evnenor.phone.customer.fragment.StoreFragment;
import io.rong.imkit.RongIM;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home: the four tabs, the Messages tab's conditions, and leaving the app. */
@RunWith(HostRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		Screens.server();
	}

	private static Fragment shown(HomeActivity home) {
		// Returns the first visible fragment in the manager's order, or null when none is visible.
		// Null entries in the list are skipped rather than dereferenced.
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	private static int background(View tab) {
		// Compares resource ids rather than images, because the shadow records which drawable
		// resource the background came from.
		return shadowOf(tab.getBackground()).getCreatedFromResId();
	}

	@Test
	public void eachTabShowsItsFragmentAndIsMarked() {
		Screens.start();
		HomeActivity home = Screens.open(HomeActivity.class);
		assertTrue(shown(home) instanceof HomeFragment);
		assertEquals(R.drawable.tab_home_selected, background(home.findViewById(R.id.imgHome)));

		Screens.click(home.findViewById(R.id.imgFind));
		assertTrue(shown(home) instanceof StoreFragment);
		assertEquals(R.drawable.tab_discover_selected, background(home.findViewById(R.id.imgFind)));
		// Leaving Home sets its button back to the selector drawable rather than to a fixed
		// unselected image.
		assertEquals(R.drawable.app_home_selecter, background(home.findViewById(R.id.imgHome)));

		Screens.click(home.findViewById(R.id.imgMe));
		assertTrue(shown(home) instanceof MeFragment);
		assertEquals(R.drawable.tab_i_selected, background(home.findViewById(R.id.imgMe)));

		Screens.click(home.findViewById(R.id.imgHome));
		assertTrue(shown(home) instanceof HomeFragment);
	}

	@Test
	public void messagesAskToLogInFirst() {
		Screens.start();
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMessage));
		// With no login the tab opens a dialog instead of switching, so the Home fragment stays
		// visible.
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(shown(home) instanceof HomeFragment);
	}

	@Test
	public void messagesNeedTheChatToken() {
		// This account logs in, but the Messages tab refuses it with a toast and stays on Home,
		// which matches the test's claim that it lacks a chat token.
		Screens.login("13800000003", "111111");
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMessage));
		assertEquals("消息异常，请稍后重试", Screens.toast());
		assertTrue(shown(home) instanceof HomeFragment);
		Screens.settle();
	}

	@Test
	public void messagesShowForALoggedInUser() {
		Screens.login("13800000001", "123456");
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMessage));
		assertTrue(shown(home) instanceof NotificationModleFragment);
		assertEquals(R.drawable.tab_tongz_selected, background(home.findViewById(R.id.imgMessage)));
	}

	@Test
	public void backAsksToLeaveAndYesEndsTheApp() {
		Screens.login("13800000001", "123456");
		// Waits for the chat client to exist after login, so the exit path has a client to
		// release, as the final assertion checks.
		Screens.until(() -> RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null);
		HomeActivity home = Screens.open(HomeActivity.class);
		// onKeyDown is called directly with a back key-down event, so the activity's own handler
		// raises the confirm dialog.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出应用吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The positive button both finishes the activity and clears the chat client.
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(home.isFinishing());
		assertNull(RongIM.getInstance().getRongIMClient());
	}
}
