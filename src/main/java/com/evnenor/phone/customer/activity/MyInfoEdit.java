/*
 * Shows the user's profile from the preferences in sp and routes each row to an editor. The
 * nickname, mobile and password rows open MyInfoEditItem with request codes 1 to 3. The head image
 * opens ImageGridActivity with request code 4. onActivityResult either starts UploadHeadTask with
 * the picked path or writes the edited value back onto the screen. After a successful upload the
 * new photo address is saved under "userphoto", which onCreate reads to show the head image next
 * time.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.LoginVo;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.example.photo.ImageGridActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：头像、昵称、手机号、修改密码。头像从相册选一张上传，其余各项在 MyInfoEditItem 中修改
 */
public class MyInfoEdit extends BaseActivity {
	/** 1 to 3 are the flags of MyInfoEditItem */
	private static final int REQUEST_HEAD_PIC = 4;
	private View my_info_back;
	private ImageView my_info_head;
	private TextView my_info_nickname;
	private TextView my_info_mobile;
	private View my_info_password;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared by the first head image and the image loaded after an upload. me_pic is shown
		// while loading, for an empty address and on failure.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.me_pic)
				.showImageForEmptyUri(R.drawable.me_pic).showImageOnFail(R.drawable.me_pic)
				.cacheInMemory().cacheOnDisc().build();
		initUI();
		initListeners();
		// These lines need initUI to have run first, since the text views are only found there.
		my_info_nickname.setText("昵称：" + value("nickName"));
		my_info_mobile.setText("手机号：" + value("mobile"));
		ImageLoader.getInstance().displayImage(sp.getString("userphoto", ""), my_info_head, options);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_my_info);
		my_info_back = findViewById(R.id.my_info_back);
		my_info_head = (ImageView) findViewById(R.id.my_info_head);
		my_info_nickname = (TextView) findViewById(R.id.my_info_nickname);
		my_info_mobile = (TextView) findViewById(R.id.my_info_mobile);
		my_info_password = findViewById(R.id.my_info_password);
	}

	@Override
	protected void initListeners() {
		my_info_back.setOnClickListener(this);
		my_info_head.setOnClickListener(this);
		my_info_nickname.setOnClickListener(this);
		my_info_mobile.setOnClickListener(this);
		my_info_password.setOnClickListener(this);
	}

	/**
	 * Reads a preference as display text, turning a missing or empty value into "未设置". This
	 * placeholder is also what editItem receives as content when nothing is set.
	 */
	private String value(String key) {
		String value = sp.getString(key, "");
		return TextUtils.isEmpty(value) ? "未设置" : value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_info_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.my_info_head:
			Intent pick = new Intent(this, ImageGridActivity.class);
			// The two boolean extras ask the picker for a single image and mark the request as
			// coming from the head image row.
			pick.putExtra(Config.single, true);
			pick.putExtra(Config.formMyHeadPic, true);
			startActivityForResult(pick, REQUEST_HEAD_PIC);
			break;
		case R.id.my_info_nickname:
			editItem(1, value("nickName"));
			break;
		case R.id.my_info_mobile:
			editItem(2, value("mobile"));
			break;
		case R.id.my_info_password:
			editItem(3, "");
			break;
		}
	}

	/**
	 * flag：1 昵称，2 手机号，3 密码
	 */
	private void editItem(int flag, String content) {
		Intent intent = new Intent(this, MyInfoEditItem.class);
		intent.putExtra("flag", flag);
		intent.putExtra("content", content);
		// The flag doubles as the request code, which is why the head picker uses 4.
		startActivityForResult(intent, flag);
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
	}

	/**
	 * ImageGridActivity 在 "result" 中返回选中图片的路径；MyInfoEditItem 返回修改后的 "nickName" 或 "mobile"
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK changes nothing on screen.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_HEAD_PIC) {
			// Without a network the upload is not attempted and the picked path is dropped.
			if (NetUtil.hasNetwork(this)) {
				new UploadHeadTask().execute(data.getStringExtra("result"));
			} else {
				CommonUtil.showInfoDialogNoNetwork(this, null, null);
			}
		} else if (data.hasExtra("nickName")) {
			my_info_nickname.setText("昵称：" + data.getStringExtra("nickName"));
		} else if (data.hasExtra("mobile")) {
			my_info_mobile.setText("手机号：" + data.getStringExtra("mobile"));
		}
	}

	/**
	 * 以 multipart 表单上传头像（字段 photo），成功时回复的 data 是用户信息，其中 photo 为新头像地址
	 */
	private class UploadHeadTask extends AsyncTask<String, Void, String> {
		private CustomProgressDialog showProgressDialog;

		@Override
		protected void onPreExecute() {
			showProgressDialog = CommonUtil.showProgressDialog(MyInfoEdit.this);
			showProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", sp.getString("userId", ""));
			try {
				// Sends the file at params[0] as the "photo" part together with userId. Any
				// exception becomes null, which onPostExecute reports like an empty reply.
				return NetUtil.formSubmit("photo", params[0], map, Config.HOST + Config.USER_UPDATE_IMAGE_URL);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the isFinishing check, so it is closed even when the
			// activity is finishing.
			showProgressDialog.dismiss();
			if (isFinishing()) {
				return;
			}
			if (TextUtils.isEmpty(result)) {
				CommonUtil.showToast(context, R.string.back_null_note, Toast.LENGTH_SHORT);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Status is compared as the string "200". On any other value the message is read
				// from the JSON object encoded as a string inside "error".
				if ("200".equals(jsonObject.getString("status"))) {
					LoginVo user = JSON.parseObject(jsonObject.getString("data"), LoginVo.class);
					sp.edit().putString("userphoto", user.getPhoto()).commit();
					ImageLoader.getInstance().displayImage(user.getPhoto(), my_info_head, options);
					CommonUtil.showToast(context, "头像修改成功", Toast.LENGTH_SHORT);
				} else {
					String errorMsg = new JSONObject(jsonObject.getString("error")).getString("errorMsg");
					CommonUtil.showToast(context, errorMsg, Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
