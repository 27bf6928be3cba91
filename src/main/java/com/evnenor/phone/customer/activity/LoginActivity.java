/*
 * Signs a user in: the user name and password are checked for blanks locally, then sent in the
 * background to the login endpoint. A click on the login button or any editor action in the
 * password field runs loginApp, which either refocuses an empty field or calls requestLogin. On a
 * response with status "200" the chat user info is refreshed, the user's details are stored, a
 * broadcast is sent and the activity closes. The forgot-password screen is opened for a result,
 * and a phone number it returns fills the user-name field.
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.LoginVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.braberia.utils.ChatInit;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see android.view.View.OnClickListener
 * @see BaseActivity Parent Activity
 */
public class LoginActivity extends BaseActivity {

	private static final String TAG = "WelcomeActivity";

	private TextView text_forget;
	private TextView text_regist;

	private EditText edit_pass_word;
	private EditText edit_username;
	private View login_button;
	private View body;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Window features must be requested before a content view is set, so this has to stay
		// ahead of initUI, which calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Views are looked up here, so this must run before initListeners, which attaches
		// listeners to those fields.
		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_login);
		edit_pass_word = (EditText) findViewById(R.id.edit_pass_word);
		edit_username = (EditText) findViewById(R.id.edit_username);
		text_forget = (TextView) findViewById(R.id.text_forget);
		text_regist = (TextView) findViewById(R.id.text_regist);
		login_button = findViewById(R.id.login_button);
		body = findViewById(R.id.body);
	}

	@Override
	protected void initListeners() {
		body.setOnClickListener(this);
		text_forget.setOnClickListener(this);
		text_regist.setOnClickListener(this);
		login_button.setOnClickListener(this);
		// Any editor action in the password field, such as pressing the keyboard's done key,
		// starts a login. Returning false leaves the default handling in place.
		edit_pass_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				loginApp();
				return false;
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.text_forget:
				Intent intent1 = new Intent(getApplicationContext(), PassForgetActivity.class);
				// Request code 100 is the case that onActivityResult handles for the returned
				// phone number.
				startActivityForResult(intent1, 100);
				break;
			case R.id.text_regist:
				// Registration is started without expecting a result, and this screen is closed.
				Intent intent = new Intent(getApplicationContext(), RegistActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.login_button:
				loginApp();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result is handled only when the result is RESULT_OK. Super is always called.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 100:
					// An empty or missing "phone" extra leaves the user-name field unchanged.
					String resultStr = data.getStringExtra("phone");
					CommonUtil.log(MyInfoEdit.class, "phone    ----  " + resultStr);
					if (!TextUtils.isEmpty(resultStr)) {
						edit_username.setText(resultStr);
					}
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 登录操作
	 */
	private void loginApp() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_pass_word.getWindowToken(), 0); // 隐藏键盘
		String userName = edit_username.getText().toString();
		String passWord = edit_pass_word.getText().toString();
		// Trimming makes whitespace-only input count as blank, so a password of "   " is rejected
		// like an empty one.
		if (userName == null || "".equals(userName.trim())
				|| passWord == null || "".equals(passWord.trim())) {
			// 有一个或两个编辑框没有内容时调用
			Toast.makeText(context, R.string.login_blank_note, Toast.LENGTH_SHORT).show();
			showInputkey();
			// When both fields are blank, focus goes to the user name first.
			if (userName == null || "".equals(userName.trim())) {
				edit_username.requestFocus();
				edit_username.setCursorVisible(true);
			} else if (passWord == null || "".equals(passWord.trim())) {
				edit_pass_word.requestFocus();
				edit_pass_word.setCursorVisible(true);
			}
			return;
		} else {
			requestLogin(userName, passWord);
		}
	}

	/**
	 * 显示软键盘
	 */
	private void showInputkey() {
		// The keyboard is shown once, 300 ms later, on the Timer's own thread. Cancelling the
		// timer inside the task ends that thread after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager =(InputMethodManager)
						edit_username.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The view shown the keyboard is whichever one loginApp just focused.
				inputManager.showSoftInput(getCurrentFocus(), 0); //显示键盘
				timer.cancel();
			}
		}, 300);
	}

	/**
	 * 请求后台判断是否有此用户
	 *
	 * @param userId   用户名
	 * @param password 登录密码
	 */
	private void requestLogin(final String userId, final String password) {
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("password", password);
		// The group code and role are fixed for every login, and the same values are passed to
		// ChatInit.setUrlInfo on success.
		params.put("groupCode", "AEWAGB");
		params.put("role", "3");
		requestVo.context = this;
		requestVo.requestDataMap = params;
		requestVo.requestUrl = "/User/appLogin/";
		// Without a network the request is not sent, and a no-network dialog is shown instead.
		if (NetUtil.hasNetwork(context)) {
			new NetTask<String>(false, this) {
				private CustomProgressDialog showProgressDialog;

				@Override
				protected void onPre() {
					// The inputs and links stay disabled while the request runs, and onPost
					// enables them again.
					edit_pass_word.setEnabled(false);
					edit_username.setEnabled(false);
					text_regist.setEnabled(false);
					text_forget.setEnabled(false);
					showProgressDialog = CommonUtil.showProgressDialog(LoginActivity.this);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String res) {
					// 返回结果数据处理
					edit_pass_word.setEnabled(true);
					edit_username.setEnabled(true);
					text_regist.setEnabled(true);
					text_forget.setEnabled(true);
					login_button.setVisibility(View.VISIBLE);
					if (showProgressDialog != null)
						showProgressDialog.dismiss();
					// A null or blank response only shows a toast, and the inputs remain usable.
					if (res == null || "".equals(res.trim())) {
						CommonUtil.showToast(LoginActivity.this.context, R.string.back_null_note, Toast.LENGTH_SHORT);
					} else {
						try {
							JSONObject contentObject = new JSONObject(res);
							String datas = contentObject.getString("data");
							String status = contentObject.getString("status");
							// The status is compared as the string "200". The "data" field is then
							// parsed into a LoginVo.
							if ("200".equals(status)) {
								LoginVo data = JSON.parseObject(datas, LoginVo.class);
								ChatInit.refreshUserInfo(new UserInfo(data.getUserId(), data.getName(), Uri.parse(data.getPhoto())));
								ChatInit.setUrlInfo("AEWAGB", data.getUserId(), "3", "");
								CommonUtil.log(LoginActivity.class, "login = " + data);
								// The typed user id and password are stored together with the
								// parsed response.
								LoginCheck.storeUserMessage(data, userId, password, LoginActivity.this);
								LoginCheck.sendBroadCast(LoginActivity.this.context);
								// The activity closes only after the broadcast has been sent.
								LoginActivity.this.finish();
							} else {
								// In the failure case, the "error" field is itself a JSON string
								// whose "errorMsg" is shown as a toast. If any JSON parse step
								// throws, only a stack trace is printed.
								String error = contentObject.getString("error");
								JSONObject errorObject = new JSONObject(error);
								String mError = errorObject.getString("errorMsg");
								if (error != null) {
									CommonUtil.showToast(LoginActivity.this.context,
											mError, Toast.LENGTH_SHORT);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute(requestVo);
		} else {
			CommonUtil.showInfoDialogNoNetwork(LoginActivity.this, null, null);
		}
	}
}
