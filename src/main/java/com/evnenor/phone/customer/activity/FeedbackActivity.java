package com.evnenor.phone.customer.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.fragment.FeedbackFragment;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	private View feedback_back;
	private View feedback_record_button;
	private View feedback_commit_button;
	private EditText feedback_messag_edit;
	private FragmentManager supportFragmentManager;
	private FeedbackFragment feedbackFragment;

	private static final String TAG = "WelcomeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		supportFragmentManager = getSupportFragmentManager();

		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_feedback);

		feedback_messag_edit = (EditText) findViewById(R.id.feedback_messag_edit);
		feedback_commit_button = findViewById(R.id.feedback_commit_button);

		feedback_back = findViewById(R.id.feedback_back);
		feedback_record_button = findViewById(R.id.feedback_record_button);
	}

	@Override
	protected void initListeners() {

		feedback_commit_button.setOnClickListener(this);

		feedback_back.setOnClickListener(this);
		feedback_record_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.feedback_commit_button:

			loginApp();

			break;

		case R.id.feedback_record_button:

			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(feedback_messag_edit.getWindowToken(),
					0);

			// 记录反馈
			FragmentTransaction beginTransaction = supportFragmentManager
					.beginTransaction();
			feedbackFragment = new FeedbackFragment();
			beginTransaction
					.setCustomAnimations(R.anim.push_left_in,
							R.anim.push_right_out, R.anim.push_left_in,
							R.anim.push_right_out);
			beginTransaction.replace(R.id.body, feedbackFragment);
			beginTransaction.addToBackStack(null);
			beginTransaction.commit();

			break;

		case R.id.feedback_back:

			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;

		default:
			break;
		}
	}

	// 检查输入内容，不为空则提交反馈，否则提示输入
	private void loginApp() {

		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(feedback_messag_edit.getWindowToken(), 0);

		String feedbackMessage = feedback_messag_edit.getText().toString();
		if (!TextUtils.isEmpty(feedbackMessage.trim())) {

			feedback(feedbackMessage);

		} else {
			CommonUtil.showToast(getApplicationContext(), "请先输入您的宝贵意见", Toast.LENGTH_SHORT);
		}
	}

	/***
	 * 提交反馈
	 * 
	 * @param feedbackMessage
	 */
	private void feedback(String feedbackMessage) {

		RequestVo vo = new RequestVo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userSystemId", sp.getString("systemId", ""));
		map.put("feedbackType", "2");
		map.put("feedbackDescription", feedbackMessage);
		map.put("operType", "3");
		map.put("groupCode", "AEWAGB");

		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/Feedback/add/";

		if (NetUtil.hasNetwork(context)) {

			new NetTask<String>(false, this) {

				private CustomProgressDialog showProgressDialog;

				@Override
				protected void onPre() {
					showProgressDialog = CommonUtil
							.showProgressDialog(FeedbackActivity.this);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {

					if (showProgressDialog != null) {

						showProgressDialog.dismiss();
					}

					if (result != null && !"".equals(result.trim())) {

						try {

							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");

							if ("200".equals(status)) {

								CommonUtil.showToast(FeedbackActivity.this.getApplicationContext(), "提交成功", Toast.LENGTH_SHORT);

								FeedbackActivity.this.finish();
								FeedbackActivity.this.overridePendingTransition(
										R.anim.activity_right_in,
										R.anim.activity_right_out);

							} else {
								String error = jsonObject.getString("error");
								JSONObject jsonObject1 = new JSONObject(error);
								String errorStr = jsonObject1
										.getString("errorMsg");

								if (error != null) {
									CommonUtil.showToast(FeedbackActivity.this.context, errorStr, Toast.LENGTH_SHORT);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtil.showToast(FeedbackActivity.this.context, "提交失败，请稍后重试", Toast.LENGTH_SHORT);
						}

					} else {
						CommonUtil.showToast(FeedbackActivity.this.context, R.string.back_null_note,
								Toast.LENGTH_SHORT);
					}

				}

			}.execute(vo);
		} else {
			CommonUtil.showToast(getApplicationContext(), "网络不可用，请检查网络设置", Toast.LENGTH_SHORT);
		}
	}

}
