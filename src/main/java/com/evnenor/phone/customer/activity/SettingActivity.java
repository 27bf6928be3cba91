/*
 * A settings screen whose tapped entries all go through one click handler: going back, opening
 * feedback (logged-in users only) or about (network required), checking for a newer client
 * version, clearing the external cache folder, and logging out. The version check runs in an
 * AsyncTask whose background step posts a request and turns the reply into a result code, which
 * the UI-thread step maps to an update dialog or a toast. Cache clearing runs on a plain thread
 * and reports back through the handler field, which closes the shared TipsDialog opened before the
 * work started. Logout notifies the server when online, then clears local login state either way.
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvaro.magic_hair.TipsDialog;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.ClientVersion;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.VersionUpdateTask;
import com.evnenor.phone.customer.parser.ClientVersionParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.utils.SpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private SettingActivity activity;

	private View account_back;
	private View me_scan_button;
	private View me_about_button;
	private View me_update_button;
	private View me_clear_button;
	private View btn_quit;
	private TextView about_name;

	private View app_defeat_toast;
	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;

	public String curVersion;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Created on the main thread, so handleMessage runs there; any message, whatever its what
	 * value, shows the cleared toast and closes the progress dialog opened by the clear-cache
	 * branch.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CommonUtil.showToast(activity, "缓存已清除", 2);
			TipsDialog.getInstance().dismiss();
		}

		;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initUI, because a window feature cannot be requested after
		// setContentView has been called.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		initUI();
		initListeners();
		// Logged-out users get no logout button; the other entries stay visible.
		if (!LoginCheck.isLogining(sp)) {
			btn_quit.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.me_scan_button:
			// When this check returns false, no screen is opened here.
			if (LoginCheck.isLogining(sp, activity)) {
				intent = new Intent(activity, FeedbackActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			}
			break;
		case R.id.me_about_button:
			if (NetUtil.hasNetwork(activity)) {
				intent = new Intent(activity, AboutActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			} else {
				CommonUtil.showInfoDialogNoNetwork(activity, null, null);
			}
			break;
		case R.id.me_update_button:
			if (NetUtil.hasNetwork(activity)) {
				VersionLoadTask versionLoadTask = new VersionLoadTask(activity);
				versionLoadTask.execute();
			} else {
				CommonUtil.showInfoDialogNoNetwork(activity, null, null);
			}
			break;
		case R.id.me_clear_button:
			// The dialog stays up until the handler receives the message that the worker thread
			// sends when it finishes.
			TipsDialog.getInstance().showProcess(activity, R.drawable.tips_loading, "正在清除缓存...", true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					File file = activity.getExternalCacheDir();
					clearCacheFolder(file);
					// Sent whether or not anything was deleted, including when the cache folder is
					// null, so the dialog is closed after about 100 ms.
					handler.sendEmptyMessageDelayed(1, 100);
				};
			}).start();
			break;
		case R.id.btn_quit:
			quit();
			break;
		default:
			break;
		}
	}

	protected void initUI() {
		setContentView(R.layout.activity_setting);
		account_back = findViewById(R.id.setting_back);
		me_scan_button = findViewById(R.id.me_scan_button);
		me_update_button = findViewById(R.id.me_update_button);
		me_clear_button = findViewById(R.id.me_clear_button);
		me_about_button = findViewById(R.id.me_about_button);
		btn_quit = findViewById(R.id.btn_quit);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		about_name = (TextView) findViewById(R.id.about_name);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
	}

	protected void initListeners() {
		account_back.setOnClickListener(this);
		btn_quit.setOnClickListener(this);
		me_scan_button.setOnClickListener(this);
		me_update_button.setOnClickListener(this);
		me_clear_button.setOnClickListener(this);
		me_about_button.setOnClickListener(this);
	}

	/**
	 * Walks the tree depth-first and deletes only files; folders, including dir itself, are left
	 * in place. A null or non-directory argument does nothing, and an exception stops the walk at
	 * that point without being rethrown.
	 */
	private void clearCacheFolder(File dir) {
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						clearCacheFolder(child);
					} else {
						child.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The four constants are the result codes passed from doInBackground to onPostExecute.
	 */
	private class VersionLoadTask extends AsyncTask<Void, Void, Integer> {
		private Activity activity;
		private ClientVersion post;
		private final static int VERSION_NEW = 1; // 版本有变化
		private final static int VERSION_NOT_UPDATE = 2; // 版本无变化
		private final static int SERVER_ERROR = 3;// 服务器错误
		private final static int NET_ERROR = 4;// 网络错误

		public VersionLoadTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			TipsDialog.getInstance().showProcess(activity, R.drawable.tips_loading, "正在检查最新版本...", true);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Writes the outer field from the background thread; this value is compared
				// against the server reply below.
				curVersion = MyApplication.getInstance().getVersion();
				RequestVo reqVo = new RequestVo();
				reqVo.context = activity;
				Map<String, String> requestDataMap = new HashMap<String, String>();
				requestDataMap.put("clientType", "29");
				reqVo.requestUrl = "/ClientVersion/findByClientType";
				reqVo.jsonParser = new ClientVersionParser();
				reqVo.requestDataMap = requestDataMap;

				// Without network the try block falls through to NET_ERROR at the end.
				if (NetUtil.hasNetwork(activity)) {
					post = (ClientVersion) NetUtil.post(reqVo, 10000);
					if (post != null && post.getVersion() != null) {
						// The versions are compared part by part, as numbers where both parts are
						// digits. For example, "1.9" against "1.10" gives a negative result, which
						// counts as a newer version.
						if (CommonUtil.compareVersion(curVersion, post.getVersion()) < 0) {
							return VERSION_NEW;
						} else {
							return VERSION_NOT_UPDATE;
						}
					} else {
						// A missing reply, or one with no version string, is treated like a server
						// failure.
						return SERVER_ERROR;
					}
				}
			} catch (Exception e) {
				// Any exception, including a failed cast of the parsed reply, yields SERVER_ERROR.
				return SERVER_ERROR;
			}
			return NET_ERROR;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Dismissed before the finishing check, so the loading dialog closes even when the
			// screen is going away.
			TipsDialog.getInstance().dismiss();
			if (activity != null && !activity.isFinishing()) {
				switch (result) {
				case VERSION_NEW:
					// post is the reply stored by doInBackground, which is non-null with a version
					// whenever VERSION_NEW is returned.
					new VersionUpdateTask(activity).showUpdateDialog(post);
					break;
				case VERSION_NOT_UPDATE:
					CommonUtil.showToast(activity, "已经是最新版本了", Toast.LENGTH_SHORT);
					break;
				// SERVER_ERROR and NET_ERROR close the dialog without any message to the user.
				default:
					break;
				}
			}
		}
	}

	/**
	 * Local logout happens whether or not the server request is sent or succeeds.
	 */
	private void quit() {
		RequestVo vo = new RequestVo();
		Map<String, String> map = new HashMap<String, String>();
		// Falls back to an empty user id when none is stored.
		map.put("userId", sp.getString("userId", sp.getString("userId", "")));
		map.put("type", "3");

		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "User/cleanJpushRegId";
		if (NetUtil.hasNetwork(context)) {
			// Both callbacks are empty, so the reply is ignored and the screen does not wait for
			// it.
			new NetTask<String>(false, this) {
				@Override
				protected void onPre() {

				}

				@Override
				protected void onPost(String result) {

				}

			}.execute(vo);
		}
		MyApplication.getInstance().setChangeUser(true);
		// The broadcast and the IM disconnect happen only when an IM instance exists.
		if (RongIM.getInstance() != null) {
			LoginCheck.sendBroadCast2(context);
			RongIM.getInstance().disconnect(false);
		}
		// Stored login state is cleared only after the user id has been read from the same
		// preferences for the server request above.
		SpUtil.quitLogin(sp);
		finish();
	}

}
