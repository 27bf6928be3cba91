/*
 * Tests the styles gallery. A logged-in user's styles appear in a grid under per-day headers, and
 * tapping a tile opens the image pager with the tapped image's position and the ids of all images.
 * The gallery caches its JSON in shared preferences under "modeJson": the cache is shown while
 * offline and replaced on the next online refresh. Logging out and in as another user must leave
 * none of the first user's styles on screen, while the server's styles table keeps every row.
 * headers() reads the group headers by collecting TextView tags from the grid's child views.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.work.ModePagerActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** My styles: the gallery grouped by day, its cache, a tile opening the pager. */
@RunWith(HostRunner.class)
public class ModeTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	/** The group headers the grid shows (each stands as the tag of its row's first cell). */
	static List<String> headers(ModeActivity mode) {
		GridView grid = (GridView) mode.findViewById(R.id.gv_fx);
		List<String> headers = new ArrayList<String>();
		// Only laid-out children are scanned, so headers of rows outside the grid's visible area
		// are not counted. Cells whose tag is not a TextView are skipped.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i).getTag() instanceof TextView) {
				headers.add(((TextView) grid.getChildAt(i).getTag()).getText().toString());
			}
		}
		return headers;
	}

	@Test
	public void theGalleryShowsTheStylesUnderTheirDaysAndATileOpensThePager() throws Exception {
		Screens.login("13800000002", "654321");
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.home_mode_button));
		ModeActivity mode = (ModeActivity) Screens.next();
		Screens.until(() -> headers(mode).size() == 2);
		// The newer day comes first.
		assertEquals("[2015-03-08, 2015-03-01]", headers(mode).toString());

		GridView grid = (GridView) mode.findViewById(R.id.gv_fx);
		// Grid position 4 maps to image position 1 in the id list "3","2","1", that is id "2". So
		// the position counts style images, not grid cells.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		Intent pager = Screens.nextIntent();
		assertEquals(ModePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_position", -1));
		assertArrayEquals(new String[] { "3", "2", "1" }, pager.getStringArrayExtra("imageId"));
	}

	@Test
	public void theNextVisitShowsTheCachedStylesAtOnceAndRefreshesThem() throws Exception {
		Screens.login("13800000002", "654321");
		ModeActivity first = Screens.open(ModeActivity.class);
		Screens.until(() -> headers(first).size() == 2);
		// The style is removed from the server only after the first load, so the offline visit can
		// show it still comes from the cache.
		server.table("styles").remove(server.find("styles", "id", "1"));

		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the offline visit.
		android.net.NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		// With no active network the cached headers are asserted at once, with no wait.
		assertEquals("[2015-03-08, 2015-03-01]", headers(Screens.open(ModeActivity.class)).toString());

		shadowOf(network).setActiveNetworkInfo(connected);
		ModeActivity refreshed = Screens.open(ModeActivity.class);
		// Back online, the refresh drops the removed style's day, leaving one header.
		Screens.until(() -> headers(refreshed).size() == 1);
		assertEquals("[2015-03-08]", headers(refreshed).toString());
		// The cache is rewritten too: the checked title no longer appears in the stored JSON.
		assertTrue(!Screens.sp().getString("modeJson", "").contains("清爽短发"));
	}

	@Test
	public void withoutStylesTheGalleryInvitesAnUpload() {
		Screens.login("13800000003", "111111");
		ModeActivity mode = Screens.open(ModeActivity.class);
		Screens.until(() -> Screens.texts(mode).contains("暂无造型,快速上传吧"));
	}

	@Test
	public void afterALogOutTheNextUserSeesNoneOfThePreviousUsersStyles() throws Exception {
		Screens.login("13800000002", "654321");
		ModeActivity first = Screens.open(ModeActivity.class);
		Screens.until(() -> headers(first).size() == 2);
		HomeActivity home = Screens.open(HomeActivity.class);
		Screens.click(home.findViewById(R.id.imgMe));
		Screens.click(home.findViewById(R.id.me_set_button));
		// Tapping the quit button on the settings screen logs the first user out.
		Screens.click(Screens.next().findViewById(R.id.btn_quit));

		Screens.login("13800000003", "111111");
		ModeActivity mode = Screens.open(ModeActivity.class);
		Screens.until(() -> Screens.texts(mode).contains("暂无造型,快速上传吧"));
		// All three styles remain on the server; only what the device shows has changed.
		assertEquals(3, server.table("styles").size());
	}
}
