/*
 * Shows a paged, pull-to-refresh list of designers that can be sorted two ways and filtered by
 * city, and opens a detail or search screen from it. A RequestDataByPull helper drives loading: it
 * calls onpre, then doInBackground to post a page request built from the shared city and type
 * fields, then onPost with a result tag, and onLastByPull to show the completed state. The sort
 * buttons, the retry view, pull-down and city selection all restart from the first page, while
 * reaching the last row asks for the next page. The city list is fetched once, cached in the
 * application object and shown in a drop-down popup; the chosen city is saved to preferences and
 * re-read in onResume.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.adapter.OrderCityAdapter;
import com.evnenor.phone.customer.adapter.OrderDesignerAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.OrderDesigerParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.utils.SpUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignerActivity extends BaseActivity implements OnClickListener,RequestDataCallBack<OrderStoreVo> {
	private PullToRefreshListView list_store;
	private TextView store_length_button;
	private View more_header_setting;
	private RequestDataByPull pull;
	private OrderDesignerAdapter orderDesignerAdapter;
	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private TextView store_good_button;
	private TextView store_city_select;
	/**
	 * An empty city means no city key is sent with the list request; any non-empty value becomes a
	 * filter.
	 */
	private String city = "";
	private View app_defeat_toast;
	private String[] cityArrays;
	private PopupWindow pop;
	private DesignerActivity activity;
	private View desinger_back;
	Handler handler = new Handler();
	/**
	 * Sort code sent with every list request: 2 belongs to the length button and 1 to the good
	 * button, and the click handlers compare against it so a tap on the already active tab does
	 * nothing.
	 */
	private String type = "2";
	/**
	 * Rows asked for per page; the page number itself comes from the pull helper.
	 */
	private static final String pageSize = "10";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_header_setting:
			// The current city is passed along so the search screen starts with the same filter.
			Intent intent = new Intent(activity,SearchDesingerActivity.class);
			intent.putExtra("city", city);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			break;
		case R.id.desinger_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
			break;
		case R.id.store_city_select:
			onShowCityPopw();
			break;
		case R.id.store_length_button:
			if (!"2".equals(type)) {
				// setCompoundDrawables draws nothing useful unless the drawable has bounds, so
				// each drawable gets its intrinsic size first. The active tab gets the blue line
				// and blue text; the other is reset to the long line and dark text.
				Drawable d = getResources().getDrawable(R.drawable.line_long);
				d.setBounds(0, 0, d.getMinimumWidth(),d.getMinimumHeight());  
				store_good_button.setCompoundDrawables(null, null, null, d);
				store_good_button.setTextColor(getResources().getColor(R.color.black_333333));
				
				d = getResources().getDrawable(R.drawable.line_blue);
				d.setBounds(0, 0, d.getMinimumWidth(),d.getMinimumHeight());  
				store_length_button.setCompoundDrawables(null, null, null, d);
				store_length_button.setTextColor(getResources().getColor(R.color.blue_3f51b5));
				type = "2";
				// Changing the sort reloads from the first page, since rows already shown were
				// ordered by the old type.
				pull.requestDataByPullDown(list_store, false);
			}
			break;
		case R.id.store_good_button:
			Drawable d;
			if (!"1".equals(type)) {
				d = getResources().getDrawable(R.drawable.line_long);
				d.setBounds(0, 0, d.getMinimumWidth(),d.getMinimumHeight()); 
				store_length_button.setCompoundDrawables(null, null, null, d);
				d = getResources().getDrawable(R.drawable.line_blue);
				store_length_button.setTextColor(getResources().getColor(R.color.black_333333));
				d.setBounds(0, 0, d.getMinimumWidth(),d.getMinimumHeight());  
				store_good_button.setCompoundDrawables(null, null, null, d);
				store_good_button.setTextColor(getResources().getColor(R.color.blue_3f51b5));
				type = "1";
				pull.requestDataByPullDown(list_store, false);
			}
			break;
		case R.id.app_defeat_toast:
			// Tapping the failure view retries the first page with the current city and type.
			pull.requestDataByPullDown(list_store, false);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		initUI();
		initListeners();
		// The helper must exist before RequestData; the listeners set earlier only dereference it
		// when they fire.
		pull = new RequestDataByPull<OrderStoreVo>(activity, this);
		// The remembered city is read before the first request, which would otherwise race onResume.
		city = SpUtil.getCity(sp);
		pull.RequestData();
	}

	private void setListener() {
		more_header_setting.setOnClickListener(this);
		desinger_back.setOnClickListener(this);
		store_city_select.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		store_length_button.setOnClickListener(this);
		store_good_button.setOnClickListener(this);
		app_progressbar_layout.setOnClickListener(this);
		list_store.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page one; reaching the last visible row asks the helper for
				// the next page.
				pull.requestDataByPullDown(list_store, true);
			}
		});
		list_store.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				pull.requestDataByPullUp();
			}
		});
		list_store.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				List<OrderDesignerVo> toAdapterPageItems = pull
						.getToAdapterPageItems();
				// The list places the pull-to-refresh header before the items, so row positions
				// are offset by one: tapping position 1 opens item 0.
				OrderDesignerVo orderDesignerVo = toAdapterPageItems.get(position-1);
				String userId = orderDesignerVo.getUserId();
				Intent intent = new Intent(getApplicationContext(),DesignerDetailActivity.class);
				intent.putExtra("designerUserId", userId);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in,R.anim.activity_left_out);
			}
		});
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_designer);
		list_store = (PullToRefreshListView) findViewById(R.id.list_store);
		list_store.setMode(Mode.PULL_FROM_START);
		more_header_setting = findViewById(R.id.more_header_setting);
		store_length_button = (TextView) findViewById(R.id.store_length_button);
		store_good_button = (TextView) findViewById(R.id.store_good_button);
		store_city_select = (TextView) findViewById(R.id.store_city_select);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
		desinger_back = findViewById(R.id.desinger_back);
	}
	
	/**
	 * Fetches the city names for the group, caches them in the application object and then
	 * re-enters onShowCityPopw to display them. Without a network a dialog is shown and no request
	 * is made.
	 */
	private void requestCityData() {
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("groupCode", "AEWAGB");
		requestVo.context = activity;
		requestVo.requestDataMap = requestDataMap;
		requestVo.requestUrl = "/PartyBranchInfo/findCityByGroupCode/";
		boolean network = NetUtil.hasNetwork(activity);
		if (network) {
			new NetTask<String>(false, activity) {

				@Override
				protected void onPre() {
					requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
				}

				@Override
				protected void onPost(String result) {
					app_progressbar_layout.setVisibility(View.INVISIBLE);
					// A null or blank body and any JSONException both end in the error view; a
					// missing data, status or error key raises JSONException too.
					if (result != null && !"".equals(result.trim())) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String data = jsonObject.getString("data");
							String status = jsonObject.getString("status");
							if ("200".equals(status)) {
								List<String> parseArray = JSON.parseArray(data, String.class);
								// An empty city array leaves the cache untouched and no popup
								// appears, so the next tap on the city selector fetches again.
								if (parseArray != null && parseArray.size() != 0) {
									int size = parseArray.size();
									String[] strings = new String[size];
									for (int i = 0; i < size; i++) {
										strings[i] = parseArray.get(i);
									}
									MyApplication.getInstance().setCityArrays(strings);
									onShowCityPopw();
								}
							} else {
								String error = jsonObject.getString("error");
								String errorStr = jsonObject.getString("errorMsg");
								if (error != null) {
									CommonUtil.showToast(activity, errorStr, Toast.LENGTH_SHORT);
								}
							}
						} catch (JSONException e) {
							requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
							e.printStackTrace();
						}
					} else {
						requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
					}
				}
			}.execute(requestVo);
		} else {
			CommonUtil.showInfoDialogNoNetwork(activity, null, null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Picks up a city stored while this screen was in the background; only the label and the
		// field change here, so the list keeps its rows until the next reload.
		String cityTemp = SpUtil.getCity(sp);
		if (!TextUtils.isEmpty(cityTemp)) {
			city = cityTemp;
			store_city_select.setText(city);
		}
	}
	
	/**
	 * Uses the cached city array when present, otherwise fetches it first. A popup that is already
	 * showing makes this return early; an existing hidden popup is replaced by a newly built one.
	 */
	public void onShowCityPopw() {
		cityArrays = MyApplication.getInstance().getCityArrays();
		if (cityArrays != null && cityArrays.length !=0) {
		if ((pop != null) && !pop.isShowing()) {
			pop.update();
		} else if ((pop != null)) {
			return;
		}
		View inflate = getLayoutInflater().inflate(R.layout.view_city_popw,null, false);

		ListView gridView = (ListView) inflate.findViewById(R.id.citylist);
		gridView.setCacheColorHint(0);
		gridView.setSelector(new ColorDrawable(0));

		// A focusable popup with a background set lets an outside tap or the back key close it.
		pop = new PopupWindow(inflate, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		ColorDrawable dw = new ColorDrawable(0xefefefef);
		pop.setBackgroundDrawable(dw);
		pop.showAsDropDown(store_city_select, 0, -1);
		
		// The current label is handed to the adapter, which can use it to mark the selected city.
		OrderCityAdapter adapter_head = new OrderCityAdapter(activity, cityArrays,store_city_select.getText().toString());
		gridView.setAdapter(adapter_head);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The chosen city is saved to preferences so onResume and later launches keep it,
				// and page one is reloaded with the new filter.
				city = cityArrays[position];
				store_city_select.setText(city);
				SpUtil.storeCity(sp, city);
				CommonUtil.showToast(activity, "当前搜索城市已定位到" + city, Toast.LENGTH_SHORT);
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
		requesting(app_progressbar_layout, app_progressbar, app_toast,
				app_defeat_toast);
	}

	/**
	 * Runs the page request for the helper. The city key is added only when a city is set, and the
	 * location from the application object is sent with every request. Any exception from the post
	 * is discarded and null is returned instead.
	 */
	@Override
	public Object doInBackground() {
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("pageSize", pageSize); 
		requestDataMap.put("pageNo", pull.getPageNo() + "");
		requestDataMap.put("groupCode", "AEWAGB");
		if (!TextUtils.isEmpty(city)) {
			requestDataMap.put("city", city);
		}
		requestDataMap.put("type", type);
		requestDataMap.put("longitude", MyApplication.getInstance().getLongitude()+"");
		requestDataMap.put("latitude", MyApplication.getInstance().getLatitude()+"");
		requestVo.context = activity;
		requestVo.requestDataMap = requestDataMap;
		requestVo.requestUrl = "/StyleDesigner/findDesignerList/";
		// The parser gets the activity's handler so it can post back to the main thread.
		requestVo.jsonParser = new OrderDesigerParser(activity, handler);
		Object temp = null;
		try {
			temp = NetUtil.post(requestVo, 15000);
		} catch (Exception e) {
		}
		return temp;
	}

	@Override
	public void onPost(int tag) {
		// Every outcome first stops the refresh animation, hides the progress view and resets pull
		// mode, so the list is never left stuck mid-refresh.
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		list_store.onRefreshComplete();
		list_store.setVisibility(View.VISIBLE);
		list_store.setMode(Mode.PULL_FROM_START);
			switch (tag) {
			// first page loaded
			case 0:
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				List<OrderDesignerVo> toAdapterPageItems = pull.getToAdapterPageItems();
				System.out.println("toAdapterPageItems       ===   "+toAdapterPageItems);
				// A fresh adapter is built over the helper's item list on each first page; later
				// pages only call notifyDataSetChanged, so the adapter must already hold the list
				// that gains the new rows.
				orderDesignerAdapter = new OrderDesignerAdapter(activity,toAdapterPageItems,"",false);
				list_store.setAdapter(orderDesignerAdapter);
				break;
			// further page loaded
			case 1:
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				orderDesignerAdapter.notifyDataSetChanged();
				break;
			// no records
			case 2:
				// The adapter exists only after a first page has loaded, hence the null check
				// before refreshing it.
				if (orderDesignerAdapter != null) {
					orderDesignerAdapter.notifyDataSetChanged();
				}
				requestNoContent(app_progressbar_layout, app_progressbar,app_toast, app_defeat_toast, "暂无记录");
				break;
			// request failed
			case 3:
				if (orderDesignerAdapter != null) {
					orderDesignerAdapter.notifyDataSetChanged();
				}
				requestError(app_progressbar_layout, app_progressbar,app_toast, app_defeat_toast);
				break;
			}
	}

	@Override
	public void onLastByPull() {
		// Switches the shared status views to their completed state.
		requestComplete(app_progressbar_layout, app_progressbar, app_toast,app_defeat_toast);
	}

	@Override
	protected void initListeners() {
		setListener();
	}
}
