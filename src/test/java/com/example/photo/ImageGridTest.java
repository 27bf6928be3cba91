/*
 * Tests the photo picker grid over a media store that Screens.photos fills with one photo per
 * given album name. The picker helper builds the launching intent with each given flag set to
 * true, and cell returns the grid's child at a position. Position 0 is the camera cell in the
 * all-pictures grid, so photos start at 1. Tests cover switching albums from the title, the
 * nine-photo limit and the returned paths, the camera cell's capture flow, and where a single pick
 * goes under each mode flag, including a damaged file.
 */
package com.example.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.ralvaro.magic_hair.activity.PhotoEditActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The image picker: albums, multi-pick, the camera cell, the single modes. */
@RunWith(HostRunner.class)
public class ImageGridTest {

	@Before
	public void setUp() throws Exception {
		Screens.server();
		Screens.start();
	}

	private static ImageGridActivity picker(String... flags) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class);
		for (String flag : flags) {
			intent.putExtra(flag, true);
		}
		return Screens.open(ImageGridActivity.class, intent);
	}

	private static View cell(ImageGridActivity picker, int position) {
		return ((GridView) picker.findViewById(R.id.gridview)).getChildAt(position);
	}

	@Test
	public void theTitleSwitchesBetweenTheAlbums() throws Exception {
		Screens.photos("Weixin", "Camera", "Camera");
		ImageGridActivity picker = picker();
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		// Three photos plus the camera cell make four children; the album list then shows all
		// pictures first and each album with its photo count.
		assertEquals(4, grid.getChildCount());
		assertEquals("拍照", Screens.texts(cell(picker, 0)).trim());

		Screens.click(picker.findViewById(R.id.tv_title));
		Screens.later(400);
		ListView albums = (ListView) picker.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, picker.findViewById(R.id.list_layout).getVisibility());
		assertEquals("所有图片\n3张\nCamera\n2张\nWeixin\n1张\n", Screens.texts(albums));

		// Position 2 is the one-photo album; its grid has a single photo cell with no text, and
		// the camera label is gone.
		albums.performItemClick(albums.getChildAt(2), 2, 2);
		Screens.later(300);
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.list_layout).getVisibility());
		assertEquals(1, grid.getChildCount());
		assertTrue(Screens.texts(cell(picker, 0)).isEmpty());
	}

	@Test
	public void nineCanBePickedTheTenthIsRefusedAndDoneReturnsThem() throws Exception {
		List<String> photos = Screens.photos(Collections.nCopies(10, "Camera").toArray(new String[0]));
		ImageGridActivity picker = picker();
		// Cells 1 to 10 are photos; the tenth check is refused with a toast, so the button reads
		// 9. The result holds the first nine paths in the order the photos were added.
		for (int i = 1; i <= 10; i++) {
			Screens.click(cell(picker, i).findViewById(R.id.iv_check));
		}
		assertEquals("最多选择9张图片", Screens.toast());
		assertEquals("完成(9)", ((android.widget.Button) picker.findViewById(R.id.btn_right)).getText().toString());

		Screens.click(picker.findViewById(R.id.btn_right));
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(photos.subList(0, 9), shadowOf(picker).getResultIntent().getStringArrayListExtra("result"));
	}

	@Test
	public void theCameraCellReturnsTheTakenPhoto() throws Exception {
		Screens.photos("Camera");
		ImageGridActivity picker = picker();
		Screens.mediaScanner();
		((GridView) picker.findViewById(R.id.gridview)).performItemClick(cell(picker, 0), 0, 0);
		Intent camera = Screens.nextIntent();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// No camera runs, so a 64x48 JPEG is written to the path the capture intent asked for
		// before RESULT_OK is sent.
		try (FileOutputStream out = new FileOutputStream(taken)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// An empty result intent is enough: the picker returns the path it chose itself, flagged
		// with isCameraCallback.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent());

		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertTrue(result.getBooleanExtra("isCameraCallback", false));
		assertEquals(taken.getPath(), result.getStringExtra("result"));
	}

	@Test
	public void aSinglePickGoesWhereTheModeSays() throws Exception {
		String photo = Screens.photos("Camera").get(0);
		// With formMyHeadPic the picked path comes straight back as the result. With formjj the
		// pick goes to PhotoEditActivity with forMJJ set, and with single alone it goes there
		// without that flag.
		ImageGridActivity picker = picker("single", "formMyHeadPic");
		((GridView) picker.findViewById(R.id.gridview)).performItemClick(cell(picker, 1), 1, 1);
		assertEquals(photo, shadowOf(picker).getResultIntent().getStringExtra("result"));
		assertTrue(picker.isFinishing());

		picker = picker("single", "formjj");
		((GridView) picker.findViewById(R.id.gridview)).performItemClick(cell(picker, 1), 1, 1);
		Intent edit = Screens.nextIntent();
		assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File(photo)), edit.getData());
		assertTrue(edit.getBooleanExtra("forMJJ", false));

		picker = picker("single");
		((GridView) picker.findViewById(R.id.gridview)).performItemClick(cell(picker, 1), 1, 1);
		edit = Screens.nextIntent();
		assertEquals(Uri.fromFile(new File(photo)), edit.getData());
		assertTrue(!edit.getBooleanExtra("forMJJ", false));

		// Truncating the photo to zero bytes makes it unreadable; the picker then shows the
		// damaged-image toast and stays open instead of returning.
		new FileOutputStream(photo).close();
		picker = picker("single", "formMyHeadPic");
		((GridView) picker.findViewById(R.id.gridview)).performItemClick(cell(picker, 1), 1, 1);
		assertEquals("该图片已损坏", Screens.toast());
		assertTrue(!picker.isFinishing());
	}
}
