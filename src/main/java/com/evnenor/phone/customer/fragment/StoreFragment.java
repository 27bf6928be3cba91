/*
 * Shows a paged, pull-to-refresh list of stores for the customer's chosen city, sorted by one of
 * two modes, and opens a store's detail page when a row is tapped. The work is driven by
 * RequestDataByPull: it calls back onpre, then doInBackground to post the query to
 * "/PartyBranchInfo/findBranch/", then onPost with a result code that decides how the list is
 * refreshed. The fragment's city and sort type are the shared state read by each request. The city
 * picker popup uses a city list cached in MyApplication and fetches that list from the server
 * first if the cache is empty. The order onAttach, onCreateView, onActivityCreated is needed
 * because the views and the activity reference must exist before the pull helper issues its first
 * request.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.SearchActivity;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.adapter.OrderCityAdapter;
import com.evnenor.phone.customer.adapter.OrderStoreAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.OrderStoreParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.utils.SpUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragment extends BaseFragment implements View.OnClickListener,
		RequestDataByPull.RequestDataCallBack<OrderStoreVo> {

	/**
	 * Kept as a string because every request parameter goes into a String-to-String map.
	 */
	private static final String pageSize = "10";
	private HomeActivity activity;
	private View app_defeat_toast;
	private View app_progressbar;
	private TextView app_toast;
	private View app_progressbar_layout;

	private PullToRefreshListView list_store;

	private PopupWindow pop;
	private TextView store_good_button;
	private TextView store_length_button;
	private View more_header_setting;
	/**
	 * Empty means no "city" parameter is sent, so the store query is not filtered by city.
	 */
	private String city = "";
	private String[] cityArrays;
	private TextView store_city_select;

	/**
	 * Created when the fragment is constructed and passed to each OrderStoreParser.
	 */
	Handler handler = new Handler();
	private OrderStoreAdapter adapter;
	private RequestDataByPull pull;
	/**
	 * Sort mode sent as the "type" parameter: "1" is set by the length button and "2" by the good
	 * button. Because it defaults to "1", tapping the length button first does nothing until the
	 * good button has been chosen.
	 */
	private String type = "1";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_header_setting:
			Intent intent = new Intent(activity, SearchActivity.class);
			intent.putExtra("city", city);
			startActivity(intent);
			break;
		case R.id.store_city_select:
			onShowCityPopw();
			break;

		case R.id.store_length_button:
			// Only a real change of sort mode swaps the highlighted tab and reloads; tapping the
			// tab that is already active sends no request.
			if (!"1".equals(type)) {
				Drawable leftDrawable = getResources().getDrawable(R.drawable.line_long);
				// setCompoundDrawables draws using the drawable's own bounds, so the bounds are
				// set to its natural size first, or the underline would not appear.
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				store_good_button.setCompoundDrawables(null, null, null, leftDrawable);
				store_good_button.setTextColor(getResources().getColor(R.color.black_333333));
				Drawable leftDrawable2 = getResources().getDrawable(R.drawable.line_blue);
				leftDrawable2.setBounds(0, 0, leftDrawable2.getMinimumWidth(), leftDrawable2.getMinimumHeight());
				store_length_button.setCompoundDrawables(null, null, null, leftDrawable2);
				store_length_button.setTextColor(getResources().getColor(R.color.blue_3f51b5));
				type = "1";
				// The type field is updated before the reload so that doInBackground sends the new
				// sort mode.
				pull.requestDataByPullDown(list_store, false);
			}
			break;
		case R.id.store_good_button:
			if (!"2".equals(type)) {
				Drawable leftDrawable = getResources().getDrawable(R.drawable.line_long);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				store_length_button.setCompoundDrawables(null, null, null, leftDrawable);
				Drawable leftDrawable2 = getResources().getDrawable(R.drawable.line_blue);
				store_length_button.setTextColor(getResources().getColor(R.color.black_333333));
				leftDrawable2.setBounds(0, 0, leftDrawable2.getMinimumWidth(), leftDrawable2.getMinimumHeight());
				store_good_button.setCompoundDrawables(null, null, null, leftDrawable2);
				store_good_button.setTextColor(getResources().getColor(R.color.blue_3f51b5));
				type = "2";
				pull.requestDataByPullDown(list_store, false);
			}
			break;
		// Tapping the failure message retries the same query.
		case R.id.app_defeat_toast:
			pull.requestDataByPullDown(list_store, false);
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store_test, container, false);
		findViewById(view);
		setListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The pull helper is created only here, so the list requests and the click handlers that
		// use pull depend on this step having run.
		pull = new RequestDataByPull<OrderStoreVo>(activity, this);
		// The remembered city is read before the first request, which would otherwise race onResume.
		city = SpUtil.getCity(sp);
		pull.RequestData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up a city that another screen may have saved while this one was paused; an empty
		// stored value leaves the current city and label as they are.
		String cityTemp = SpUtil.getCity(sp);
		if (!TextUtils.isEmpty(cityTemp)) {
			city = cityTemp;
			store_city_select.setText(city);
		}

	}

	private void setListener() {
		store_city_select.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		store_length_button.setOnClickListener(this);
		store_good_button.setOnClickListener(this);
		app_progressbar_layout.setOnClickListener(this);
		more_header_setting.setOnClickListener(this);

		list_store.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pull.requestDataByPullDown(list_store, true);
			}
		});
		// The mode is PULL_FROM_START, so pulling only refreshes; the next page is loaded when the
		// last row scrolls into view.
		list_store.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				pull.requestDataByPullUp();
			}
		});
		list_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				List<OrderStoreVo> toAdapterPageItems = pull.getToAdapterPageItems();
				// The refreshable list counts its pull header as position 0, so a tap on the first
				// store arrives as position 1 and maps to index 0.
				OrderStoreVo orderStoreVo = toAdapterPageItems.get(arg2 - 1);
				String branchId = orderStoreVo.getBranchId();
				Intent intent = new Intent(activity, StoreDetailActivity.class);
				intent.putExtra("branchId", branchId);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			}
		});
	}

	private void findViewById(View view) {

		list_store = (PullToRefreshListView) view.findViewById(R.id.list_store);
		// Pulling down is allowed only from the top.
		list_store.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		this.store_length_button = (TextView) view.findViewById(R.id.store_length_button);
		this.store_good_button = (TextView) view.findViewById(R.id.store_good_button);
		this.store_city_select = (TextView) view.findViewById(R.id.store_city_select);

		this.more_header_setting = (View) view.findViewById(R.id.more_header_setting);
		// 加载界面
		this.app_progressbar_layout = (View) view.findViewById(R.id.app_progressbar_layout);
		this.app_progressbar = (View) view.findViewById(R.id.app_progressbar);
		this.app_toast = (TextView) view.findViewById(R.id.app_toast);
		this.app_defeat_toast = (View) view.findViewById(R.id.app_defeat_toast);
	}

	/**
	 * 请求预约的城市列表
	 * 
	 */
	private void requestCityData() {
		RequestVo reqVo = new RequestVo();
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("groupCode", "AEWAGB");
		reqVo.context = activity;
		reqVo.requestDataMap = requestDataMap;
		reqVo.requestUrl = "/PartyBranchInfo/findCityByGroupCode/";

		// Without a network connection no request is made; a dialog is shown instead.
		if (NetUtil.hasNetwork(activity)) {
			new NetTask<String>(false, activity) {
				protected void onPre() {
					requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
				};

				@Override
				protected void onPost(String result) {
					// The result is used only when isRequestBackOnFragmentClose returns false;
					// otherwise the views are left untouched.
					if (!isRequestBackOnFragmentClose(StoreFragment.this)) {
						app_progressbar_layout.setVisibility(View.INVISIBLE);
						if (result != null && !"".equals(result.trim())) {
							try {
								JSONObject obj = new JSONObject(result);
								String data = obj.getString("data");
								String status = obj.getString("status");
								// Only status "200" counts as success; any other status shows the
								// server's errorMsg text in a toast.
								if ("200".equals(status)) {
									// The "data" field holds a JSON array of city names. An empty
									// or null list caches nothing and opens no popup.
									List<String> cityList = JSON.parseArray(data, String.class);
									if (cityList != null && cityList.size() != 0) {
										int size = cityList.size();
										String[] str = new String[size];
										for (int i = 0; i < size; i++) {
											str[i] = cityList.get(i);
										}
										MyApplication.getInstance().setCityArrays(str);
										// The cache is now filled, so this second call builds the
										// popup instead of requesting again.
										onShowCityPopw();
									}
								} else {
									String error = obj.getString("error");
									String errorStr = obj.getString("errorMsg");
									if (error != null) {
										CommonUtil.showToast(activity, errorStr, Toast.LENGTH_SHORT);
									}
								}
							} catch (JSONException e) {
								// Malformed JSON and an empty body are both handled as request
								// errors.
								requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
								e.printStackTrace();
							}
						} else {
							requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
						}
					}
				}

			}.execute(reqVo);
		} else {
			CommonUtil.showInfoDialogNoNetwork(activity, null, null);
		}

	}

	public void onShowCityPopw() {
		// The city list is read from the application-wide cache on each call, so a list fetched
		// earlier is reused.
		cityArrays = MyApplication.getInstance().getCityArrays();

		if (cityArrays != null && cityArrays.length != 0) {
			// A popup that is already showing makes this call return, so only one picker is open
			// at a time; in the other cases a new popup is built.
			if (pop != null && !pop.isShowing()) {
				pop.update();
			} else if (pop != null) {
				return;
			}
			View headView = activity.getLayoutInflater().inflate(R.layout.view_city_popw, null, false);
			ListView gridView = (ListView) headView.findViewById(R.id.citylist);
			gridView.setCacheColorHint(0);
			gridView.setSelector(new ColorDrawable(0));
			// The last argument makes the popup focusable, so a tap outside it closes it.
			pop = new PopupWindow(headView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(0xefefefef));
			pop.showAsDropDown(store_city_select, 0, -1);
			// The current label is passed so the adapter can tell which city is already selected.
			OrderCityAdapter adapter_head = new OrderCityAdapter(activity, cityArrays, store_city_select.getText().toString());
			gridView.setAdapter(adapter_head);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					city = cityArrays[arg2];
					store_city_select.setText(city);
					// The choice is saved so that onResume and onActivityCreated restore it later.
					SpUtil.storeCity(sp, city);
					CommonUtil.showToast(activity, "当前搜索城市已定位到" + city, Toast.LENGTH_SHORT);
					// The list reloads with the new city before the popup is dismissed.
					pull.requestDataByPullDown(list_store, true);
					pop.dismiss();
				}
			});
		} else {
			requestCityData();
		}
	}

	@Override
	public void onpre() {
		requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	@Override
	public Object doInBackground() {

		RequestVo reqVo = new RequestVo();
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("groupCode", "AEWAGB");
		requestDataMap.put("type", type);
		// Coordinates are read from MyApplication on every page request and sent as strings.
		requestDataMap.put("longitude", MyApplication.getInstance().getLongitude() + "");
		requestDataMap.put("latitude", MyApplication.getInstance().getLatitude() + "");
		if (!TextUtils.isEmpty(city)) {
			requestDataMap.put("city", city);
		}
		requestDataMap.put("pageSize", pageSize);
		// The page number comes from the pull helper, which tracks paging between pull-down and
		// pull-up requests.
		requestDataMap.put("pageNo", pull.getPageNo() + "");
		reqVo.context = activity;
		reqVo.requestDataMap = requestDataMap;
		reqVo.requestUrl = "/PartyBranchInfo/findBranch/";
		reqVo.jsonParser = new OrderStoreParser(activity, handler);
		Object responseData = null;
		try {
			// Times out after 15 000 ms; any exception is swallowed, so a failed call returns null
			// to the pull helper.
			responseData = NetUtil.post(reqVo, 15 * 1000);
		} catch (Exception e) {
		}
		return responseData;

	}

	@Override
	public void onPost(int resultCode) {
		// Hides the loading view and ends the refresh animation before handling the result code.
		if (!isRequestBackOnFragmentClose(StoreFragment.this)) {
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			list_store.onRefreshComplete();
			list_store.setVisibility(View.VISIBLE);
			switch (resultCode) {
			// Code 0 builds a new adapter on the helper's item list, replacing any earlier one.
			case 0:
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				List<OrderStoreVo> adapterPageItems = pull.getToAdapterPageItems();
				adapter = new OrderStoreAdapter(activity, adapterPageItems, false);
				list_store.setAdapter(adapter);
				break;
			// Code 1 only notifies the adapter, so it depends on code 0 having created the adapter
			// first.
			case 1:
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				adapter.notifyDataSetChanged();
				break;
			// Code 2 refreshes any rows already shown and then displays the "no records" message.
			case 2: // 没有更多
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "暂无记录");
				break;
			// Code 3 keeps any rows already loaded and shows the error view, whose tap starts a
			// retry.
			case 3:// 异常
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
				break;
			}
		}
	}

	@Override
	public void onLastByPull() {
		requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);

	}
}
