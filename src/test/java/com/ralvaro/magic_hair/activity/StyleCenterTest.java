/*
 * Opens the style centre the way the editor does, by clicking the editor's style button and
 * capturing the intent it fires, and checks what the centre hands back. setUp waits for installed
 * packages, opens an editor and starts HairStyleCenterActivity with that intent. Each test first
 * waits until the server styles grid shows two items. Results are read from the centre's result
 * intent (packageId and optional style_id) and then delivered to the editor with receiveResult, so
 * the editor's handling of that reply is checked too.
 */
package com.ralvaro.magic_hair.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.view.HorizontalListView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** The style centre: the packages on the phone, the server's styles, a package's download. */
@RunWith(HostRunner.class)
public class StyleCenterTest {

	private StubServer server;
	private HairStyleEditorActivity editor;
	/**
	 * Kept so receiveResult can answer the very request the editor made.
	 */
	private Intent intent;
	private HairStyleCenterActivity centre;

	@After
	public void clean() throws Exception {
		new EditorTest().clean();
	}

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		Screens.until(() -> !MagicHairApp.getHairPackageManager().getAllPackage().isEmpty());
		editor = EditorTest.editor();
		Screens.click(editor.findViewById(R.id.hair_style_cache_btn));
		intent = Screens.nextIntent();
		centre = Screens.open(HairStyleCenterActivity.class, intent);
	}

	private GridView grid(int id) {
		return (GridView) centre.findViewById(id);
	}

	@Test
	public void usingAPackageOnThePhoneSwitchesTheEditorToIt() {
		// Two children means the server's styles have been loaded into the grid.
		Screens.until(() -> grid(R.id.style_center_styles).getChildCount() == 2);
		assertTrue(Screens.texts(centre).contains("自带发型"));
		// Operate button of the first installed package; its result carries packageId 1 and no
		// style_id, so only the package changes.
		Screens.click(grid(R.id.style_center_packages).getChildAt(0).findViewById(R.id.operate_button));
		Intent result = shadowOf(centre).getResultIntent();
		assertEquals(1, result.getLongExtra("packageId", -1));
		assertFalse(result.hasExtra("style_id"));

		// Handing the centre's result to the editor must refill its hair list, here with two
		// styles.
		shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, result);
		assertEquals(2, ((HorizontalListView) editor.findViewById(R.id.hair_style_list)).getChildCount());
	}

	@Test
	public void tryingAServerStyleDownloadsItsPackageAndSwitchesTheEditor() {
		Screens.until(() -> grid(R.id.style_center_styles).getChildCount() == 2);
		// Try-on button of the first server style, which starts its package's download.
		Screens.click(grid(R.id.style_center_styles).getChildAt(0).findViewById(R.id.btn_tiyan));
		// The centre finishes only after the download completes and its result is set.
		Screens.until(() -> centre.isFinishing());
		// Notification id 1 carries the package name as title and the download-success text.
		Notification done = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("短发系列", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("下载成功", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent result = shadowOf(centre).getResultIntent();
		assertEquals(2, result.getLongExtra("packageId", -1));
		// The reply names package 2 and style 21 inside it, so the editor can select that style
		// directly.
		assertEquals(21, result.getLongExtra("style_id", -1));

		shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, result);
		assertTrue(Screens.texts(editor).contains("短发系列"));
		assertEquals(2, ((HorizontalListView) editor.findViewById(R.id.hair_style_list)).getChildCount());
		assertEquals(android.view.View.VISIBLE, editor.findViewById(R.id.more_hairstyle).getVisibility());
		// Two back pictures for style 21 of package 2 show the downloaded package was registered.
		assertEquals(2, MagicHairApp.getHairPackageManager().getHairstyleBackImg(2, 21).size());
	}

	@Test
	public void aFailedDownloadSaysSoAndStays() {
		Screens.until(() -> grid(R.id.style_center_styles).getChildCount() == 2);
		// Emptying the server's package table makes the package download fail.
		server.table("hairPackages").clear();
		Screens.click(grid(R.id.style_center_styles).getChildAt(1).findViewById(R.id.btn_tiyan));
		Screens.until(() -> "下载失败".equals(Screens.toast()));
		// On failure the centre stays open and package 2 is not registered locally.
		assertFalse(centre.isFinishing());
		assertNull(MagicHairApp.getHairPackageManager().getPackage(2));
	}
}
