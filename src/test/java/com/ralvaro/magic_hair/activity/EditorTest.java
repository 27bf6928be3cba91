/*
 * Tests the hair try-on editor end to end under Robolectric. The Textures shadow replaces
 * GLUtils.texImage2D and keeps a copy of each uploaded bitmap, so tests can inspect what would
 * have been drawn. editor() copies the model asset in as the photo, runs the welcome screen,
 * confirms the contour and waits for the GL view to be sized. Helpers build multi-finger touch
 * events, pick a style from the horizontal list and map photo pixels to gesture-view coordinates.
 * The After step deletes the app's root folder so each test starts without earlier packages or
 * photos.
 */
package com.ralvaro.magic_hair.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import com.example.photo.ImageGridActivity;
import com.ralvaro.hair.core.render.BaseGLRenderer;
import com.ralvaro.hair.core.render.LookupRenderer;
import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.view.HorizontalListView;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** The try-on editor: its start, styles, colours, filters, gestures, contour, back view and more display. */
@RunWith(HostRunner.class)
@Config(shadows = EditorTest.Textures.class)
public class EditorTest {

	/** What the app hands to GL as textures (GL itself draws nothing here). */
	@Implements(android.opengl.GLUtils.class)
	public static class Textures {
		/**
		 * Static, so it collects uploads across the whole run; every access holds its lock. Each
		 * bitmap is copied as ARGB_8888 so later pixel checks see it as it was at upload, whatever
		 * the app does with its own bitmap afterwards.
		 */
		static final List<Bitmap> UPLOADED = new ArrayList<Bitmap>();

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			synchronized (UPLOADED) {
				UPLOADED.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		Screens.server();
		// The style list and the colour test read package items, so each test waits until the hair
		// package manager lists at least one package.
		Screens.until(() -> !MagicHairApp.getHairPackageManager().getAllPackage().isEmpty());
	}

