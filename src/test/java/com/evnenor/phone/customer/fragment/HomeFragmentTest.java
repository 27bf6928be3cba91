/*
 * Checks the home tab of `HomeActivity`: the banner gallery filled from the stub server and its
 * automatic sliding, and where each shortcut button leads. The `opened` helper clicks a button and
 * takes the next started activity, so each call sees only what its own click started. Before
 * login, two shortcuts open their screens and the rest show the login dialog. After login, every
 * shortcut leads to its own screen.
 */
package com.evnenor.phone.customer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import com.evnenor.phone.boss.mjj.MJJPhotosActivity;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.activity.AccountActivity;
import com.evnenor.phone.customer.activity.DesignerActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.LoginActivity;
import com.evnenor.phone.customer.activity.ModeActivity;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.BannelVo;
import com.evnenor.phone.customer.view.MyGallery;
import com.evnenor.phone.designer.bughair.MyHairShopActivity;
import com.mining.app.zxing.MipcaActivityCapture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Home tab: the banner carousel and the shortcuts, the login-gated ones only after login. */
@RunWith(HostRunner.class)
public class HomeFragmentTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test so banners and login answer from the seeded records.
		Screens.server();
	}

	/**
	 * Returns the class name of the activity the click started, or null when it started none.
	 * `getNextStartedActivity` removes the intent it returns, so earlier clicks never leak into
	 * later checks.
	 */
	private static String opened(HomeActivity home, int button) {
		Screens.click(home.findViewById(button));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void theCarouselShowsThePhonesBannersAndSlides() {
		Screens.start();
		HomeActivity home = Screens.open(HomeActivity.class);
		MyGallery gallery = home.findViewById(R.id.home_gallery);
		// The gallery has no adapter until the banners arrive, so counts are read only after this
		// wait.
		Screens.until(() -> gallery.getAdapter() != null);
		assertEquals(2, gallery.getAdapter().getCount());
		// Gallery items are `BannelVo` objects; the title check pins item 1 to the second seeded
		// banner.
		assertEquals("春季烫染季", ((BannelVo) gallery.getAdapter().getItem(1)).getTitle());
		Screens.later(3100);
		// Advancing 3100 ms moves the selection to position 1, so one automatic slide happens
		// within that time.
		assertEquals(1, gallery.getSelectedItemPosition());
	}

	@Test
	public void withoutLoginOnlyTheOpenShortcutsLeadOnTheOthersAskToLogIn() {
		Screens.start();
		HomeActivity home = Screens.open(HomeActivity.class);
		// The designer and photo shortcuts lead on without login.
		assertEquals(DesignerActivity.class.getName(), opened(home, R.id.home_desinger_button));
		assertEquals(MJJPhotosActivity.class.getName(), opened(home, R.id.home_mjj_button));
		for (int button : new int[] { R.id.home_more_button, R.id.home_account_button, R.id.home_order_button,
				R.id.home_mode_button, R.id.home_mty_button, R.id.home_more_hair }) {
			// Each gated button starts nothing and shows a dialog asking the user to log in first.
			assertNull(opened(home, button));
			assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// Confirming the last of those dialogs opens the login screen.
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(LoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
	}

	@Test
	public void afterLoginEachShortcutOpensItsScreen() {
		// Logs in instead of calling `Screens.start`, so the gated shortcuts open at once.
		Screens.login("13800000001", "123456");
		HomeActivity home = Screens.open(HomeActivity.class);
		assertEquals(MipcaActivityCapture.class.getName(), opened(home, R.id.home_more_button));
		assertEquals(AccountActivity.class.getName(), opened(home, R.id.home_account_button));
		assertEquals(OrderActivity.class.getName(), opened(home, R.id.home_order_button));
		assertEquals(ModeActivity.class.getName(), opened(home, R.id.home_mode_button));
		// Two different buttons both lead to the hair shop screen.
		assertEquals(MyHairShopActivity.class.getName(), opened(home, R.id.home_mty_button));
		assertEquals(MyHairShopActivity.class.getName(), opened(home, R.id.home_more_hair));
	}
}
