package com.evnenor.phone.customer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.content.ContentProvider;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.evnenor.phone.customer.activity.WelcomeActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import stubserver.StubServer;

/** What the tests do as a user does: start screens, wait for them, read them. */
public final class Screens {

	private Screens() {
	}

	/**
	 * The server stand-in, started once and set back to its data file's data; the IM stand-in,
	 * whose connection is static, is left disconnected as on a fresh start.
	 */
	public static StubServer server() throws Exception {
		StubServer server = StubServer.start();
		server.reset();
		if (io.rong.imkit.RongIM.getInstance() != null) {
			io.rong.imkit.RongIM.getInstance().disconnect(false);
		}
		return server;
	}

	/** Runs the main looper (and lets background tasks go on) until the condition holds. */
	public static void until(BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("the screen did not get there in 10 s");
	}

	/** Waits until the app's background tasks are done and what they posted has run. */
	public static void settle() {
		until(() -> ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Lets the given time pass on the main looper's clock. */
	public static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The app as the host starts it: its launcher screen (the splash), which sets the app going. */
	public static WelcomeActivity start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(WelcomeActivity.class, launch);
	}

	/**
	 * Logs the user in the way the app does at its start: with the account and password stored,
	 * the splash logs in and goes on (that next screen is taken off the started list).
	 */
	public static void login(String userId, String password) {
		sp().edit().putString("userId", userId).putString("password", password).commit();
		start();
		until(() -> sp().getBoolean("islogining", false));
		nextIntent();
	}

	public static SharedPreferences sp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sp_store", Context.MODE_PRIVATE);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The next screen the app started, waited for. */
	public static Intent nextIntent() {
		final Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The next screen the app started (named, or found by the manifest's filters), opened as the host opens it. */
	public static Activity next() throws Exception {
		Intent intent = nextIntent();
		ComponentName screen = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
		assertNotNull(screen);
		return open(Class.forName(screen.getClassName()).asSubclass(Activity.class), intent);
	}

	/** The visible texts of a view tree, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/**
	 * Pictures on the phone: one small JPEG for each album named, put in DCIM/<album>/ through the
	 * MediaStore, each newer than the one before; their paths as the MediaStore lists them (newest first).
	 */
	public static List<String> photos(String... albums) throws IOException {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < albums.length; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, i + ".jpg");
			values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + albums[i] + "/");
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			values.clear();
			values.put(MediaStore.Images.Media.BUCKET_ID, albums[i]);
			values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, albums[i]);
			values.put(MediaStore.Images.Media.DATE_ADDED, i);
			resolver.update(uri, values, null, null);
			File file;
			try (Cursor row = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				row.moveToFirst();
				file = new File(row.getString(0));
			}
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			paths.add(0, file.getPath());
		}
		return paths;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Puts text into a field and clicks, as a user does. */
	public static void type(View field, String text) {
		((TextView) field).setText(text);
	}

	/** Drags a list up from its bottom and lets go (pull up to load more). */
	public static void pullUp(View list) {
		float x = list.getWidth() / 2f, y = list.getHeight() - 20f;
		int slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (float dy : new float[] { slop + 2, slop + 4, 400 }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 400, 0));
		later(100);
	}

	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulling the list down from its top and letting go. */
	public static void pullDown(PullToRefreshListView list) {
		long now = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
		}
	}

	/** The list flung to its end, where it stops. */
	public static void scrollToEnd(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		list.onScroll(rows, 0, rows.getCount(), rows.getCount());
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Where the phone is, as a phone that located itself would tell the app. */
	public static void locate(double latitude, double longitude) throws Exception {
		for (String name : new String[] { "latitude", "longitude" }) {
			Field field = MyApplication.class.getDeclaredField(name);
			field.setAccessible(true);
			field.setDouble(MyApplication.getInstance(), "latitude".equals(name) ? latitude : longitude);
		}
	}

	/** The texts of the given views of each row the list shows, laid out: a row a line. */
	public static String rows(PullToRefreshListView list, int... ids) {
		ListView rows = list.getRefreshableView();
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 8000);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			for (int id : ids) {
				TextView text = rows.getChildAt(i).findViewById(id);
				if (text != null) {
					out.append(text.getText()).append(id == ids[ids.length - 1] ? "\n" : " ");
				}
			}
		}
		return out.toString();
	}

	/**
	 * The phone's media scanner, which Robolectric's media store lacks: Android 11+ scans the file
	 * an app made for older phones gives the camera, as the camera starts.
	 */
	public static void mediaScanner() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
