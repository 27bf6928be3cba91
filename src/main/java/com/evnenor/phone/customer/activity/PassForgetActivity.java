/*
 * Runs a two-step password reset on one screen made of two stacked views. Step one takes a mobile
 * number and asks the server for a check code, while a 60-second countdown locks the send button.
 * It then compares the typed code and number with those saved from that request and asks the
 * server whether the number is registered; a data value of "0" reveals step two. Step two takes
 * the new password twice and, if both entries match, posts it with the saved number; on success it
 * returns the number to the caller as the "phone" extra with RESULT_OK. The fields checkCode and
 * currentNum carry state from the code request into the later steps.
 */
package com.evnenor.phone.customer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 * 
 */
public class PassForgetActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initUI();
		initListeners();
		// Counts 60000 ms in 1000 ms ticks; it is created here but started only when a code is
		// requested.
		time = new TimeCount(60000, 1000);
	}
	
	private TimeCount time;
	/**
	 * Code from the last check-code response whose status was "200"; other responses leave the
	 * previous value in place.
	 */
	private String checkCode = "-1";
	/**
	 * Number the last code or registration check was made for; the reset request sends this value,
	 * not the current text of the field.
	 */
	private String currentNum;
	private View confim_button;
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 注册第一界面
		case R.id.designer_back:
			finish();
			break;
		case R.id.yzm_regist_button:
			String username = regist_name.getText().toString();
			if (username == null || "".equals(username.trim())) {
				Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
				if (username == null || "".equals(username.trim())) {
					regist_name.requestFocus();
					regist_name.setCursorVisible(true);
				}
				break;
			}
			// The countdown starts before the request is sent, whether or not a network is
			// present, and its ticks keep the button unclickable until it finishes.
			time.start();
			onCheckCodeButton();
			break;
		case R.id.next_regist_button:
			username = regist_name.getText().toString();
			if (username == null || "".equals(username.trim())) {
				Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
				if (username == null || "".equals(username.trim())) {
					regist_name.requestFocus();
					regist_name.setCursorVisible(true);
				}
				break;
			}
			
			// Both the typed code and the number must match those of the last code request, so
			// changing the number after requesting a code means requesting a new one.
			if(!checkCode.equals(yzm_regist_edittext.getText().toString()) || !username.equals(currentNum)){
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				CommonUtil.showInfoDialog(this, "手机验证码输错了！仔细看看再输哟", "提示", "确定", listener);
				break;
			}
			
			checkUserName();
			break;
		// 注册第二界面
		case R.id.confim_button:
			// The first field passed is the new password and the second is its confirmation,
			// whatever names next gives its parameters.
			next(regist_pass_word, affirm_pass_word);
			break;
		default:
			break;
		}
	}

	/****************************** 第一界面 **********************************/
	private EditText regist_name;
	private EditText yzm_regist_edittext;
	private TextView yzm_regist_button;
	private View next_regist_button;

	/****************************** 第二界面 **********************************/
	private EditText regist_pass_word;
	private EditText affirm_pass_word;
	private View regist_one_view;
	private View regist_second_view;
	private View designer_back;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_pass);
		regist_one_view = findViewById(R.id.regist_one_view);
		regist_second_view = findViewById(R.id.regist_second_view);

		// 注册第一界面
		regist_name = (EditText) findViewById(R.id.regist_name);
		yzm_regist_edittext = (EditText) findViewById(R.id.yzm_regist_edittext);
		yzm_regist_button = (TextView) findViewById(R.id.yzm_regist_button);
		next_regist_button = findViewById(R.id.next_regist_button);

		// 注册第二界面
		regist_pass_word = (EditText) findViewById(R.id.regist_pass_word);
		affirm_pass_word = (EditText) findViewById(R.id.affirm_pass_word);
		confim_button = findViewById(R.id.confim_button);
		designer_back = findViewById(R.id.designer_back);

		// The screen starts on step one; checkUserName swaps the two views once the number is
		// confirmed.
		regist_second_view.setVisibility(View.INVISIBLE);
		regist_one_view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initListeners() {
		yzm_regist_button.setOnClickListener(this);
		next_regist_button.setOnClickListener(this);
		confim_button.setOnClickListener(this);
		designer_back.setOnClickListener(this);		
	}

	/**
	 * At its one call site, edit_username holds the new password and edit_pass_word holds the
	 * confirmation. Each must be non-blank, checked in that order, with focus moved to the first
	 * blank field. Only the blank check trims; the equality test compares the raw text, and when
	 * the entries differ an info dialog asks for re-entry.
	 */
	private void next(EditText edit_username, EditText edit_pass_word) {
		String username = edit_username.getText().toString();
		String password = edit_pass_word.getText().toString();
		if (username == null || "".equals(username.trim())) {
			edit_username.requestFocus();
			Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			edit_username.setCursorVisible(true);
		} else if (password == null || "".equals(password.trim())) {
			edit_pass_word.requestFocus();
			Toast.makeText(context, "请输入确认码", Toast.LENGTH_SHORT).show();
			edit_pass_word.setCursorVisible(true);
		} else {
			if(username.equals(password)){
				requestRegist(password);
			}else{
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				CommonUtil.showInfoDialog(this, "两次输入密码不一致，请您重新输入", "提示", "确定", listener);
			}
		}
	}

	/**
	 * Posts the new password with currentNum to /User/resetPassword/ behind a progress dialog, and
	 * only when NetUtil reports a network.
	 */
	private void requestRegist(String password) {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", currentNum);
		map.put("groupCode", "AEWAGB");
		map.put("password", password);
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/User/resetPassword/";
		if (NetUtil.hasNetwork(context)) {
			new NetTask<String>(false, this) {

				private CustomProgressDialog showProgressDialog;

				@Override
				protected void onPre() {
					showProgressDialog = CommonUtil
							.showProgressDialog(PassForgetActivity.this);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					// A missing or blank body shows the back_null_note toast without parsing.
					if (result == null || "".equals(result.trim())) {
						CommonUtil.showToast(PassForgetActivity.this.context, R.string.back_null_note,
								Toast.LENGTH_SHORT);
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						// Status "200" is success: the number goes back as the "phone" extra with
						// RESULT_OK and the screen closes. Any other status shows errorMsg, and if
						// error or errorMsg is absent, getString throws and the catch shows
						// back_null_note.
						if ("200".equals(status)) {
							CommonUtil.showToast(PassForgetActivity.this.context, "恭喜您，修改成功",
									Toast.LENGTH_LONG);
							Intent intent = new Intent();
							intent.putExtra("phone", currentNum+"");
							setResult(RESULT_OK, intent);
							finish();
							overridePendingTransition(
									R.anim.activity_right_in,
									R.anim.activity_right_out);
						} else {
							String error = jsonObject.getString("error");
							String errorStr = jsonObject.getString("errorMsg");
							if (error != null) {
								CommonUtil.showToast(PassForgetActivity.this.context, errorStr,
										Toast.LENGTH_SHORT);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						CommonUtil.showToast(PassForgetActivity.this.context, R.string.back_null_note,
								Toast.LENGTH_SHORT);
					}
				}
			}.execute(vo);
		}
	}
	
	/**
	 * Re-reads the number into currentNum, which already holds the same value because onClick
	 * matched them, and asks /User/checkMobileRegisted/ about it. With status "200", data "1"
	 * shows a wrong-account dialog and data "0" moves to step two; any other data value changes
	 * nothing.
	 */
	private void checkUserName(){
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		currentNum = regist_name.getText().toString();
		map.put("mobile", currentNum);
		map.put("groupCode", "AEWAGB");
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/User/checkMobileRegisted/";
		if (NetUtil.hasNetwork(context)) {
			new NetTask<String>(false, this) {

				private CustomProgressDialog showProgressDialog;

				@Override
				protected void onPre() {
					showProgressDialog = CommonUtil.showProgressDialog(PassForgetActivity.this);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					if (result == null || "".equals(result.trim())) {
						CommonUtil.showToast(PassForgetActivity.this.context, R.string.back_null_note,
								Toast.LENGTH_SHORT);
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						String data = jsonObject.getString("data");
						String status = jsonObject.getString("status");
						if ("200".equals(status)) {
							if("1".equals(data)){
								android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								};
								CommonUtil.showInfoDialog(PassForgetActivity.this, "您输入的账号有误", "提示", "重新输入账户",listener);
							}else if("0".equals(data)){
								regist_second_view.setVisibility(View.VISIBLE);
								regist_one_view.setVisibility(View.INVISIBLE);
							}
						} else {
							String error = jsonObject.getString("error");
							String errorStr = jsonObject.getString("errorMsg");
							if (error != null) {
								CommonUtil.showToast(PassForgetActivity.this.context, errorStr,
										Toast.LENGTH_SHORT);
							}
						}
					} catch (JSONException e) {
						// Parse failures here are only logged, so the user sees no message and
						// stays on step one.
						e.printStackTrace();
					}
				}
			}.execute(vo);
		}else{
			CommonUtil.showInfoDialogNoNetwork(PassForgetActivity.this, null,null);
		}
	}
	
	
	/**
	 * Saves the number in currentNum before sending, so the next step can compare against the
	 * number the code was requested for. On status "200", the data field is itself a JSON string,
	 * and its code member becomes checkCode; no progress dialog is shown for this request.
	 */
	private void onCheckCodeButton() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		currentNum = regist_name.getText().toString();
		map.put("mobile", currentNum);
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/CheckCode/getCheckCode/";
		if (NetUtil.hasNetwork(context)) {
			new NetTask<String>(false, this) {

				@Override
				protected void onPre() {

				}

				@Override
				protected void onPost(String result) {
					if (result == null || "".equals(result.trim())) {
						CommonUtil.showToast(PassForgetActivity.this.context, R.string.back_null_note,
								Toast.LENGTH_SHORT);
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						String data = jsonObject.getString("data");
						String status = jsonObject.getString("status");
						if ("200".equals(status)) {
							JSONObject jsonObject1 = new JSONObject(data);
							checkCode = jsonObject1.getString("code");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.execute(vo);
		}else{
			CommonUtil.showInfoDialogNoNetwork(PassForgetActivity.this, null ,null);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancelling stops ticks that would otherwise keep updating the button after the activity
		// is destroyed.
		time.cancel();
		super.onDestroy();
	}
	
	
	/**
	 * Drives the resend button: each tick disables it and shows the whole seconds left, and the
	 * finish re-enables it with the resend text.
	 */
	class TimeCount extends CountDownTimer{
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			yzm_regist_button.setText("重新发送");
			yzm_regist_button.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			yzm_regist_button.setClickable(false);
			// Integer division drops the fraction, so 59500 ms left shows as 59.
			yzm_regist_button.setText("还剩(" + millisUntilFinished/1000 + ")秒");
		}
	}
}
