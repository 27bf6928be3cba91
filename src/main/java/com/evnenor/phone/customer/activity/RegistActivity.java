/*
 * Drives a two-step phone registration screen. In step one, the user types a number and requests a
 * verification code. The server's code is kept in checkCode while a 60-second countdown locks the
 * button. The next button then asks the server whether the number is free, and revealing the
 * second panel on success. In step two, two matching password entries trigger the registration
 * request, which stores the returned user info and opens LoginActivity. currentNum and checkCode
 * are shared state written by the network callbacks, so the code request must complete before the
 * next button can succeed.
 */
package com.evnenor.phone.customer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {
    /**
     * Step-one panel. Exactly one of this and regist_second_view is shown: initUI shows this one
     * and checkUserName swaps them when the number is available.
     */
    private View regist_one_view;
    private View regist_second_view;
    private EditText regist_name;
    private EditText yzm_regist_edittext;
    private TextView yzm_regist_button;
    private View next_regist_button;
    private EditText affirm_pass_word;
    private EditText regist_pass_word;
    private View confim_button;
    private TimeCount time;// 验证码发送计时
    private View designer_back;
    /**
     * Replaced only by the code field of a status-200 reply to the code request, and compared
     * verbatim with the user's typed code in onClick.
     */
    private String checkCode = "-1";
    /**
     * Phone number captured when the code was requested (and again in checkUserName).
     * requestRegist sends this as userId, so registration uses the number verified in step one
     * rather than the field's later contents.
     */
    private String currentNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initUI();
        initListeners();
        // 60000 ms in total with 1000 ms ticks gives roughly one onTick per second for a minute.
        // It is only started from onClick, after the views it updates exist.
        time = new TimeCount(60000, 1000); //实现方法在下面
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.designer_back:
                this.finish();
                break;
            case R.id.yzm_regist_button://验证码
                String username = regist_name.getText().toString();
                // A blank or whitespace-only number blocks the request, shows a toast and puts the
                // cursor back in the number field.
                if (username == null || "".equals(username.trim())) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                    if (username == null || "".equals(username.trim())) {
                        regist_name.requestFocus();
                        regist_name.setCursorVisible(true);
                    }
                    return;
                }
                // The countdown starts before any reply arrives, so the button stays locked for
                // the full minute even if the request fails or is skipped for lack of network.
                time.start();
                onCheckCodeButton();
                break;
            case R.id.next_regist_button:
                String userName = regist_name.getText().toString();
                if (userName == null || "".equals(userName.trim())) {
                    Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                    if (userName == null || "".equals(userName.trim())) {
                        regist_name.requestFocus();
                        regist_name.setCursorVisible(true);
                    }
                    return;

                }
                // Both conditions must hold. The field must still equal the number the code was
                // requested for, and the typed code must equal checkCode exactly, with no
                // trimming. For example, a code requested for one number and then entering a
                // different number shows the dialog.
                if (userName.equals(currentNum) && checkCode.equals(yzm_regist_edittext.getText().toString())) {
                    checkUserName();

                } else {
                    CommonUtil.showInfoDialog(this, "手机验证码输错了！仔细看看再输哟", "提示",
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                break;
            case R.id.confim_button:
                // The first argument is the password field and the second is the confirmation
                // field, so next compares the two password entries.
                next(regist_pass_word, affirm_pass_word);
                break;

            default:
                break;
        }

    }


    @Override
    protected void initUI() {
        setContentView(R.layout.activity_regist);
        regist_one_view = findViewById(R.id.regist_one_view);
        regist_second_view = findViewById(R.id.regist_second_view);
        regist_name = (EditText) findViewById(R.id.regist_name);
        yzm_regist_edittext = (EditText) findViewById(R.id.yzm_regist_edittext);
        yzm_regist_button = (TextView) findViewById(R.id.yzm_regist_button);
        next_regist_button = findViewById(R.id.next_regist_button);
        regist_pass_word = (EditText) findViewById(R.id.regist_pass_word);
        affirm_pass_word = (EditText) findViewById(R.id.affirm_pass_word);
        confim_button = findViewById(R.id.confim_button);
        designer_back = findViewById(R.id.designer_back);

        // The screen always opens on step one. INVISIBLE keeps the hidden panel's layout space.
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
     * Both entries nonblank and equal leads to registration. Both nonblank but different ("abc" vs
     * "abd") shows a mismatch dialog. Otherwise the first blank field, checked in argument order,
     * gets focus and a toast.
     */
    private void next(EditText edit_username, EditText edit_pass_word) {
        String username = edit_username.getText().toString();
        String password = edit_pass_word.getText().toString();
        if (username != null && !"".equals(username.trim()) && password != null && !"".equals(password.trim())) {
            if (username.equals(password)) {
                // The two strings are equal here, so either one can be sent as the password.
                requestRegist(password);
            } else {
                CommonUtil.showInfoDialog(this, "两次输入密码不一致，请您重新输入", "提示",
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

            }

        } else if (username == null || "".equals(username.trim())) {
            edit_username.requestFocus();
            Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
            edit_username.setCursorVisible(true);
        } else if (password == null || "".equals(password.trim())) {
            edit_pass_word.requestFocus();
            Toast.makeText(context, "请输入确认码", Toast.LENGTH_SHORT).show();
            edit_pass_word.setCursorVisible(true);

        }

    }


    // 1.注册
    private void requestRegist(final String password) {
        RequestVo vo = new RequestVo();
        HashMap<String, String> requestDataMap = new HashMap<String, String>();
        // userId comes from currentNum, set during step one, and groupCode is a fixed value sent
        // with every registration.
        requestDataMap.put("userId", currentNum);
        requestDataMap.put("groupCode", "AEWAGB");
        requestDataMap.put("password", password);
        vo.context = this;
        vo.requestDataMap = requestDataMap;
        vo.requestUrl = "/User/appReg/";
        // Without network nothing is sent and no message is shown.
        if (NetUtil.hasNetwork(context)) {
            new NetTask<String>(false, this) {
                private CustomProgressDialog showProgressDialog;

                @Override
                protected void onPre() {
                    showProgressDialog = CommonUtil
                            .showProgressDialog(RegistActivity.this);
                    showProgressDialog.show();
                }

                @Override
                protected void onPost(String resultData) {
                    // The progress dialog is dismissed before any parsing, so it closes on every
                    // outcome, including an empty reply.
                    if (showProgressDialog != null) {
                        showProgressDialog.dismiss();
                    }
                    if (resultData == null
                            || "".equals(resultData.trim())) {
                        CommonUtil.showToast(RegistActivity.this.context,
                                R.string.back_null_note, Toast.LENGTH_SHORT);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(resultData);
                        // getString throws JSONException when a key is absent. That is caught
                        // below and only printed, so the user sees no message.
                        String data = jsonObject.getString("data");
                        String status = jsonObject.getString("status");

                        // Status is compared as a string, so only the exact text "200" counts as
                        // success.
                        if ("200".equals(status)) {
                            LoginVo userInfo = JSON.parseObject(data, LoginVo.class);
                            // User info is saved together with the number and password before this
                            // screen finishes and the login screen opens.
                            LoginCheck.storeUserMessage(userInfo, currentNum, password, RegistActivity.this);
                            finish();
                            Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                            CommonUtil.showToast(RegistActivity.this.context, "恭喜您，注册成功", Toast.LENGTH_LONG);

                        } else {
                            // The error field holds a JSON string that is parsed again to reach
                            // errorMsg.
                            String string = jsonObject.getString("error");
                            String error = new JSONObject(string).getString("errorMsg");
                            if (string != null) {
                                CommonUtil.showToast(RegistActivity.this.context, error,
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute(vo);
        }
    }

    //2. 检验账号是否可用
    private void checkUserName() {
        RequestVo vo = new RequestVo();
        HashMap<String, String> requestDataMap = new HashMap<String, String>();
        // onClick already checked that the field equals currentNum, so re-reading it here leaves
        // the same value.
        currentNum = regist_name.getText().toString();
        requestDataMap.put("mobile", currentNum);
        requestDataMap.put("groupCode", "AEWAGB");
        vo.context = this;
        vo.requestDataMap = requestDataMap;
        vo.requestUrl = "/User/checkMobileRegisted/";
        if (NetUtil.hasNetwork(context)) {
            new NetTask<String>(false, this) {
                private CustomProgressDialog showProgressDialog;

                @Override
                protected void onPre() {
                    showProgressDialog = CommonUtil
                            .showProgressDialog(RegistActivity.this);
                    showProgressDialog.show();
                }

                @Override
                protected void onPost(String resultData) {
                    if (showProgressDialog != null) {
                        showProgressDialog.dismiss();
                    }
                    if (resultData == null
                            || "".equals(resultData.trim())) {
                        CommonUtil.showToast(RegistActivity.this.context,
                                R.string.back_null_note, Toast.LENGTH_SHORT);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(resultData);
                        String data = jsonObject.getString("data");
                        String status = jsonObject.getString("status");

                        if ("200".equals(status)) {
                            // "1" means the number is free and switches to the password panel. "0"
                            // offers to go to login. Any other data value leaves the screen
                            // unchanged.
                            if ("1".equals(data)) {
                                regist_second_view.setVisibility(View.VISIBLE);
                                regist_one_view.setVisibility(View.INVISIBLE);
                            } else if ("0".equals(data)) {
                                CommonUtil.showInfoDialog(RegistActivity.this, "该号码已被注册，是否直接登录", "提示",
                                        "登录", "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // LoginActivity finished when it opened this screen
                                                startActivity(new Intent(RegistActivity.this, LoginActivity.class));
                                                finish();
                                            }
                                        });

                            }
                        } else {
                            String string = jsonObject.getString("error");
                            String error = new JSONObject(string).getString("errorMsg");
                            if (!TextUtils.isEmpty(error)) {
                                CommonUtil.showToast(RegistActivity.this.context, error,
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute(vo);
        }
    }

    //3.获取验证码对象

    private void onCheckCodeButton() {
        RequestVo vo = new RequestVo();
        HashMap<String, String> requestDataMap = new HashMap<String, String>();
        currentNum = regist_name.getText().toString();
        requestDataMap.put("mobile", currentNum);
        vo.context = this;
        vo.requestDataMap = requestDataMap;
        vo.requestUrl = "/CheckCode/getCheckCode/";
        // No progress dialog is shown for this request. The running countdown is the only feedback
        // while it is in flight.
        if (NetUtil.hasNetwork(context)) {
            new NetTask<String>(false, this) {

                @Override
                protected void onPre() {
                }

                @Override
                protected void onPost(String resultData) {

                    if (resultData == null
                            || "".equals(resultData.trim())) {
                        CommonUtil.showToast(RegistActivity.this.context,
                                R.string.back_null_note, Toast.LENGTH_SHORT);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(resultData);
                        String data = jsonObject.getString("data");
                        String status = jsonObject.getString("status");

                        // A non-200 reply leaves checkCode at its previous value, whether that is
                        // a code from an earlier successful request or the initial placeholder.
                        if ("200".equals(status)) {
                            JSONObject codeObject = new JSONObject(data);
                            checkCode = codeObject.getString("code");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute(vo);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching the button after the
        // activity is destroyed.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Countdown that drives the code button: each tick disables it and shows the seconds left, and
     * finishing re-enables it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs once the 60 seconds elapse, relabelling the button and allowing a new code
            // request.
            yzm_regist_button.setText("重新发送");
            yzm_regist_button.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Disabling on every tick keeps the button locked for the whole countdown. Integer
            // division truncates the seconds, for example 59500 ms shows 59.
            yzm_regist_button.setClickable(false);
            yzm_regist_button.setText("还剩" + millisUntilFinished / 1000 + "秒");
        }
    }


}
