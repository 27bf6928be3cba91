package com.evnenor.phone.customer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.LoginVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.fragment.HomeFragment;
import com.evnenor.phone.customer.fragment.MeFragment;
import com.evnenor.phone.customer.fragment.StoreFragment;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.braberia.bean.MUser;
import com.braberia.db.NotificationModleDao;
import com.braberia.db.dao.UserInfoDao;
import com.braberia.fragment.NotificationModleFragment;
import com.braberia.utils.ChatApi;
import com.braberia.utils.ChatContext;
import com.braberia.utils.ChatInit;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * app的首页
 * 
 * 
 */
public class HomeActivity extends BaseActivity {

	private ImageView imgHome;
	private ImageView imgMessage;
	private ImageView imgFind;
	private ImageView imgMe;
	private FragmentManager fragmentManager;
	private Fragment homeFragment;
	private StoreFragment storeFragment;
	private MeFragment meFragment;
	private NotificationModleFragment notificationModleFragment;
	public boolean isFinish = true;
	private TextView notification_new_message;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 分享SDK
		ShareSDK.initSDK(this);

        //初始化聊天
        ChatInit.openChat(this);

		initUI();
		initListeners();

		fragmentManager = getSupportFragmentManager();

		// 进入App选择首页
		setTabSelection(0);

		// 注册广播接收器
		register();

