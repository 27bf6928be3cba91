/*
 * Drives the account page shown inside HomeActivity: it inflates the layout, binds every view to a
 * field, and routes each click through one onClick that dispatches on the view id. Each time the
 * fragment resumes, updateUi rebuilds the header from values stored in sp, and the avatar is drawn
 * with the image options built in onActivityCreated. Most navigation clicks pass through
 * LoginCheck.isLogining(sp, activity) before opening a screen. A version check runs in the inner
 * AsyncTask, and cache clearing runs on a plain thread that reports back through the handler.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvaro.magic_hair.TipsDialog;
import com.evnenor.phone.customer.activity.AboutActivity;
import com.evnenor.phone.customer.activity.CollectionActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.LoginActivity;
import com.evnenor.phone.customer.activity.MyInfoEdit;
import com.evnenor.phone.customer.activity.OrderHistoryActivity;
import com.evnenor.phone.customer.activity.SettingActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.ClientVersion;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.VersionUpdateTask;
import com.evnenor.phone.customer.parser.ClientVersionParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.roundview.RoundedImageView;
import com.evnenor.phone.designer.bughair.BillActivity;
import com.evnenor.phone.designer.bughair.ShopCarActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;

public class MeFragment extends BaseFragment implements View.OnClickListener {


	private View me_head_set;
	private View me_update_button;
	private View me_about_button;
	private View me_order_button;
	private View me_set_button;
	private View me_clear_button;
	private View me_head_text_lin;
	private View me_shopcar_button;
	private View me_collection_button;
	private TextView me_head_login_button;
	private RoundedImageView me_head_image;
	private TextView me_head_name;
	private TextView me_head_account;
	private TextView me_cunrrent_version;
	private String curVersion;
	/**
	 * Host activity, set in onAttach; the handlers use it for intents, dialogs and its support
	 * fragment manager.
	 */
	private HomeActivity activity;
	private View me_billmanager_button;
	private View me_uploadpic_button;
	/**
	 * Built in onActivityCreated, which runs before onResume, so updateUi always finds it set.
	 */
	private DisplayImageOptions options;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a HomeActivity.
		this.activity = (HomeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_me, container, false);
		// Fields must be bound before setListener runs, because setListener calls methods on each
		// of them.
		findViewById(inflate);
		setListener();
		return inflate;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//初始化图片加载器
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.me_pic)
				.showImageForEmptyUri(R.drawable.me_pic)
				.showImageOnFail(R.drawable.me_pic).cacheInMemory()
				.cacheOnDisc().build();
		me_cunrrent_version.setText(MyApplication.getInstance().getVersion());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume makes the header match the stored values again after a return
		// from login or profile editing.
		updateUi();
	}

	private void updateUi() {
		// The one-argument check picks which header appears: the login button, or the text block
		// holding name and account.
		if(!LoginCheck.isLogining(sp)){
			me_head_login_button.setVisibility(View.VISIBLE);
			me_head_text_lin.setVisibility(View.INVISIBLE);
			me_head_set.setVisibility(View.INVISIBLE);
		}else{
			me_head_login_button.setVisibility(View.INVISIBLE);
			me_head_text_lin.setVisibility(View.VISIBLE);
			// Both branches hide me_head_set here; the userId check below makes the final choice
			// about its visibility.
			me_head_set.setVisibility(View.INVISIBLE);
		}
		// A missing key yields "", which hides the name row instead of showing an empty label.
		String nickname = sp.getString("nickName", "");
		CommonUtil.log(MeFragment.class, nickname);
		if (!TextUtils.isEmpty(nickname)) {
			me_head_name.setText("昵称："+nickname);
			me_head_name.setVisibility(View.VISIBLE);
		}else{
			me_head_name.setVisibility(View.INVISIBLE);
		}

		String userId = sp.getString("userId", "");
		CommonUtil.log(MeFragment.class, userId);
		// With userId "abc" the label reads the prefix followed by abc, and both the label and
		// me_head_set are shown; with "" both are hidden.
		if (!TextUtils.isEmpty(userId)) {
			me_head_account.setText("账号："+userId);
			me_head_set.setVisibility(View.VISIBLE);
			me_head_account.setVisibility(View.VISIBLE);
		}else{
			me_head_account.setVisibility(View.INVISIBLE);
			me_head_set.setVisibility(View.INVISIBLE);
		}
		
		String userphoto = sp.getString("userphoto", "");
		CommonUtil.log(MeFragment.class, userphoto);
		// An empty or failed URL falls back to the me_pic drawable set in options, so the avatar
		// never stays blank.
		ImageLoader.getInstance().displayImage(userphoto,me_head_image, options);
		
	}

	/**
	 * Every view registered here sends its clicks to onClick, so a new button also needs a case
	 * there.
	 */
	private void setListener() {
		me_collection_button.setOnClickListener(this);
		me_about_button.setOnClickListener(this);
		me_order_button.setOnClickListener(this);
		me_set_button.setOnClickListener(this);
		me_order_button.setOnClickListener(this);
		me_update_button.setOnClickListener(this);
		me_clear_button.setOnClickListener(this);
		me_billmanager_button.setOnClickListener(this);
		me_shopcar_button.setOnClickListener(this);
		me_head_set.setOnClickListener(this);
		me_order_button.setOnClickListener(this);
		me_head_login_button.setOnClickListener(this);
		me_head_image.setOnClickListener(this);
		me_clear_button.setOnClickListener(this);
		me_uploadpic_button.setOnClickListener(this);
	}

	/**
	 * Only the four views used as TextView or RoundedImageView are cast; the rest are handled as
	 * plain View.
	 */
	private void findViewById(View inflate) {
		me_order_button = inflate.findViewById(R.id.me_order_button);
		me_collection_button = inflate.findViewById(R.id.me_collection_button);
		me_set_button = inflate.findViewById(R.id.me_set_button);
		me_update_button = inflate.findViewById(R.id.me_update_button);
		me_clear_button = inflate.findViewById(R.id.me_clear_button);
		me_about_button = inflate.findViewById(R.id.me_about_button);
		me_uploadpic_button = inflate.findViewById(R.id.me_uploadpic_button);
		me_billmanager_button = inflate.findViewById(R.id.me_billmanager_button);
		me_shopcar_button = inflate.findViewById(R.id.me_shopcar_button);
		me_head_image = (RoundedImageView) inflate.findViewById(R.id.me_head_image);
		me_head_set = inflate.findViewById(R.id.me_head_set);
		me_head_name = (TextView) inflate.findViewById(R.id.me_head_name);
		me_head_account = (TextView) inflate.findViewById(R.id.me_head_account);
		me_head_login_button = (TextView) inflate.findViewById(R.id.me_head_login_button);
		me_head_text_lin = inflate.findViewById(R.id.me_head_text_lin);
		me_cunrrent_version =(TextView) inflate.findViewById(R.id.me_cunrrent_version);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_about_button:
			// The about page and the version check both need a network; when there is none the
			// shared no-network dialog appears instead.
			if (NetUtil.hasNetwork(activity)) {
				Intent intent = new Intent(activity, AboutActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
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
			// The loading dialog stays open until the handler receives the message sent after the
			// cache files are deleted.
			TipsDialog.getInstance().showProcess(activity, R.drawable.tips_loading, "正在清除缓存...", true);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// getExternalCacheDir can return null when external storage is unavailable;
					// clearCacheFolder does nothing in that case, and the message is still sent.
					File externalCacheDir = activity.getExternalCacheDir();
					clearCacheFolder(externalCacheDir);
					// The message code 1 is never read, because handleMessage reacts to any
					// message in the same way.
					handler.sendEmptyMessageDelayed(1, 100);
				}
			}).start();
			break;
		case R.id.me_head_set:
			// The screen opens only when the two-argument check returns true; the same gate guards
			// the avatar, bill, cart, order, collection and upload cases.
			if (LoginCheck.isLogining(sp, activity)) {
				Intent accountIntend = new Intent(activity, MyInfoEdit.class);
				startActivity(accountIntend);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		case R.id.me_head_image:
			if (LoginCheck.isLogining(sp, activity)) {
				Intent accountIntend = new Intent(activity, MyInfoEdit.class);
				startActivity(accountIntend);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		// Unlike the cases around it, the login button opens its screen with no login check.
		case R.id.me_head_login_button:{
		Intent loginIntent = new Intent(activity, LoginActivity.class);
		activity.startActivity(loginIntent);
		activity.overridePendingTransition(R.anim.activity_left_in, 
				R.anim.activity_left_out);
		}
		break;
		
		case R.id.me_billmanager_button:{
			if (LoginCheck.isLogining(sp, activity)) {
				Intent intent = new Intent(activity, BillActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			}
			break;
		case R.id.me_shopcar_button:{
			if (LoginCheck.isLogining(sp, activity)) {
				Intent intent = new Intent(activity, ShopCarActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			}
			}
			break;
		case R.id.me_order_button:{
			if (LoginCheck.isLogining(sp, activity)) {
				Intent intent = new Intent(activity, OrderHistoryActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			}
			}
			break;
		case R.id.me_collection_button:
			if (LoginCheck.isLogining(sp, activity)) {
				Intent intent = new Intent(activity, CollectionActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		// The upload fragment replaces whatever fills R.id.cover in the host, and the back-stack
		// entry lets Back bring the previous content back.
		case R.id.me_uploadpic_button:
			if (LoginCheck.isLogining(sp, activity)) {
				FragmentManager fragmentManager = activity.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				UploadpicForCodeFragment uploadpicForCodeFragment = new UploadpicForCodeFragment();
				transaction.setCustomAnimations(R.anim.push_left_in,
						R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out);
				transaction.replace(R.id.cover, uploadpicForCodeFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
			break;
		// Settings open with no login or network check.
		case R.id.me_set_button:
			Intent intent = new Intent(activity, SettingActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		default:
			break;
		}
	}
	
	/*
	 * 异步任务，加载最大版本号
	 */
	private class VersionLoadTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * doInBackground returns one of these codes and onPostExecute switches on it; only
		 * VERSION_NEW and VERSION_NOT_UPDATE give the user feedback, while the error codes just
		 * close the dialog.
		 */
		private static final int SERVER_ERROR = 3;
		private static final int VERSION_NEW = 1;
		private static final int VERSION_NOT_UPDATE = 2;
		private static final int NET_ERROR = 4;
		private Activity activity;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes background writes
		 * visible on the UI thread.
		 */
		private ClientVersion post;

		public VersionLoadTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts, so the dialog is up for the
			// whole request.
			TipsDialog.getInstance().showProcess(activity, R.drawable.tips_loading, "正在检查最新版本...", true);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				
				// Stores the version into the outer fragment's field, where the comparison below
				// reads it.
				curVersion = MyApplication.getInstance().getVersion();
				RequestVo reqVo = new RequestVo();
				reqVo.context = activity;
				HashMap<String, String> map_c = new HashMap<String, String>();
				// The request body is this single fixed clientType entry, posted to the path below
				// and parsed with ClientVersionParser.
				map_c.put("clientType", "29");
				reqVo.requestUrl = "/ClientVersion/findByClientType";
				reqVo.jsonParser = new ClientVersionParser();
				reqVo.requestDataMap = map_c;
				// The network is checked again here because its state may change between the click
				// and the start of the task.
				if (NetUtil.hasNetwork(activity)) {
					post = (ClientVersion) NetUtil.post(reqVo,
							10000);
					if(post!=null&&post.getVersion()!=null){
						// Versions are compared part by part as numbers, so "1.9" is older than
						// "1.10". For "1.2" against "1.3" the result is negative and the
						// update dialog is offered.
						if(CommonUtil.compareVersion(curVersion, post.getVersion())<0){
							return VERSION_NEW;
						}else{
							return VERSION_NOT_UPDATE;
						}
					}else{
						// A null response, or one without a version, is treated as a server
						// error.
						return SERVER_ERROR;
					}
				} else {
					return NET_ERROR;
				}
			} catch (Exception e) {
				// Any exception, including a failed cast or a failed parse, becomes SERVER_ERROR,
				// so the user sees no message and only the dialog closes.
				return SERVER_ERROR;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is dismissed before the finishing check, so it closes even when the
			// result is thrown away.
			TipsDialog.getInstance().dismiss();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (result) {
			case VERSION_NEW:
				// post holds the server's version data, which showUpdateDialog presents.
				new VersionUpdateTask(activity).showUpdateDialog(post);
				break;
			case VERSION_NOT_UPDATE:
				CommonUtil.showToast(activity, "已经是最新版本了", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Created together with the fragment on the main thread, so handleMessage runs on the UI
	 * thread even though the cache thread sends the message.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			CommonUtil.showToast(activity, "缓存已清除", 2);
			TipsDialog.getInstance().dismiss();
		}
	};

	/**
	 * Walks the tree recursively and deletes only files; folders stay in place, now empty. For
	 * cache/a/b.txt, b.txt is deleted and a remains.
	 */
	private void clearCacheFolder(File dir) {
		if (dir != null && dir.isDirectory()) {
		    try {
		        // listFiles returns null when the folder cannot be read; the loop then throws a
		        // NullPointerException, which the catch below takes, and nothing is deleted at
		        // that level.
		        for (File child : dir.listFiles()) {
		            if (child.isDirectory()) {
		            	clearCacheFolder(child);
		            } else {
		                // The result of delete is ignored, so a file that cannot be deleted stays
		                // and the loop moves on.
		                child.delete();
		            }
		        }

		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
	}
}