	/** The editor's folders (packages, photos) would outlive the test: each test starts without them. */
	@After
	public void clean() throws Exception {
		File root = new File(com.evnenor.phone.customer.Config.ROOT_PATH);
		if (root.exists()) {
			// Paths are sorted in reverse so that every file is deleted before the folder holding
			// it, because File.delete does not remove a non-empty folder.
			Files.walk(root.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
	}

	static File photo(File file) throws Exception {
		// REPLACE_EXISTING lets the same target be rewritten, as happens when editor() is called
		// twice in one test.
		Files.copy(RuntimeEnvironment.getApplication().getAssets().open("model.jpg"), file.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** The editor as the try-on start opens it: the photo, its contour confirmed, the photo loaded. */
	static HairStyleEditorActivity editor() throws Exception {
		// With this photo present the welcome screen goes on to the contour confirm screen; the
		// camera test shows that without it the welcome screen asks the camera instead.
		photo(new File(Environment.getExternalStorageDirectory(), "test.png"));
		Screens.open(WelcomeActivity.class);
		Activity confirm = Screens.next();
		Screens.click(confirm.findViewById(R.id.right_btn_text));
		HairStyleEditorActivity editor = (HairStyleEditorActivity) Screens.next();
		// The editor counts as ready once the GL view has a positive layout width, after it has
		// been sized for the photo.
		Screens.until(() -> editor.findViewById(R.id.hair_editor_gl_view).getLayoutParams().width > 0);
		return editor;
	}

	static void tap(View view, float x, float y) throws InterruptedException {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** One touch event with the fingers at x, y pairs; then a little time passes. */
	static void touch(View view, int action, float... xy) throws InterruptedException {
		// xy holds x, y pairs, so n is the finger count. Pointer ids are 0 to n-1 in argument
		// order, so finger 0 stays first across the events of one gesture.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[i * 2];
			at[i].y = xy[i * 2 + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime; the pointer count n must match
		// both arrays.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		Screens.later(70);
		// a dragged point is reported at most every 62 ms of the wall clock
		Thread.sleep(action == MotionEvent.ACTION_MOVE ? 70 : 0);
	}

	static void pick(HairStyleEditorActivity editor, int position) throws InterruptedException {
		HorizontalListView list = (HorizontalListView) editor.findViewById(R.id.hair_style_list);
		View item = list.getChildAt(position);
		// The tap lands 1 px inside the item's left edge at y 1, so it hits that item whatever its
		// width.
		tap(list, item.getLeft() + 1, 1);
		// the points are shown when the loading tip goes
		Screens.until(() -> editor.mHairData.getControlPoints().length > 0 && !Screens.dialog().isShowing());
	}

	/** Where a photo pixel is on the gesture view (the photo, 240x320, is centred in it). */
	static float[] screen(HairStyleEditorActivity editor, float x, float y) {
		View view = editor.findViewById(R.id.hair_editor_gesture);
		View gl = editor.findViewById(R.id.hair_editor_gl_view);
		int w = gl.getLayoutParams().width, h = gl.getLayoutParams().height;
		// Example: a 480-wide gesture view with a 360-wide GL view maps photo x 120 to (480 - 360)
		// / 2 + 120 / 240 × 360 = 60 + 180 = 240, the view's centre.
		return new float[] { (view.getWidth() - w) / 2f + x / 240 * w, (view.getHeight() - h) / 2f + y / 320 * h };
	}

	static Bitmap lastTexture() {
		synchronized (Textures.UPLOADED) {
			// The list must not be empty; callers only read it after a style pick has uploaded a
			// texture.
			return Textures.UPLOADED.get(Textures.UPLOADED.size() - 1);
		}
	}

	@Test
	public void theStartOpensThePhotoWithThePackagesStylesAndTheGuideOnce() throws Exception {
		HairStyleEditorActivity editor = editor();
		// The GL view keeps the photo's 240x320 shape: 3 × height equals 4 × width within 4, e.g.
		// 360x480 gives 1440 both ways.
		assertEquals(3 * editor.findViewById(R.id.hair_editor_gl_view).getLayoutParams().height,
				4 * editor.findViewById(R.id.hair_editor_gl_view).getLayoutParams().width, 4);
		assertTrue(Screens.texts(editor).contains("自带发型"));
		assertEquals(2, ((HorizontalListView) editor.findViewById(R.id.hair_style_list)).getChildCount());
		// The ten values are five x, y reference points as fractions of the photo; the third,
		// (0.5, 0.15), is the top one, at 120, 48 on the 240x320 photo.
		assertArrayEquals(new float[] { 0.25f, 0.45f, 0.3f, 0.25f, 0.5f, 0.15f, 0.7f, 0.25f, 0.75f, 0.45f },
				editor.mHairData.getRefPoints(), 0);

		pick(editor, 0);
		Screens.until(() -> editor.findViewById(R.id.hair_editor_guide).getVisibility() == View.VISIBLE);
		// Dismissing the guide is remembered: a fresh editor with a style picked keeps it GONE.
		Screens.click(editor.findViewById(R.id.hair_editor_guide));
		HairStyleEditorActivity again = editor();
		pick(again, 0);
		Screens.later(100);
		assertEquals(View.GONE, again.findViewById(R.id.hair_editor_guide).getVisibility());
	}

	@Test
	public void withoutAPhotoTheStartTakesOneWithTheCamera() throws Exception {
		WelcomeActivity welcome = Screens.open(WelcomeActivity.class);
		Intent camera = Screens.nextIntent();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No camera runs, so the model photo is written to the capture path before the result; the
		// result intent may be null.
		File shot = photo(new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(welcome).receiveResult(camera, Activity.RESULT_OK, null);
		Intent confirm = Screens.nextIntent();
		assertEquals(PhotoEditActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(shot.getPath(), confirm.getData().getPath());

		// A second start asks the camera again, and cancelling that capture finishes the welcome
		// screen.
		WelcomeActivity cancelled = Screens.open(WelcomeActivity.class);
		shadowOf(cancelled).receiveResult(Screens.nextIntent(), Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void thePickersSingleModeOpensAPhotoForTheTryOn() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Inserting a media row yields the DATA path the picker will list; the model photo is then
		// written to that path, creating its folder first.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.png");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File picture = new File(row.getString(0));
		row.close();
		picture.getParentFile().mkdirs();
		photo(picture);
		Screens.start();
		Activity grid = Screens.open(ImageGridActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class).putExtra("single", true));
		((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		Activity confirm = Screens.next();
		assertTrue(confirm instanceof PhotoEditActivity);
		assertEquals(picture.getPath(), confirm.getIntent().getData().getPath());
		assertTrue(Screens.texts(confirm).contains("确定头发轮廓"));
	}

	@Test
	public void aStyleIsFittedToTheReferencePointsAndOffersItsMoreDisplay() throws Exception {
		HairStyleEditorActivity editor = editor();
		pick(editor, 0);
		float[] points = editor.mHairData.getControlPoints();
		// the style's top of the contour (100, 30) lands on the photo's top reference point (120, 48)
		assertEquals(6, points.length / 2);
		// Control points are x, y pairs, so indices 4 and 5 are the third point, the contour top:
		// its x matches 0.5 × 240 = 120 and its y lies above 48.
		assertEquals(120, points[4], 0.5);
		assertTrue(points[5] < 48);
		assertEquals(17, editor.mHairData.getMeshSize());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.more_hairstyle).getVisibility());

		pick(editor, 1);
		assertEquals(View.GONE, editor.findViewById(R.id.more_hairstyle).getVisibility());
	}

	@Test
	public void aColourNeedsAStyleAndRecoloursItsHair() throws Exception {
		HairStyleEditorActivity editor = editor();
		Screens.click(editor.findViewById(R.id.hair_color));
		GridView colours = (GridView) editor.findViewById(R.id.hair_color_list);
		// A colour chosen before any style only shows the toast asking for a style first.
		colours.performItemClick(null, 1, 1);
		Screens.later(10);
		assertEquals("请先选择一个发型", Screens.toast());

		pick(editor, 0);
		// The texture uploaded for the picked style is kept; the wait ends when a different bitmap
		// object becomes the last upload.
		Bitmap original = lastTexture();
		Screens.click(editor.findViewById(R.id.hair_color));
		colours.performItemClick(null, 1, 1);
		Screens.until(() -> lastTexture() != original);
		Bitmap dyed = lastTexture();
		// Colour position 1 stores colour id 0 on style item (1, 1). Here >>> 24 takes the alpha
		// byte: the dyed texture is opaque at (100, 60) inside the hair and transparent at (10,
		// 10) outside. Its hair pixel also differs from the undyed one.
		assertEquals(Integer.valueOf(0), MagicHairApp.getHairPackageManager().getHairstyleItem(1, 1).getColorId());
		assertEquals(255, dyed.getPixel(100, 60) >>> 24);
		assertEquals(0, dyed.getPixel(10, 10) >>> 24);
		assertNotEquals(original.getPixel(100, 60), dyed.getPixel(100, 60));
	}

	@Test
	public void aFilterSetsItsRenderersOnTheProgram() throws Exception {
		HairStyleEditorActivity editor = editor();
		Screens.click(editor.findViewById(R.id.hair_filter));
		HorizontalListView filters = (HorizontalListView) editor.findViewById(R.id.filters);
		filters.performItemClick(filters.getChildAt(7), 7, 7);
		// The program and its pipeline are reached by reflection. Filter position 7, named HDR,
		// sets two renderers, the first a LookupRenderer with a non-zero output texture.
		Object pipeline = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "mProgram"), "mPipeline");
		Screens.until(() -> ReflectionHelpers.<List<BaseGLRenderer>> getField(pipeline, "mFilters").size() == 2);
		List<BaseGLRenderer> renderers = ReflectionHelpers.getField(pipeline, "mFilters");
		assertTrue(renderers.get(0) instanceof LookupRenderer);
		assertTrue(renderers.get(0).getTextureForOutput() != 0);
		assertEquals("HDR", ((TextView) filters.getChildAt(7).findViewById(R.id.filter_name)).getText().toString());
	}

	@Test
	public void gesturesMoveScaleAndInRotateModeTurnTheHair() throws Exception {
		HairStyleEditorActivity editor = editor();
		pick(editor, 0);
		View view = editor.findViewById(R.id.hair_editor_gesture);
		// A copy is kept so the later comparison uses the values from before the drag.
		float[] p = editor.mHairData.getControlPoints().clone();

		// drag the top point 20 photo pixels down
		float[] top = screen(editor, p[4], p[5]), to = screen(editor, p[4], p[5] + 20);
		touch(view, MotionEvent.ACTION_DOWN, top[0], top[1]);
		// The move is sent twice because a single one may fall inside the report throttle
		// described in touch.
		touch(view, MotionEvent.ACTION_MOVE, to[0], to[1]);
		touch(view, MotionEvent.ACTION_MOVE, to[0], to[1]);
		touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
		assertEquals(p[5] + 20, editor.mHairData.getControlPoints()[5], 1);
		p = editor.mHairData.getControlPoints().clone();

		// drag inside the hair: moved by the finger's screen pixels
		float[] in = screen(editor, 120, 90);
		touch(view, MotionEvent.ACTION_DOWN, in[0], in[1]);
		touch(view, MotionEvent.ACTION_MOVE, in[0] + 10, in[1] + 5);
		touch(view, MotionEvent.ACTION_UP, in[0] + 10, in[1] + 5);
		// Point 0 must move by the screen offset (10, 5) itself, not by that offset converted to
		// photo pixels.
		assertEquals(p[0] + 10, editor.mHairData.getControlPoints()[0], 0.01);
		assertEquals(p[1] + 5, editor.mHairData.getControlPoints()[1], 0.01);

		// two fingers turning a quarter: not turned until rotate mode is on, then turned
		float[] before = editor.mHairData.getControlPoints().clone();
		twist(view);
		assertArrayEquals(before, editor.mHairData.getControlPoints(), 0.01f);
		Screens.click(editor.findViewById(R.id.hair_romote));
		// The rotate button's drawable switches to the rotate image once the mode is on.
		assertEquals(R.drawable.a_hair_rotote, shadowOf(((ImageView) editor.findViewById(R.id.hair_romote)).getDrawable()).getCreatedFromResId());
		twist(view);
		float[] turned = editor.mHairData.getControlPoints().clone();
		// A turn keeps lengths: the distance from point 0 to point 4 is unchanged within 0.1 while
		// point 0's x moves by more than 1.
		assertEquals(distance(before, 0, 4), distance(turned, 0, 4), 0.1);
		assertNotEquals(before[0], turned[0], 1);

		// pinching out doubles the distances
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		// The second finger goes down at (25, 5), 20 px from the first at (5, 5); moving it to
		// (45, 5) makes 40 px, a scale of 2.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 5, 5, 25, 5);
		touch(view, MotionEvent.ACTION_MOVE, 5, 5, 45, 5);
		assertEquals(2 * distance(turned, 0, 4), distance(editor.mHairData.getControlPoints(), 0, 4), 0.1);
	}

	private static void twist(View view) throws InterruptedException {
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 5, 5, 25, 5);
		// Finger 1 moves from (25, 5) to (5, 25) around finger 0 at (5, 5): the spread stays 20 px
		// while its direction turns a quarter.
		touch(view, MotionEvent.ACTION_MOVE, 5, 5, 5, 25);
		touch(view, MotionEvent.ACTION_UP, 5, 5);
	}

	private static float distance(float[] p, int a, int b) {
		// Euclidean length between points a and b of an array of x, y pairs.
		return (float) Math.hypot(p[a * 2] - p[b * 2], p[a * 2 + 1] - p[b * 2 + 1]);
	}

	@Test
	public void theEditedContourReplacesTheReferencePoints() throws Exception {
		HairStyleEditorActivity editor = editor();
		pick(editor, 0);
		Screens.click(editor.findViewById(R.id.hair_adjust_outline));
		Intent intent = Screens.nextIntent();
		HairContourEditorActivity contour = Screens.open(HairContourEditorActivity.class, intent);
		View points = contour.findViewById(R.id.photo_edit_points);
		View image = contour.findViewById(R.id.photo_edit_image);
		float w = points.getWidth(), h = points.getHeight();
		float scale = Math.min(image.getWidth() / 240f, image.getHeight() / 320f);
		// The contour view shows the 240x320 photo scaled to fit and centred, so these are the
		// view coordinates of the top reference point (0.5, 0.15); 32 photo pixels down is 32 ×
		// scale.
		float x = (w - 240 * scale) / 2 + 0.5f * 240 * scale, y = (h - 320 * scale) / 2 + 0.15f * 320 * scale;
		touch(points, MotionEvent.ACTION_DOWN, x, y);
		touch(points, MotionEvent.ACTION_MOVE, x, y + 32 * scale);
		touch(points, MotionEvent.ACTION_MOVE, x, y + 32 * scale);
		touch(points, MotionEvent.ACTION_UP, x, y + 32 * scale);
		Screens.click(contour.findViewById(R.id.right_btn_text));
		Intent result = shadowOf(contour).getResultIntent();
		// Moved 32 of 320 pixels, the top point's y goes from 0.15 to 0.15 + 0.10 = 0.25.
		assertEquals(0.25f, result.getFloatArrayExtra("ref_points")[5], 0.01);

		shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, result);
		assertArrayEquals(result.getFloatArrayExtra("ref_points"), editor.mHairData.getRefPoints(), 0);
		// The new reference points replace the old ones exactly and clear the fitted style, so no
		// control points remain.
		assertEquals(0, editor.mHairData.getControlPoints().length);
	}

	@Test
	public void theBackViewAndTheMoreDisplayPagerShowTheStylesPictures() throws Exception {
		HairStyleEditorActivity editor = editor();
		pick(editor, 0);
		TextView toggle = (TextView) editor.findViewById(R.id.hair_editor_style_toggle_btn);
		ImageView back = (ImageView) editor.findViewById(R.id.hair_editor_style_back_view);
		Screens.click(toggle);
		assertEquals(View.VISIBLE, back.getVisibility());
		// The back view shows the style's back picture, 200 px wide, and the toggle text changes;
		// a second click hides the back view again.
		assertEquals(200, ((BitmapDrawable) back.getDrawable()).getBitmap().getWidth());
		assertEquals("看正面", toggle.getText().toString());
		Screens.click(toggle);
		assertEquals(View.INVISIBLE, back.getVisibility());

		Screens.click(editor.findViewById(R.id.more_hairstyle));
		// The popup is read from an editor field by reflection; its pager holds two pages for this
		// style.
		PopupWindow popup = ReflectionHelpers.getField(editor, "viewpager_layoutPop");
		assertTrue(popup.isShowing() && popup.getWidth() > 0);
		ViewPager pager = (ViewPager) popup.getContentView().findViewById(R.id.style_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		Screens.click(popup.getContentView().findViewById(R.id.more_showstyle_next));
		assertEquals(1, pager.getCurrentItem());
		// On the last page the next arrow is hidden; before returns to page 0, and back closes the
		// popup while the more button stays visible.
		assertEquals(View.INVISIBLE, popup.getContentView().findViewById(R.id.more_showstyle_next).getVisibility());
		Screens.click(popup.getContentView().findViewById(R.id.more_showstyle_before));
		assertEquals(0, pager.getCurrentItem());
		Screens.click(popup.getContentView().findViewById(R.id.more_showstyle_back));
		assertTrue(!popup.isShowing());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.more_hairstyle).getVisibility());
	}
}