        // 获取Rong的好友列表
        getFriendsFromNet();

	}

    /***
     * 获取Rong的好友列表
     */
    private void getFriendsFromNet() {
        if(NetUtil.hasNetwork(this)){

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();

            params.addBodyParameter("userId", MyApplication.getInstance().getSp().getString("userId",""));
            params.addBodyParameter("pageSize","999");

            String get_friend_url = "http://api.example/service/Friend/findFriends2";
            httpUtils.send(HttpRequest.HttpMethod.POST, get_friend_url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String jsonStr = responseInfo.result;
                        JSONObject obj = new JSONObject(jsonStr);
                        if(obj.getInt("status") ==200){
                            JSONObject dataObj = obj.getJSONObject("data");
                            final int totalPage =  dataObj.getInt("totalPage");
                            JSONArray pageItems = dataObj.getJSONArray("pageItems");
                            final ArrayList<MUser> mList = (ArrayList<MUser>) JSON.parseArray(pageItems.toString(), MUser.class);

                            ChatContext.getInstance().setFriends(ChatContext.getInstance().getFriends(mList));

                            saveData2Db(HomeActivity.this, new ChatApi.ChatApiCallBack() {
                                @Override
                                public void responseRequestFailure(HttpException e, String s) {}
                                @Override
                                public void responseRequestError(int i) {}
                                @Override
                                public void responseInfo(ArrayList<MUser> mList, int totalPage) {}
                            },0, totalPage,mList);
                        }
                    }catch (Exception E){
                        E.printStackTrace();
                    }
                }
            });
        }
    }

    private void saveData2Db(final Context context, final ChatApi.ChatApiCallBack callBack, final int pageNo, final int totalPage, final ArrayList<MUser> mList) {
        final UserInfoDao uInfoDao = new UserInfoDao(context);
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                uInfoDao.insertListData(mList, pageNo);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.responseInfo(mList, totalPage);
                    }
                });
            }
        }).start();
    }


	@Override
	public void onClick(View v) {

		if(TextUtils.isEmpty(MyApplication.getInstance().getSp().getString("rongToken",""))){
			requestLogin();
		}

		switch (v.getId()) {
		case R.id.imgHome:

			// 选择首页
			setTabSelection(0);
			break;

		case R.id.imgMessage:

			// 选择通知 判断 当前状态是否登陆
			if (LoginCheck.isLogining(sp, HomeActivity.this)) {

				if(TextUtils.isEmpty(MyApplication.getInstance().getSp().getString("rongToken",""))){
					CommonUtil.showToast(getApplicationContext(), "消息异常，请稍后重试", Toast.LENGTH_SHORT);
				}else{
					setTabSelection(1);
				}
			}

			break;

		case R.id.imgFind: // 选择发现

			setTabSelection(2);
			break;

		case R.id.imgMe:

			// 选择我的
			setTabSelection(3);
			break;

		default:
			break;
		}
	}

	/***
	 * 请求登录
	 */
	private void requestLogin() {
		RequestVo vo = new RequestVo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.getInstance().getSp().getString("userId", ""));
		map.put("password", MyApplication.getInstance().getSp().getString("password", ""));
		map.put("groupCode", "AEWAGB"); // 分组标识码
		map.put("role", "3");

		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/User/appLogin/";

		if (NetUtil.hasNetwork(context)) {

			new NetTask<String>(false, this) {

				@Override
				protected void onPre() {
				}

				@Override
				protected void onPost(String result) {

					if (!TextUtils.isEmpty(result)) {
						try {

							JSONObject jsonObject = new JSONObject(result);
							String data = jsonObject.getString("data");
							String status = jsonObject.getString("status");

							// 判断登录返回状态
							if ("200".equals(status)) {

								// 解析登录返回的Bean
								LoginVo loginVo = JSON.parseObject(data,
										LoginVo.class);

                                //初始化
                                ChatInit.refreshUserInfo(new UserInfo(loginVo.getUserId(),loginVo.getName(),Uri.parse(loginVo.getPhoto())));
                                ChatInit.setUrlInfo("AEWAGB",loginVo.getUserId(),"3","");
                                CommonUtil.log(LoginActivity.class, "login = " + loginVo);

								// 存储数据到SP
								LoginCheck.storeUserMessage(loginVo,
										MyApplication.getInstance().getSp().getString("userId", ""),
										MyApplication.getInstance().getSp().getString("password", ""), HomeActivity.this);

								// 发送广播 登录成功
								LoginCheck.sendBroadCast(HomeActivity.this.context);

							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}.execute(vo);
		}
	}

	@Override
	protected void initUI() {

		setContentView(R.layout.acticity_main);
		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgMessage = (ImageView) findViewById(R.id.imgMessage);
		imgFind = (ImageView) findViewById(R.id.imgFind);
		imgMe = (ImageView) findViewById(R.id.imgMe);
		notification_new_message = (TextView) findViewById(R.id.notification_new_message);

	}

	@Override
	protected void initListeners() {

		imgMe.setOnClickListener(this);
		imgFind.setOnClickListener(this);
		imgMessage.setOnClickListener(this);
		imgHome.setOnClickListener(this);
	}

	/***
	 * 设置点击Image改变tab背景的属性
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			// 设置选中的Image
			imgHome.setBackgroundResource(R.drawable.tab_home_selected);
			if (homeFragment == null) {

				homeFragment = new HomeFragment();
				transaction.add(R.id.body, homeFragment);
			} else {
				transaction.show(homeFragment);
			}

			break;

		case 1:

			imgMessage.setBackgroundResource(R.drawable.tab_tongz_selected);
			if (notificationModleFragment == null) {

				notificationModleFragment = new NotificationModleFragment();
				transaction.add(R.id.body, notificationModleFragment);
			} else {
				transaction.show(notificationModleFragment);
			}

			break;
		case 2:

			imgFind.setBackgroundResource(R.drawable.tab_discover_selected);
			if (storeFragment == null) {

				storeFragment = new StoreFragment();
				transaction.add(R.id.body, storeFragment);
			} else {
				transaction.show(storeFragment);
			}

			break;
		case 3:

			imgMe.setBackgroundResource(R.drawable.tab_i_selected);
			if (meFragment == null) {

				meFragment = new MeFragment();
				transaction.add(R.id.body, meFragment);
			} else {
				transaction.show(meFragment);
			}

		default:
			break;
		}

		transaction.commit();
	}

	/***
	 * 初始化背景
	 */
	private void clearSelection() {

		imgHome.setBackgroundResource(R.drawable.app_home_selecter);
		imgMessage.setBackgroundResource(R.drawable.app_message_selecter);
		imgFind.setBackgroundResource(R.drawable.app_find_selecter);
		imgMe.setBackgroundResource(R.drawable.app_me_selecter);
	}

	/***
	 * 隐藏 fragment
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {

		if (homeFragment != null) {

			transaction.hide(homeFragment);
		}

		if (storeFragment != null) {

			transaction.hide(storeFragment);
		}

		if (notificationModleFragment != null) {

			transaction.hide(notificationModleFragment);
		}

		if (meFragment != null) {

			transaction.hide(meFragment);
		}
	}

	/***
	 * 捕获返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = true;

		// 按下的如果是BACK
		if (keyCode == KeyEvent.KEYCODE_BACK && isFinish) {

			Dialogs.showDialog(this, "退出应用", "确定要退出应用吗",
					new Dialogs.DialogClickListener() {

						@Override
						public void confirm() {

							activityManager.clearStack();

                            // 结束进程前先退出IM
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().logout();
                            }

                            android.os.Process.killProcess(android.os.Process.myPid());

						}

						@Override
						public void cancel() {

						}
					});

		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 注册广播接收器
	 */
	private void register() {

		if (receiver == null) {
			receiver = new ReceiveMessageBroadcastReciver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("customer_action_mirror_receive_message");

		// 消息个数改变
		filter.addAction("customer_action_message_count_change");
		registerReceiver(receiver, filter);

	}

	/***
	 *接收消息广播接收器
	 * 
	 * 
	 */
	private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			int notificationTotalCount = 0;
			int imTotalCount = 0;

			// 接收IM收到的消息
			if (action.equals("customer_action_mirror_receive_message")) {

				imTotalCount = intent.getIntExtra("mirror", 0);
				if (imTotalCount < 1) {
					imTotalCount = 0;
				}

				NotificationModleDao notificationModleDao = new NotificationModleDao(HomeActivity.this);
				notificationTotalCount = notificationModleDao.getUnReadCount();

				notificationTotalCount =  imTotalCount + notificationTotalCount;

			}

			// 通知个数改变
			if (action.equals("customer_action_message_count_change")) {

				notificationTotalCount = intent.getIntExtra("unReadCount", 0);
				if(RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null){
                    imTotalCount = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
					if (imTotalCount < 1) {
						imTotalCount = 0;
					}
				}
				notificationTotalCount = notificationTotalCount + imTotalCount;

			}

			if(RongIM.getInstance() != null){
				setNewMessageData(notificationTotalCount);
			}
		}
	}

	/***
	 * 设置底部新消息个数
	 * 
	 * @param numbermessage
	 */
	public void setNewMessageData(int numbermessage) {

		try {

			if (numbermessage < 1) {

				notification_new_message.setVisibility(View.GONE);
			} else if (numbermessage <= 99) {

				notification_new_message.setVisibility(View.VISIBLE);
				notification_new_message.setText(numbermessage + "");
			} else if (numbermessage > 99) {

				notification_new_message.setVisibility(View.VISIBLE);
				notification_new_message.setText("···");
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 注销广播接收器
		unregisterReceiver(receiver);

	}

	@Override
	protected void onResume() {
		super.onResume();
		String userId = getSharedPreferences("sp_store", Context.MODE_PRIVATE).getString("userId","");

		if(!"".equals(userId)){
			if(RongIM.getInstance()!=null && RongIM.getInstance().getRongIMClient()!=null ){
				int temCount = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
				if(temCount<1){
					setNewMessageData(new NotificationModleDao(this).getUnReadCount());
				}else {
					setNewMessageData(new NotificationModleDao(this).getUnReadCount()+temCount);
				}
			}
		}
	}

    //字体大小
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

}
