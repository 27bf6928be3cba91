/*
 * Tests the pager that shows a user's saved styles one per page, opened from a tile in the gallery
 * grid. The pager helper logs in as the user with styles, waits for the grid to hold the tile,
 * clicks it and keeps both the gallery and the opening intent in fields. The delete and edit tests
 * later feed the pager's result back through those fields. The other helpers read the bottom
 * details panel, follow the share chooser to its text and confirm the delete dialog, so each test
 * then checks pages, server rows and results.
 */
package com.evnenor.phone.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.activity.ModeActivity;
import com.evnenor.phone.customer.activity.UploadPicActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/** The style pager: each style's details, share, delete, edit. */
@RunWith(HostRunner.class)
public class ModePagerTest {

	private StubServer server;
	private ModeActivity gallery;
	private Intent opened;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	/** The gallery of the user with styles, and the pager its tile at this grid position opens. */
	private ModePagerActivity pager(int tile) {
		Screens.login("13800000002", "654321");
		gallery = Screens.open(ModeActivity.class);
		GridView grid = (GridView) gallery.findViewById(R.id.gv_fx);
		// Grid children exist only once the styles have loaded and been laid out, so the wait is
		// on the child count passing the tile index.
		Screens.until(() -> grid.getChildCount() > tile);
		grid.performItemClick(grid.getChildAt(tile), tile, tile);
		opened = Screens.nextIntent();
		return Screens.open(ModePagerActivity.class, opened);
	}

	private static String details(ModePagerActivity pager) {
		return Screens.texts(pager.findViewById(R.id.ll_bottom));
	}

	private static String shared(ModePagerActivity pager) {
		Screens.click(pager.findViewById(R.id.mode_share));
		Intent chooser = Screens.nextIntent();
		// The share button starts a chooser; the text extra of the wrapped intent is the shown
		// style's picture address.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	private static void delete(ModePagerActivity pager) {
		Screens.click(pager.findViewById(R.id.mode_delete));
		// The confirm message is checked before the positive button is pressed, so a delete that
		// skips the prompt fails here.
		assertEquals("确定要删除该造型吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void aSwipeShowsEachStylesDetailsAndShareSendsItsPicture() {
		ModePagerActivity pager = pager(3);
		assertEquals("福田旗舰店\n2015-03-08 16:00:00\n陈静\n侧分烫卷\n", details(pager));
		((HackyViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals("南山店\n2015-03-08 15:30:00\n造型师\n说点什么\n", details(pager));
		assertEquals("http://assets.example/style/2.jpg", shared(pager));
	}

	@Test
	public void aDeletedStylesPageGoesAndTheLastOneClosesAndTheGalleryReloads() {
		// Style 1 is removed on the server before opening, so the pager holds two styles. Deleting
		// the shown one, style 3, leaves one page showing the other store. Deleting that last page
		// finishes the pager with RESULT_OK.
		server.table("styles").remove(server.find("styles", "id", "1"));
		ModePagerActivity pager = pager(3);
		delete(pager);
		Screens.until(() -> details(pager).startsWith("南山店"));
		assertNull(server.find("styles", "id", "3"));
		assertEquals(1, ((HackyViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("http://assets.example/style/2.jpg", shared(pager));

		delete(pager);
		Screens.until(pager::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
		// The gallery receives the pager's result by hand, keyed by the intent that opened the
		// pager, and reloads until it shows its empty-gallery text.
		shadowOf(gallery).receiveResult(opened, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
		Screens.until(() -> Screens.texts(gallery).contains("暂无造型,快速上传吧"));
	}

	@Test
	public void aStyleTheServerDidNotDeleteStays() {
		ModePagerActivity pager = pager(3);
		// Style 3 is removed from the server while its page is shown, so the server does not
		// delete it. The pager keeps all three pages and the same details after the failure toast.
		server.table("styles").remove(server.find("styles", "id", "3"));
		delete(pager);
		Screens.until(() -> "删除失败,请重试".equals(Screens.toast()));
		assertEquals(3, ((HackyViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("福田旗舰店\n2015-03-08 16:00:00\n陈静\n侧分烫卷\n", details(pager));
	}

	@Test
	public void anEditedStyleShowsOnItsPage() throws Exception {
		ModePagerActivity pager = pager(4);
		// Tapping the details panel opens the upload form in edit mode, prefilled with the style's
		// store and no designer chosen yet.
		Screens.click(pager.findViewById(R.id.ll_bottom));
		Intent edit = Screens.nextIntent();
		assertTrue(edit.getBooleanExtra("isEdit", false));
		UploadPicActivity form = Screens.open(UploadPicActivity.class, edit);
		assertTrue(Screens.texts(form).contains("编辑造型\n完成\n南山店\n请选择\n"));

		Screens.click(form.findViewById(R.id.order_moder_button));
		Screens.until(() -> Screens.texts(form).contains("刘洋"));
		ListView designers = ((PullToRefreshListView) form.findViewById(R.id.list_order)).getRefreshableView();
		// Row 1 of the designer list picks the designer whose name, with the typed remark, the
		// server stores for style 2 once the form is committed.
		designers.performItemClick(designers.getChildAt(1), 1, 0);
		Screens.later(500);
		Screens.type(form.findViewById(R.id.order_messag_edit), "换成了短发");
		Screens.click(form.findViewById(R.id.feedback_commit_button));
		Screens.until(form::isFinishing);
		assertEquals("修改成功", Screens.toast());
		assertEquals("刘洋 换成了短发", server.find("styles", "id", "2").getString("designerName") + " "
				+ server.find("styles", "id", "2").getString("remarks"));

		// The form's result goes to the pager by hand; the page's details then show the new
		// designer and remark. A back key finishes the pager with RESULT_OK.
		shadowOf(pager).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertEquals("南山店\n2015-03-08 15:30:00\n刘洋\n换成了短发\n", details(pager));
		pager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
	}
}
