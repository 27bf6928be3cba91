/*
 * Runs the splash screen. onCreate stores the screen size, density and a cache path on the
 * MyApplication singleton, shows the app version, queues message 1 for 2100 ms later and tries a
 * silent login with stored credentials. Each onResume starts a background version check if there
 * is network. A newer server version cancels the queued message and shows an update dialog;
 * otherwise either the timer or a successful login sends message 1. Message 1 opens FirstActivity
 * when the app version is greater than the one saved in preferences, otherwise HomeActivity, and
 * then closes the splash.
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.boss.mjj.bean.DeviceInfo;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.ClientVersion;
import com.evnenor.phone.customer.domain.LoginVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.VersionUpdateTask;
import com.evnenor.phone.customer.parser.ClientVersionParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.braberia.utils.ChatInit;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	private VersionLoadTask versionLoadTask;
	private static final String TAG = WelcomeActivity.class.getSimpleName();
	
	private String curVersion;
	
	/**
	 * Built with no looper argument while the activity is created on the main thread, so
	 * handleMessage runs there. Only message 1 is handled; the initUI timer and toNextScreen both
	 * send it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				SharedPreferences sp = MyApplication.getInstance().getSp();
				String versionCode = sp.getString("versionCode", "");
				// This compares dot-separated parts, numerically where both are digits. On first install the
				// stored value is "", so any non-empty version compares greater and FirstActivity
				// is shown. For example, "1.3" against "1.2" is also greater.
				if(CommonUtil.compareVersion(MyApplication.getInstance().getVersion(), versionCode)>0){	//代表是第一次安装或 版本升级（安装）
					// 保存版本信息
					SharedPreferences.Editor edit = sp.edit();
					// commit writes synchronously before navigating, so on the next launch the
					// comparison finds equal versions and HomeActivity is chosen.
					edit.putString("versionCode", MyApplication.getInstance().getVersion());//可能版本变化了,所以更新SP中的版本
					edit.commit();
					
					Intent intent = new Intent(getApplicationContext(), FirstActivity.class);
					startActivity(intent);
					// finish takes the splash off the back stack, so pressing back in the next
					// screen does not return here.
					finish();
					return;
				}else{
					Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
					startActivity(intent);
					finish();
					return;
				}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide statusBar
		
		// 获取当前手机屏幕密度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		float density = dm.density;
		// density is applied to values that are already in pixels; only the raw pixel values reach
		// MyApplication and DeviceInfo.
		int screenWidth = (int) (widthPixels * density);
		int screenHeight = (int) (heightPixels * density); 
		
		CommonUtil.log(WelcomeActivity.class, "widthPixels  =  " + widthPixels );
		CommonUtil.log(WelcomeActivity.class, "heightPixels  =  " + heightPixels );
		CommonUtil.log(WelcomeActivity.class, "density  =  " + density );
		CommonUtil.log(WelcomeActivity.class, "screenWidth  =  " + screenWidth );
		CommonUtil.log(WelcomeActivity.class, "screenHeight  =  " + screenHeight );
		
		
		MyApplication myApplication = MyApplication.getInstance();
		myApplication.setDensity(density);
		myApplication.setWidthPixels(widthPixels);
		myApplication.setHeightPixels(heightPixels);
		myApplication.setMyState("run");
		
		DeviceInfo appDeviceInfo = new DeviceInfo() ;
		appDeviceInfo.setScreenWidth(dm.widthPixels);
		appDeviceInfo.setScreenHeight(dm.heightPixels);
		// 数据库下载文件缓存文件 路径
		File sdCard = Environment.getExternalStorageDirectory();  
		// The path ends with a separator, so file names can be appended directly; for example a
		// storage root of /sdcard and a package a.b give "/sdcard/a.b/".
		String cachePath = sdCard.getAbsolutePath() + File.separator + this.getPackageName()+File.separator;
		appDeviceInfo.setCachePath(cachePath);  // 缓存    
		myApplication.setDeviceInfo(appDeviceInfo); 
		
		initUI();
		initListeners();
		
		//自动登陆
		requestLogin();
	}

	protected void initUI() {
		setContentView(R.layout.activity_welcome); 
		TextView version = (TextView) findViewById(R.id.version);
		if (null != version) {
			version.setText(MyApplication.getInstance().getVersion());
		}
		// This 2100 ms message is the fallback exit from the splash. It still fires when there is
		// no login, the login fails or there is no network, unless an update dialog removes it.
		handler.sendEmptyMessageDelayed(1, 2100);
	}

	protected void initListeners() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check runs on every onResume, so returning to this activity starts a new
		// VersionLoadTask.
		if (NetUtil.hasNetwork(getApplicationContext())) {
			versionLoadTask = new VersionLoadTask(this);
			versionLoadTask.execute();
		}else{
			// Only a dialog is shown here; the queued message 1 still moves on to the next screen.
			CommonUtil.showInfoDialogNoNetwork(WelcomeActivity.this,null,null);
		}
	}

	public void toNextScreen(){
		// A delay of 0 puts message 1 on the main queue at once, so navigation happens after the
		// current callback returns.
		handler.sendEmptyMessageDelayed(1, 0);
	}

	/**
	 * Set to true once the update dialog is shown, so a later login success does not navigate away
	 * from the dialog.
	 */
	private boolean updateDialogShown;
	
	@Override
	protected void onDestroy() {
		// Removing message 1 keeps a pending timer from starting a new screen after this activity
		// is destroyed.
		handler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * Maps the version lookup to one of four codes. Only VERSION_NEW has an effect in
	 * onPostExecute; every other result leaves the timer or the login to move on.
	 */
	private class VersionLoadTask extends AsyncTask<Void, Void, Integer> {
		private final static int VERSION_NEW = 1;
		private final static int VERSION_NOT_UPDATE = 2;
		private final static int SERVER_ERROR = 3;
		private final static int NET_ERROR = 4;

		/**
		 * Kept on the task so onPostExecute can pass the server's version data to the update
		 * dialog.
		 */
		private ClientVersion post;
		private Activity activity;

		public VersionLoadTask(Activity context) {
			this.activity = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				curVersion = MyApplication.getInstance().getVersion();
				
				/**
				 * 获取版本信息
				 */ 
				RequestVo reqVo = new RequestVo();
				reqVo.context = getApplicationContext();
				HashMap<String, String> map_c = new HashMap<String, String>();					
				map_c.put("clientType", "29");	
				reqVo.requestUrl = "/ClientVersion/findByClientType";
				reqVo.jsonParser = new ClientVersionParser();
				reqVo.requestDataMap = map_c; 
				if(NetUtil.hasNetwork(getApplicationContext())){
					post = (ClientVersion) NetUtil.post(reqVo, 2000); 
					if(null != post && null != post.getVersion()){
						// Uses the same version comparison as the handler. A null
						// response, or a null version in it, counts as up to date.
						return CommonUtil.compareVersion(curVersion, post.getVersion()) < 0 ? VERSION_NEW: VERSION_NOT_UPDATE;
					}else{
						return VERSION_NOT_UPDATE;
					}
				}
				// Reached when the network disappears between the check in onResume and this
				// point.
				return NET_ERROR;
			} catch (Exception e) {
				// Any failure, including one in parsing or posting, is reported as SERVER_ERROR,
				// which is then ignored.
				return SERVER_ERROR;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Skips the dialog if message 1 has already started the next screen and this activity
			// is finishing.
			if (null == WelcomeActivity.this || WelcomeActivity.this.isFinishing()) {
				return;
			}
			switch (result) {
			case VERSION_NEW:
				// Removing the queued message and setting the flag together stop both exits, the
				// timer and the login, so the splash stays under the dialog.
				handler.removeMessages(1);
				updateDialogShown = true;
				VersionUpdateTask versionUpdateTask = new VersionUpdateTask(WelcomeActivity.this);
				versionUpdateTask.showUpdateDialog(post);
				break;
			case VERSION_NOT_UPDATE:
				break;
			case SERVER_ERROR:
				break;
			case NET_ERROR:
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Only logs in when both a stored userId and a stored password are non-empty; otherwise it
	 * returns and the timer decides when to leave.
	 */
	private void requestLogin() {
		String userId = MyApplication.getInstance().getSp().getString("userId", "");
		String password = MyApplication.getInstance().getSp().getString("password", "");
		
		if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)){
			return;
		}
		
		final String username = userId;
		final String pwd = password;
		RequestVo vo = new RequestVo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", username);
		map.put("password", pwd);
		map.put("groupCode", "AEWAGB");
		map.put("role", "3");
		vo.context = WelcomeActivity.this;
		vo.requestDataMap = map;
		vo.requestUrl = "/User/appLogin/";
		if (NetUtil.hasNetwork(this)) {
			new NetTask<String>(false,WelcomeActivity.this) {
				@Override
				protected void onPre() {
				}

				@Override
				protected void onPost(String result) {
					try {
						// A malformed response throws JSONException, which is printed and leaves
						// navigation to the timer.
						JSONObject jsonObject = new JSONObject(result);
						String data = jsonObject.getString("data");
						String status = jsonObject.getString("status");
						// A status other than "200" is ignored, so the user moves on through the
						// timer without fresh login data.
						if ("200".equals(status)) {

							// 解析用户信息
							LoginVo parseObject = JSON.parseObject(data,
									LoginVo.class);
							// 更新融云用户信息
							ChatInit.refreshUserInfo(new UserInfo(parseObject.getUserId(), parseObject.getName(), Uri.parse(parseObject.getPhoto())));
									// Uses the same group code and role values that were sent in
									// the login request.
									ChatInit.setUrlInfo("AEWAGB",
									parseObject.getUserId(),
									"3", "");

							// The credentials stored are the ones just sent, so the next launch
							// logs in with them again.
							LoginCheck.storeUserMessage(parseObject, username, pwd, WelcomeActivity.this);
							// Goes on to the next screen once the user data is stored.
							if (!updateDialogShown) {
								toNextScreen();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.execute(vo);
		}
	}
}
