/*
 * Shows system notifications from a local database as a pull-to-refresh list, read in pages of
 * eight, and keeps that database in step with a server. A page is read into mList, and a
 * main-looper handler then adds it to the list the adapter shows. The first time the handler runs,
 * it starts a network fetch. The fetch stores the server's notifications, broadcasts the unread
 * count and rereads the list from offset zero. Pull-down repeats the fetch and replaces the list,
 * and pull-up appends the next local page. A broadcast adds single new notifications, and
 * long-press deletes one on the server and then locally.
 */
package com.braberia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnenor.phone.customer.activity.OrderDetailActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.braberia.activity.ModleAdapter;
import com.braberia.bean.SysNotificationModle;
import com.braberia.db.NotificationModleDao;
import com.braberia.utils.ChatInit;
import com.braberia.utils.XUtilsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知碎片
 *
 */
public class SystemNotificationFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	/**
	 * Action used as this fragment's receiver filter; a sender adds a "messageId" extra so one
	 * stored notification is appended to the list.
	 */
	public static final String ADD_DATA_SYS_NOTIFICATION="customer_add_data_sys_notification";//自定义广播接收器中添加数据
	private View view;
	private FrameLayout pb;
	private TextView emptyTv;
	private PullToRefreshListView listView;
	private ModleAdapter adapter;
	private NotificationModleDao nmd;
	/**
	 * Same list instance the adapter displays; because pages are appended to it, its size is the
	 * offset of the next pull-up page.
	 */
	private ArrayList<SysNotificationModle> mDatas;
	/**
	 * Offset of the first page read by initData; nothing here changes it from 0.
	 */
	private int frontCount=0; //本地数据起始位置
	/**
	 * Rows per database page; a page shorter than this means no more local rows.
	 */
	private final int pageNum = 8; //每页上限
	private MySubBroadCastReceiver myReceiver;
	/**
	 * Last page read from the database, handed to the handler through this field.
	 */
	private ArrayList<SysNotificationModle> mList;
	/**
	 * Set by downupRefresh and cleared by the handler; picks replace (MSG_LOAD_DB2) or append
	 * (MSG_LOAD_DB) in loadData and the insert call in the fetch's onSuccess.
	 */
	private boolean isPull=false;  //是否下拉刷新
	/**
	 * Lets the handler start exactly one network fetch, after the first database page arrives.
	 */
	private boolean isFirst=true;

	private final int MSG_LOAD_DB=1, MSG_LOAD_DB2=2;
	private boolean isLoading = false;
	
	/**
	 * Size of the last page read; pull-up compares it with pageNum, so 5 rows < 8 shows the "all
	 * loaded" toast.
	 */
	private int tempCount ;//暂时数据
	/**
	 * Runs on the main thread so the list and views change only there. MSG_LOAD_DB2 clears the
	 * list first so a refresh replaces it; every message then appends mList and notifies the
	 * adapter.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_LOAD_DB2:{
				mDatas.clear();
			}
				break;
			}
			mDatas.addAll(mList);
			if(mDatas.size() == 0) {
				emptyTv.setText("您还没有通知消息");
			}
			// Ends the refresh indicator whichever pull direction started it.
			listView.onRefreshComplete();
			adapter.notifyDataSetChanged();

			tempCount = mList.size();
			isLoading = false;
			isPull=false;
			if(isFirst){//第一次加数据
				// An empty local database shows the progress overlay until the fetch callbacks
				// hide it.
				if (mDatas.size() == 0) {
				  pb.setVisibility(view.VISIBLE);
				}
				isFirst = false;
				
				downupRefresh();
			}
		};
	};
	/**
	 * 下拉刷新
	 */
	private void downupRefresh(){
	    	// Must be set before the fetch, since its callback and loadData read it to decide on
	    	// replacing the list.
	    	isPull=true;
	    	loadDataFromNet();
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than with the view so the adapter and its data outlive view
		// recreation.
		mDatas = new ArrayList<>();
		adapter = new ModleAdapter(getActivity(),mDatas);
		nmd=new NotificationModleDao(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.chat_fragment_system_notification, container,false);
		initView();
		return view;
	}
	//初始化视图
	private void initView() {
		pb=(FrameLayout) view.findViewById(R.id.pb);
		emptyTv = (TextView) view.findViewById(R.id.sn_empty_tv);
		listView = (PullToRefreshListView) view.findViewById(R.id.sn_listview);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyTv);
		emptyTv.setOnClickListener(this);
		// BOTH enables pull-down (server refresh) and pull-up (next local page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);//短按查看
		listView.getRefreshableView().setLongClickable(true);
		listView.getRefreshableView().setOnItemLongClickListener(this);//长按删除
		//添加加载数据监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downupRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the current size as offset, e.g. 16 rows shown reads rows 16 to 23.
				loadData(mDatas.size());
				// loadData only posts a message, so isLoading and tempCount here still describe
				// the previous page.
				if (!isLoading && tempCount < pageNum) {
					Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered on the activity; onDestroy unregisters it.
		registerBroadCastReceiver();//注册广播接收器
		initData();
	}
	private void initData() {
		mDatas.clear();
		loadData(frontCount);
	}
		/**
		 * 在子线程中从数据库读取一页数据
		 * @param pageNum
		 */
		private void updateData(final int pageNum){
			isLoading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
				      mDatas.clear();
				      //将数据库里的数据读出来放到集合里
				      mList = nmd.getItemsBaseFrontCount(frontCount, pageNum);
				      handler.sendEmptyMessage(MSG_LOAD_DB);
				}
			}).start();
		}
		/**
		 * 从数据库读取一页数据并通知刷新列表
		 * @param frontCount
		 */
		private void loadData(final int frontCount){
				// The read runs synchronously on the caller's thread; only the list update is
				// deferred to the handler.
				mList = nmd.getItemsBaseFrontCount(frontCount, pageNum);
			  	if(isPull){
			  		handler.sendEmptyMessage(MSG_LOAD_DB2);//下拉刷新，清空数据
			  	}else{
			  		handler.sendEmptyMessage(MSG_LOAD_DB);
			  	}
		}
	/**
	 * Looks up the notification by id in the local database and hands it to the adapter; a null or
	 * empty id is ignored.
	 */
	class MySubBroadCastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			//自定义广播接收器中添加数据
			if(ADD_DATA_SYS_NOTIFICATION.equals(intent.getAction())){
				 if(adapter!=null){
					 String messageId = intent.getStringExtra("messageId");
					 if(messageId!=null&&!"".equals(messageId)){
					     adapter.addmData(nmd.queryBaseMsgId(messageId));
					 }
				 }
			}
		}
		
	}
	/**
	 * 注册广播接收器
	 */
	private void registerBroadCastReceiver() {
		// Skips a second registration if this runs again for the same instance.
		if (myReceiver != null) {
			return;
		}
		myReceiver = new MySubBroadCastReceiver();
	    getActivity().registerReceiver(myReceiver, new IntentFilter(ADD_DATA_SYS_NOTIFICATION));
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * 发送广播通知未读数变化
	 */
	private void sendBroadcastReceiver() {
		// Returns when detached, because the activity is needed both for the DAO and to send the
		// broadcast.
		if (getActivity() == null) {
			return;
		}
		Intent intent=new Intent("customer_action_message_count_change");
		if (nmd == null) {
			 nmd=new NotificationModleDao(getActivity());
		}
		// The count is recomputed from the database, so it reflects any insert or delete just
		// made.
		int unReadCount = nmd.getUnReadCount();
		intent.putExtra("unReadCount", unReadCount);//携带未读数过去
		getActivity().sendBroadcast(intent);
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myReceiver);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			//item点击事件，列表头部占一位
		 position=position-1;
		 // Marks the row read in the database and in the adapter so it updates without a reload.
		 nmd.changeBrowseStatus(mDatas.get(position).getMessageId(), 1);
		 adapter.updateBrowseStatus(position);
		 //转到对应订单页面
		 SysNotificationModle sysNotificationModle = mDatas.get(position);
		 Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
		 intent.putExtra("appointmentId", sysNotificationModle.getAppointmentId());
		 intent.putExtra("frommessage", true);
		 startActivity(intent);
	}
	//弹出Dialog对话框供用户选择是否删除
	private void showDialogForDelete(final int position) {
		Dialogs.showDialog(getActivity(), "删除消息", "确定要删除该消息吗", new Dialogs.DialogClickListener() {
			@Override
			public void confirm() {
				// The id is read on confirm, before the request, so the callback deletes the same
				// message even if the list changes meanwhile.
				final String messageID = mDatas.get(position).getMessageId();
				HttpUtils hUtils = XUtilsManager.getHttpUtilsInstance();
				RequestCallBack<String> callBack = new RequestCallBack<String>(){
					  private CustomProgressDialog showProgressDialog;
					  @Override
					public void onStart() {
						// The dialog cannot be cancelled while the request runs; both callbacks
						// dismiss it.
						showProgressDialog = CommonUtil.showProgressDialog(getActivity());
						showProgressDialog.show();
						showProgressDialog.setCancelable(false);
						super.onStart();
					}
					  @Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						  if(showProgressDialog!=null)
								showProgressDialog.dismiss();
						  try {
							JSONObject obj =new JSONObject(responseInfo.result);
							// Only a 200 status removes the row from database and adapter and
							// rebroadcasts the unread count; other statuses show the failure
							// toast.
							if(obj.getInt("status") == 200){
								nmd.delete(messageID);
								adapter.deleteData(messageID);
								//调用广播接收器，发送广播
								sendBroadcastReceiver();
							}else {
								Toast.makeText(getActivity(), "记录删除失败，请检查网络设置", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					  @Override
					public void onFailure(HttpException exception, String message) {
						  if(showProgressDialog!=null)
								showProgressDialog.dismiss();
						Toast.makeText(getActivity(), "记录删除失败，请检查网络设置", Toast.LENGTH_SHORT).show();
					}
				};
			  // The server is asked first, so a failed request leaves the row untouched locally.
			  hUtils.send(HttpRequest.HttpMethod.GET, String.format("http://api.service.example/app//MessageInfo/setStatus?messageId=%s&type=2", messageID), callBack);
			}
			@Override
			public void cancel() {
			}
		});
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		 // Same header offset as onItemClick.
		 position=position-1;
		showDialogForDelete(position);
		return true;//返回true截断操作，不执行短按事件
	}
	/**
	 * 将json数据Json转换成集合用于adapter适配
	 * @param responseInfo
	 * @return
	 */
	private ArrayList<SysNotificationModle> getmDatas(ResponseInfo<String> responseInfo) {
			// Starts empty, so a non-200 status or malformed JSON returns an empty list and
			// nothing is stored.
			ArrayList<SysNotificationModle> mDatas = new ArrayList<SysNotificationModle>();
			String json = responseInfo.result;
			try {
				JSONObject obj=new JSONObject(json);
				if (obj.getInt("status")==200) {
					//解析返回的数据
					JSONObject dataObj = obj.getJSONObject("data");
					//解析出 messageInfos对象中的pageItems数组
					JSONObject messageInfoDatas = dataObj.getJSONObject("messageInfos");
					JSONArray array = messageInfoDatas.getJSONArray("pageItems");
					// The path is data, messageInfos, pageItems; the array is mapped to beans by
					// field name.
					mDatas = (ArrayList<SysNotificationModle>) JSON.parseArray(array.toString(), SysNotificationModle.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mDatas;
	}
	// 点击重试
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the empty view retries the network fetch with the progress overlay shown.
		case R.id.sn_empty_tv:
			pb.setVisibility(View.VISIBLE);
			loadDataFromNet();
			break;
		}
	}
	/**
	 * 从网络获取数据缓存
	 */
	private void loadDataFromNet() {
		HttpUtils huUtils = XUtilsManager.getHttpUtilsInstance();
		// Sets the shared client's default cache expiry to 1 before each fetch, so a repeated list
		// request is not served from an earlier cached response.
		huUtils.configDefaultHttpCacheExpiry(1);
		// Asks for page 0 with page size 1000 for ChatInit.id, so one call returns the whole list.
		huUtils.send(HttpRequest.HttpMethod.GET,
				String.format("http://api.service.example/app//MessageInfo/list?userId=%s&pageNo=%d&pageSize=1000", ChatInit.id, Integer.valueOf(0)),
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception,String message) {
				emptyTv.setText("请检查网络后重试");
				pb.setVisibility(View.GONE);
				if (getActivity() != null)
					Toast.makeText(getActivity(), "网络已断开",Toast.LENGTH_LONG).show();
				}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
					pb.setVisibility(View.GONE);//隐藏进度圈
					// Pull-down and the first fetch both go through downupRefresh, so isPull is
					// true; only the empty-view retry reaches insertListData.
					if(isPull){
						nmd.insertListDataForUpData(getmDatas(responseInfo));
					}else{
						nmd.insertListData(getmDatas(responseInfo));  // 仅仅保存数据
					}
					sendBroadcastReceiver();
					// Rereads from offset 0; with isPull true the handler clears first, so stored
					// rows replace the list instead of being appended.
					loadData(0);//保存并取出
				}
		});
	}

}
