/*
 * An activity that edits one profile field, chosen by the "flag" intent extra: 1 for the nickname,
 * 2 for the mobile number, 3 for a password change. onCreate inflates the layout, collects the
 * views in initUI, and then bindEvent reads the extras, fills in the field and sets the labels for
 * the chosen mode. The save button runs onClick, which checks the input and then calls commit
 * (modes 1 and 2) or updatePassword (mode 3). Each of these posts the inherited sp userId through
 * NetTask and finishes on a "200" status.
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

public class MyInfoEditItem extends BaseActivity implements View.OnClickListener {

	private TextView tv_name;
	private EditText editText;
	private Button btn_left;
	private TextView tv_title;
	private Button btn_right;
	/**
	 * Starting value passed by the caller. The placeholder "未设置" is treated like an empty value,
	 * so it is never put into the field.
	 */
	private String content;
	/**
	 * Edit mode from the intent, defaulting to 0. Any value other than 1, 2 or 3 keeps the base
	 * layout and saves through commit with only userId in the request.
	 */
	private int flag;
	private TextView tv_name_more;
	private TextView tv_name_more_confirm;
	private View editText_more_lin;
	private EditText editText_more;
	private EditText editText_more_confirm;
	private View view_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit);
		// initUI has to come first because bindEvent dereferences the view fields it assigns.
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);

		tv_name = (TextView) findViewById(R.id.tv_name);
		editText = (EditText) findViewById(R.id.editText);
		
		tv_name_more = (TextView) findViewById(R.id.tv_name_more);
		editText_more_lin = findViewById(R.id.editText_more_lin);
		editText_more = (EditText) findViewById(R.id.editText_more);
		
		editText_more_confirm = (EditText) findViewById(R.id.editText_more_confirm);
		tv_name_more_confirm = (TextView) findViewById(R.id.tv_name_more_confirm);
		view_confirm = findViewById(R.id.view_confirm);
		
	}

	private void bindEvent() {
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		content = intent.getStringExtra("content");

		if (!TextUtils.isEmpty(content) && !"未设置".equals(content)) {
			editText.setText(content);
		}
		CommonUtil.log(MyInfoEditItem.class, "content    " + content);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setText("保存");

		switch (flag) {
		case 1:
			tv_title.setText("修改昵称");
			tv_name.setText("我的昵称");
			if (TextUtils.isEmpty(content) || "未设置".equals(content)) {
				tv_title.setText("填写昵称");
			} else {
				editText.setText(content);
				tv_title.setText("修改昵称");
			}
			
			// setMaxEms only limits the width; the watcher below is what caps the nickname at 11
			// characters.
			editText.setMaxEms(11);
			editText.addTextChangedListener(new TextWatcher() {
				private int maxLen = 11;

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					Editable editable = editText.getText();
					int len = editable.length();
					// Truncation example: pasting into a 10-character name to make 15 characters
					// with the cursor at 15 keeps the first 11 characters and clamps the cursor
					// from 15 to 11.
					if (len > maxLen) {
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						String newStr = str.substring(0, maxLen);
						// setText fires this watcher again, but the new length is 11, which is not
						// above maxLen, so the recursion stops after one pass.
						editText.setText(newStr);
						editable = editText.getText();
						int newLen = editable.length();
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						Selection.setSelection(editable, selEndIndex);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			break;
		case 2:
			if (TextUtils.isEmpty(content) || "未设置".equals(content)) {
				tv_title.setText("填写手机号");
			} else {
				editText.setText(content);
				tv_title.setText("修改手机号");
			}
			tv_name.setText("手机号码");
			break;
		case 3:
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// TYPE_CLASS_TEXT combined with the password variation masks the old-password entry;
			// this call replaces the input type set on the line before.
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			Editable etable = editText.getText();
			// Puts the cursor after any prefilled text.
			Selection.setSelection(etable, etable.length());
			
			tv_title.setText("修改密码");
			tv_name.setText("旧密码");
			tv_name_more.setText("新密码");
			// Only password mode shows the new-password and confirm rows; in the other modes they
			// keep their layout visibility.
			editText_more_lin.setVisibility(View.VISIBLE);
			editText_more_confirm.setVisibility(View.VISIBLE);
			tv_name_more_confirm.setVisibility(View.VISIBLE);
			view_confirm.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

		btn_right.setVisibility(View.VISIBLE);

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			String result = editText.getText().toString();
			// An empty main field stops every mode here; break leaves the switch, so no request is
			// sent.
			if (result == null || result.equals("")) {
				CommonUtil.showToast(this, "请输入內容", Toast.LENGTH_SHORT);
				break;
			}
			
			// In password mode, result is the old password; the new and confirm values must both
			// be non-empty and equal before the request is made.
			if (flag==3) {
				String string = editText_more.getText().toString();
				if (string == null || string.equals("")) {
					CommonUtil.showToast(this, "请输入新密码", Toast.LENGTH_SHORT);
					break;
				}
				String stringConfirm = editText_more_confirm.getText().toString();
				if (stringConfirm == null || stringConfirm.equals("")) {
					CommonUtil.showToast(this, "请输入确认密码", Toast.LENGTH_SHORT);
					break;
				}
				if (!string.equals(stringConfirm)) {
					CommonUtil.showToast(this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT);
					break;
				}
				updatePassword(result, string);

			} else {
				commit(result);
			}
			break;

		default:
			break;
		}

	}

	private void commit(final String value) {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		// An empty string is sent as userId when none is stored.
		map.put("userId", sp.getString("userId", ""));
		if (flag == 1) {
			// The nickname goes out under both the name and the nickName keys.
			map.put("name", value);
			map.put("nickName", value);
		} else if (flag == 2) {
			map.put("mobile", value);
		}
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/User/appEdit/";

		// When there is no network, commit returns without a message, while updatePassword shows a
		// dialog in that case.
		if (NetUtil.hasNetwork(context)) {
			new NetTask<String>(false, this) {
				// Created in onPre and dismissed before any parsing in onPost, so it closes
				// whichever branch the response takes.
				private CustomProgressDialog showProgressDialog;

				protected void onPre() {
					showProgressDialog = CommonUtil
							.showProgressDialog(MyInfoEditItem.this);
					showProgressDialog.show();
				}

				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					// A null or whitespace-only response shows the back_null_note string instead
					// of being parsed.
					if (null != result && !"".equals(result.trim())) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A response without "data" throws here, so it ends in the catch block
							// like any other parse failure and a failure toast is shown.
							jsonObject.getString("data");
							String status = jsonObject.getString("status");
							// The status is compared as text, so a numeric 200 in the JSON still
							// matches once getString turns it into "200".
							if ("200".equals(status)) {
								// 成功
								CommonUtil.showToast(
										getApplicationContext(), "设置成功", 0);

								// The caller receives RESULT_OK with a "nickName" or "mobile"
								// extra. The same value is also written to sp, so later reads
								// agree with the server.
								Intent intent = new Intent();
								SharedPreferences.Editor edit;
								if (flag == 1) {
									intent.putExtra("nickName", value);
									setResult(Activity.RESULT_OK, intent);
									edit = sp.edit();
									edit.putString("nickName", value);
									edit.commit();
								} else if (flag == 2) {
									intent.putExtra("mobile", value);
									edit = sp.edit();
									edit.putString("mobile", value);
									edit.commit();
									setResult(Activity.RESULT_OK, intent);
								}
								finish();
							} else {
								// 失败
								String error = jsonObject
										.getString("error");
								// The "error" field holds nested JSON text, which is parsed again
								// to read errorMsg. A missing key or unparseable text goes to the
								// catch below and shows the generic failure toast.
								JSONObject jsonObject3 = new JSONObject(
										error);
								String errorStr = jsonObject3
										.getString("errorMsg");
								if (null != error) {
									// 后台返回errorMsg
									CommonUtil
											.showToast(MyInfoEditItem.this.context, errorStr, Toast.LENGTH_SHORT);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtil.showToast(MyInfoEditItem.this.context, "设置失败", Toast.LENGTH_SHORT);
						}
					} else {
						CommonUtil.showToast(MyInfoEditItem.this.context,
								R.string.back_null_note, 0);
					}
				};
			}.execute(vo);
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPassword
	 * @param password
	 */
	private void updatePassword(String oldPassword , String password) {

		// 网络请求
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", sp.getString("userId", ""));
		// The role is always sent as "3", next to the old and new passwords.
		map.put("role", "3");
		map.put("oldPassword", oldPassword);
		map.put("newPassword", password);
		requestVo.context = this;
		requestVo.requestDataMap = map;
		requestVo.requestUrl = "/User/appEditPassword/";
		// Unlike commit, a missing network here opens the no-network dialog.
		if (NetUtil.hasNetwork(context)) {
			new NetTask<String>(false, this) {
				private CustomProgressDialog showProgressDialog;

				
				protected void onPre() {
					showProgressDialog = CommonUtil
							.showProgressDialog(MyInfoEditItem.this);
					showProgressDialog.show();
				}

				
				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					if (null != result && !"".equals(result.trim())) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							jsonObject.getString("data");
							String status = jsonObject.getString("status");
							if ("200".equals(status)) {
								// 成功
								CommonUtil.showToast(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT);
								// Only the success path finishes the screen; failures leave the
								// fields so the user can retry.
								finish();
								// Called right after finish so this exit uses the slide-out
								// animation.
								overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
							} else {
								// 失败
								String error = jsonObject.getString("error");
								// As in commit, the error text is itself JSON, and a missing
								// errorMsg ends in the catch with the "修改失败" toast.
								JSONObject jsonObject3 = new JSONObject(error);
								String errorStr = jsonObject3
										.getString("errorMsg");
								if (null != error) {
									// 后台返回errorMsg
									CommonUtil.showToast(MyInfoEditItem.this.context, errorStr, Toast.LENGTH_SHORT);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtil.showToast(MyInfoEditItem.this.context, "修改失败", Toast.LENGTH_SHORT);
						}
					} else {
						CommonUtil.showToast(MyInfoEditItem.this.context,
								R.string.back_null_note, 0);
					}
				}
			}.execute(requestVo);
		} else {
			CommonUtil.showInfoDialogNoNetwork(MyInfoEditItem.this, null, null);
		}
	}

}
