/*
 * Shows a pick list for one of four kinds of choice, picked by the mode passed to the constructor:
 * 0 lists cities, 1 stores, 2 stylists for the chosen store, and 3 service items for that store.
 * Cities come from an app-wide cache or from a single NetTask request. The other modes load page
 * by page through a RequestDataByPull object, which calls back into onpre, doInBackground, onPost
 * and onLastByPull here. A tap in store or stylist mode writes the choice into the hosting
 * UploadPicActivity and removes this fragment, a city tap only removes it, and a service tap adds
 * the item and keeps the list open. Stylist and service modes read the store already held by the
 * activity, so a store must be chosen first.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.activity.UploadPicActivity;
import com.evnenor.phone.customer.adapter.OrderCityAdapter;
import com.evnenor.phone.customer.adapter.OrderDesignerAdapter;
import com.evnenor.phone.customer.adapter.OrderServiceAdapter;
import com.evnenor.phone.customer.adapter.OrderStoreAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.OrderConfigInfoVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.OrderDesigerParser;
import com.evnenor.phone.customer.parser.OrderServiceParser;
import com.evnenor.phone.customer.parser.OrderStoreParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeEditFragment extends BaseFragment implements
		View.OnClickListener, RequestDataByPull.RequestDataCallBack {

	/**
	 * Set in onAttach by casting the host, so this fragment can only be attached to an
	 * UploadPicActivity. The chosen store, the chosen stylist and the back stack are all reached
	 * through it.
	 */
	private UploadPicActivity activity;// 当前的activity
	private PullToRefreshListView list_order;// 显示list

	private TextView order_header_text;// 标题内容
	private View app_progressbar_layout;
	private TextView app_toast;
	private View app_progressbar;
	private TextView app_defeat_toast;
	private View order_back;// 返回按钮

	private TextView order_header_prompt;// 提示内容
	/**
	 * Selects the list: 0 city, 1 store, 2 stylist, 3 service item. The header text set in
	 * onActivityCreated and every switch in this class branch on it.
	 */
	private int mode;
	private View edit_service_commit;
	private OrderServiceAdapter orderServiceAdapter;
	private OrderStoreAdapter adapterStoreAdapter;
	private OrderDesignerAdapter orderDesignerAdapter;
	/**
	 * Stays null until the handler message runs, 200 ms after onActivityCreated in modes 1 to 3;
	 * city mode never creates it. The list listeners check for null for this reason.
	 */
	private RequestDataByPull pull;
	/**
	 * Identifier of the current choice, given by the constructor. Stylist mode compares it with
	 * each stylist's userId, and the city adapter receives it as well.
	 */
	private String tagCurrnet = "";

	/**
	 * Every message, whatever its what value, builds a new RequestDataByPull bound to this
	 * fragment and starts a load, so a later message replaces the existing pager object.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			pull = new RequestDataByPull(activity, ModeEditFragment.this);// 请求数据
			pull.RequestData();
		};
	};

	String[] strArray;
	private OrderStoreAdapter orderStoreAdapter;
	/**
	 * Rows asked for per page, sent as the pageSize parameter by all three paged requests.
	 */
	private String pageSize = "50";

	public ModeEditFragment(int mode, String tag) {
		this.tagCurrnet = tag;
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Pops the back stack and also removes this fragment explicitly, using the slide-left
		// animations.
		case R.id.order_back:// 返回按钮
			activity.getSupportFragmentManager().popBackStack();
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out)
					.remove(this).commit();
			break;
		// Retry from the failure notice. City mode resets the header and repeats the
		// cache-or-network lookup, while the other modes ask the existing pager to load again.
		case R.id.app_defeat_toast:
			switch (mode) {
			case 0:// 获取城市列表
				order_header_text.setText("城市");
				showCityInterface();
				break;
			case 1:
				pull.RequestData();
				break;
			case 2:
				pull.RequestData();
				break;
			case 3:
				pull.RequestData();
				break;
			}
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (UploadPicActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_order_city, container,
				false);
		findViewById(inflate);
		// The root view gets this listener too. Its id matches no case in onClick, so taps on
		// empty parts of the page are taken by this view and do nothing.
		inflate.setOnClickListener(this);
		setListener();
		return inflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		switch (mode) {
		case 0:// 获取城市列表
			order_header_text.setText("城市");
			showCityInterface();
			break;
		case 1:
			order_header_text.setText("门店");
			// Creating the pager and sending its first request waits 200 ms after the views exist.
			handler.sendEmptyMessageDelayed(1, 200);
			break;
		case 2:
			order_header_text.setText("造型师");
			handler.sendEmptyMessageDelayed(1, 200);
			break;
		case 3:
			order_header_text.setText("服务项目");
			handler.sendEmptyMessageDelayed(1, 200);
			break;
		}
	}

	/**
	 * @Title: setListener
	 * @Description: 设置监听器
	 */
	private void setListener() {
		order_back.setOnClickListener(this);
		edit_service_commit.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		app_progressbar_layout.setOnClickListener(this);
		// Pull gestures are disabled in findViewById, so this refresh does not start from a
		// gesture; new pages come from the last-item listener below.
		list_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (pull != null) {
					pull.requestDataByPullDown(list_order, true);
				}
			}
		});
		list_order.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (pull != null) {
					pull.requestDataByPullUp();
				}
			}
		});
		list_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				List<OrderStoreVo> pageItemsStore;
				List<OrderDesignerVo> pageItemsDesigner;
				List<OrderConfigInfoVo> pageItemsService;
				// Row positions run one ahead of the pager's item list, so position 1 maps to
				// index 0 in every branch below.
				switch (mode) {
				case 0:// 获取城市列表
					break;
				case 1:
					pageItemsStore = pull.getToAdapterPageItems();
					// Stores the tapped store on the activity, then falls through to the pop
					// below; stylist and service requests later read its branch id.
					activity.setOrderStoreVo(pageItemsStore.get(arg2-1));
					break;
				case 2:
					pageItemsDesigner = pull.getToAdapterPageItems();
					OrderDesignerVo orderDesignerVo = pageItemsDesigner.get(arg2-1);
					String userId = orderDesignerVo.getUserId();
					CommonUtil.log(ModeEditFragment.class, "userId    " + userId);
					CommonUtil.log(ModeEditFragment.class, "tagCurrnet    " + tagCurrnet);
					// Tapping the stylist already chosen clears the choice: the activity gets a
					// stylist whose twelve fields are all empty strings, and the adapter tag is
					// cleared. Any other row becomes the new choice. The adapter refresh shows the
					// change before the fragment closes.
					if(tagCurrnet.equals(userId)){
						activity.setOrderDesignerVo(new OrderDesignerVo("", "", "", "", "", "", "", "", "", "", "", ""));
						orderDesignerAdapter.setTag("");
					}else{
						activity.setOrderDesignerVo(orderDesignerVo);
						orderDesignerAdapter.setTag(userId);
						CommonUtil.log(ModeEditFragment.class, "orderDesignerVo     " + orderDesignerVo);
					}
					orderDesignerAdapter.notifyDataSetChanged();
					break;
					
				case 3:
					pageItemsService = pull.getToAdapterPageItems();
					OrderConfigInfoVo orderConfigInfoVo = pageItemsService
							.get(arg2-1);
					// Service picks accumulate: each tap adds the row through the adapter, and the
					// early return keeps this list open for more picks.
					orderServiceAdapter.add(orderConfigInfoVo);
					orderServiceAdapter.notifyDataSetChanged();
					return;
				}
				// Reached by city, store and stylist taps; a city tap stores nothing in this
				// method before closing.
				activity.getSupportFragmentManager().popBackStack();
				activity.getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out)
						.remove(ModeEditFragment.this).commit();
			}
		});
	}

	/**
	 * 初始化界面控件
	 */
	private void findViewById(View inflate) {
		list_order = (PullToRefreshListView) inflate
				.findViewById(R.id.list_order);
		// Pull gestures are turned off, so new pages are requested only when the last row becomes
		// visible.
		list_order.setMode(PullToRefreshBase.Mode.DISABLED);
		order_header_text = (TextView) inflate
				.findViewById(R.id.order_header_text);
		app_progressbar_layout = inflate
				.findViewById(R.id.app_progressbar_layout);
		app_toast = (TextView) inflate.findViewById(R.id.app_toast);
		app_progressbar = inflate.findViewById(R.id.app_progressbar);
		app_defeat_toast = (TextView) inflate.findViewById(R.id.app_defeat_toast);
		order_back = inflate.findViewById(R.id.order_back);
		order_header_prompt = (TextView) inflate
				.findViewById(R.id.order_header_prompt);
		edit_service_commit = inflate.findViewById(R.id.edit_service_commit);
	}

	/**
	 * @Title: showCityInterface
	 * @Description: 服务器请求城市列表,并显示
	 */
	private void showCityInterface() {

		// The city list is cached on the application object, so the network is used only while
		// that cache is null or empty.
		strArray = MyApplication.getInstance().getCityArrays();
		if (strArray == null || strArray.length == 0) {
			RequestVo vo = new RequestVo();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("groupCode", "AEWAGB");
			vo.context = activity;
			vo.requestDataMap = map;
			vo.requestUrl = "/PartyBranchInfo/findCityByGroupCode/";
			if (NetUtil.hasNetwork(activity)) {
				new NetTask<String>(false, activity) {

					@Override
					protected void onPre() {
						requesting(app_progressbar_layout, app_progressbar,
								app_toast, app_defeat_toast);
					}

					@Override
					protected void onPost(String json) {
						// The response may arrive after the fragment has closed, and this check
						// returns before any view is touched.
						if (isRequestBackOnFragmentClose(ModeEditFragment.this)) {
							return;
						}
						list_order.onRefreshComplete();
						if (json == null || "".equals(json.trim())) {
							requestError(app_progressbar_layout,
									app_progressbar, app_toast,
									app_defeat_toast);
							return;
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							String data = jsonObject.getString("data");
							String status = jsonObject
									.getString("status");
							// Any status other than the string "200" counts as failure: the
							// errorMsg text is shown as a toast and the retry notice appears. A
							// missing status, error or errorMsg key throws JSONException and ends
							// in the same error state.
							if (!"200".equals(status)) {
								String error = jsonObject
										.getString("error");
								String errorStr = jsonObject
										.getString("errorMsg");
								if (error != null) {
									CommonUtil.showToast(activity, errorStr,
											Toast.LENGTH_SHORT);
								}
								requestError(app_progressbar_layout,
										app_progressbar, app_toast,
										app_defeat_toast);
							} else {
								// fastjson parses data as an array of strings, which is copied
								// into strArray and stored in the application cache before the
								// adapter is built.
								List<String> parseArray = JSON.parseArray(data,
										String.class);
								if (parseArray != null
										&& parseArray.size() != 0) {
									int size = parseArray.size();
									strArray = new String[size];
									for (int i = 0; i < size; i++) {
										strArray[i] = parseArray.get(i);
									}
									//设置城市列表
									MyApplication.getInstance().setCityArrays(strArray);
									CommonUtil.log(ModeEditFragment.class,
											"strArray" + strArray);
									//显示到listview的到adapter中
									OrderCityAdapter adapter = new OrderCityAdapter(
											activity, strArray, tagCurrnet);
									list_order.setAdapter(adapter);
									order_header_prompt
											.setText(R.string.order_city_header_prompt);
									order_header_prompt
											.setVisibility(View.VISIBLE);
									app_progressbar_layout
											.setVisibility(View.INVISIBLE);
								} else {
									// A null or empty array shows a no-cities notice instead of an
									// empty list.
									requestNoContent(app_progressbar_layout,
											app_progressbar, app_toast,
											app_defeat_toast, "没有城市列表");
								}
							}
						} catch (JSONException e) {
							requestError(app_progressbar_layout,
									app_progressbar, app_toast,
									app_defeat_toast);
							e.printStackTrace();
						}
					}
				}.execute(vo);
			} else {
				// With no network nothing is requested, a no-network dialog opens, and the list
				// stays empty.
				CommonUtil.showInfoDialogNoNetwork(activity, null, null);
			}
		} else {
			//显示到listview的到adapter中
			OrderCityAdapter adapter = new OrderCityAdapter(activity,
					strArray, tagCurrnet);
			list_order.setAdapter(adapter);
			order_header_prompt.setText(R.string.order_city_header_prompt);
			order_header_prompt.setVisibility(View.VISIBLE);
			// On a cache hit the progress layout is set to GONE, while the network path sets it to
			// INVISIBLE.
			app_progressbar_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据经纬度网络请求门店的数据
	 * @return
	 */
	private Object requestStoreData() {
		// Runs inside doInBackground and waits for NetUtil.post, with 15000 passed as the timeout.
		// Any exception is swallowed, so a failed request shows only as a null result. Position
		// values become strings through + "", and pageNo comes from the pager; for example, page 2
		// with pageSize 50 asks for the second block of 50 stores.
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGB");

		map.put("type", "1");
		map.put("longitude",
				MyApplication.getInstance().getLongitude() + "");
		map.put("latitude", MyApplication.getInstance().getLatitude()
				+ "");
		map.put("pageSize", pageSize);
		map.put("pageNo", pull.getPageNo() + "");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/PartyBranchInfo/findBranch/";
		// The parser is handed this fragment's handler, the same one that creates the pager.
		OrderStoreParser parser = new OrderStoreParser(activity, handler);
		vo.jsonParser = parser;
		Object post = null;
		try {
			post = NetUtil.post(vo, 15000);
		} catch (Exception e) {

		}
		return post;
	}

	/**
	 * 根据门店id网络请求相关设计师的数据
	 * @return
	 */
	private Object requestDesignerData() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageSize", pageSize);
		map.put("pageNo", pull.getPageNo() + "");
		map.put("groupCode", "AEWAGB");
		// Needs a store already on the activity, set by a tap in store mode. Its branch id and the
		// device position both go into the query.
		map.put("branchId", activity.getOrderStoreVo().getBranchId());
		map.put("type", "1");
		map.put("longitude",
				MyApplication.getInstance().getLongitude() + "");
		map.put("latitude",
				MyApplication.getInstance().getLatitude() + "");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/StyleDesigner/findDesignerList/";
		OrderDesigerParser parser = new OrderDesigerParser(activity, handler);
		vo.jsonParser = parser;
		Object post = null;
		try {
			post = NetUtil.post(vo, 15000);
		} catch (Exception e) {

		}
		return post;
	}
	/**
	 * 根据门店id网络请求服务项目的数据
	 * @return
	 */
	private Object requestServiceData() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageSize", pageSize);
		map.put("pageNo", pull.getPageNo() + "");
		map.put("groupCode", "AEWAGB");
		map.put("branchId", activity.getOrderStoreVo().getBranchId());
		// Service items are asked for with type "3" and the branch id only, without a position.
		map.put("type", "3");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/ConfigInfo/findByBranch/";
		OrderServiceParser parser = new OrderServiceParser(activity, handler);
		vo.jsonParser = parser;
		Object post = null;
		try {
			post = NetUtil.post(vo, 15000);
		} catch (Exception e) {

		}
		return post;
	}
	@Override
	public void onpre() {
		// Shows the loading state in the shared progress views before each pager request.
		requesting(app_progressbar_layout, app_progressbar, app_toast,
				app_defeat_toast);
	}

	@Override
	public Object doInBackground() {
		// Picks the request by mode and returns its result to the pager. City mode returns null
		// and loads through showCityInterface instead.
		Object json = null;
		switch (mode) {
		case 0:// 获取城市列表
			showCityInterface();
			break;
		case 1:
			//网络请求门店的数据
			json = requestStoreData();
			break;
		case 2:
			//根据门店id网络请求相关设计师的数据
			json = requestDesignerData();
			break;
		case 3:
			//网络请求服务项目的数据
			json = requestServiceData();
			break;
		}
		return json;
	}

	@Override
	public void onPost(int tag) {
		// A late callback after the fragment has closed returns before any view is touched.
		if (isRequestBackOnFragmentClose(ModeEditFragment.this)) {
			return;
		}
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		list_order.onRefreshComplete();
		// The pager's tag selects the outcome: 0 builds new adapters over the pager's items, 1
		// only refreshes adapters built earlier, 2 shows a no-records notice, 3 shows the error
		// and retry notice, and any other value just hides the progress layout.
		switch (tag) {
		case 0:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			switch (mode) {
			case 1:
				List<OrderStoreVo> toAdapterPageItems = pull
						.getToAdapterPageItems();
				orderStoreAdapter = new OrderStoreAdapter(activity,
						toAdapterPageItems, true);
				list_order.setAdapter(orderStoreAdapter);
				break;
			case 2:
				List<OrderDesignerVo> pageItemsDesigner = pull
						.getToAdapterPageItems();
				// Moves the stylist whose userId equals tagCurrnet to the front. With [A, B, C]
				// and C matching, at i = 2 C is removed and inserted at 0, giving [C, A, B]. A
				// match at i = 0 is removed and put back, leaving the order unchanged.
				int size = pageItemsDesigner.size();
				for (int i = 0; i < size; i++) {
					OrderDesignerVo orderDesignerVo = pageItemsDesigner.get(i);
					String userId = pageItemsDesigner.get(i).getUserId();
					if(tagCurrnet != null &&  tagCurrnet.equals(userId)){
						pageItemsDesigner.remove(orderDesignerVo);
						pageItemsDesigner.add(0, orderDesignerVo);
					}
				}
				orderDesignerAdapter = new OrderDesignerAdapter(activity,
						pageItemsDesigner, tagCurrnet, true);
				list_order.setAdapter(orderDesignerAdapter);
				break;
			case 3:
				// Built with null as its third argument; item taps in mode 3 then add to this
				// adapter.
				orderServiceAdapter = new OrderServiceAdapter(activity,
						pull.getToAdapterPageItems(), null);
				list_order.setAdapter(orderServiceAdapter);
				break;
			}
			break;
		case 1:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			switch (mode) {
			case 0:
				break;
			case 1:
				// Relies on the adapter created by an earlier tag 0 call for the same mode.
				orderStoreAdapter.notifyDataSetChanged();
				break;
			case 2:
				orderDesignerAdapter.notifyDataSetChanged();
				break;
			case 3:
				orderServiceAdapter.notifyDataSetChanged();
				break;
			}
			break;

		case 2:
			requestNoContent(app_progressbar_layout, app_progressbar, app_toast,
					app_defeat_toast, "暂无记录");
			break;
		case 3:
			requestError(app_progressbar_layout, app_progressbar, app_toast,
					app_defeat_toast);
			break;
		default:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void onLastByPull() {
		// Passes the same four progress views to requestComplete, as onpre does with requesting.
		requestComplete(app_progressbar_layout, app_progressbar, app_toast,
				app_defeat_toast);
	}
}
