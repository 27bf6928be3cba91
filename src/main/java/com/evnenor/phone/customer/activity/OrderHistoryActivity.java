/*
 * Shows the signed-in user's appointment history as a paged pull-to-refresh list split into two
 * tabs, each tab setting the type sent to the server. RequestDataByPull drives every load and
 * calls back into this activity: onpre shows the loading state, doInBackground posts one page
 * request built from pull's current page number, and onPost uses a result tag to build or refresh
 * the adapter, or to show an empty or error state. The click handlers and these callbacks share
 * the type, userId and orderVo fields, so a tab must be set before its reload is requested.
 * Tapping a row opens OrderDetailActivity, and the result it returns decides whether the list is
 * reloaded or one row is patched in place.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.adapter.OrderLastHistoryAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.OrderHistoryParser;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.HashMap;
import java.util.List;

public class OrderHistoryActivity extends BaseActivity implements
		OnClickListener, RequestDataCallBack<OrderStoreVo> {

	/**
	 * Sent as the pageSize parameter of every page request; it is kept as a string because the
	 * request map holds only strings.
	 */
	private static final String pageSize = "10";
	private PullToRefreshListView list_store;
	private View desinger_back;
	private String city = "";
	private String[] cityArrays;
	private PopupWindow pop;
	private TextView store_length_button;
	private TextView store_city_select;
	private TextView store_good_button;
	private View app_defeat_toast;
	private View app_progressbar;
	private TextView app_toast;
	private View app_progressbar_layout;
	private RequestDataByPull pull;
	Handler handler = new Handler();
	private OrderHistoryActivity activity;
	private OrderLastHistoryAdapter adapter;
	/**
	 * Row last tapped in the list; onActivityResult reads it to decide how to refresh after the
	 * detail screen closes.
	 */
	private OrderVo orderVo;
	public OrderVo getOrderVo() {
		return orderVo;
	}

	public void setOrderVo(OrderVo orderVo) {
		this.orderVo = orderVo;
	}


	/**
	 * Tab selector sent as the type parameter: "1" for the store_length_button tab and "2" for the
	 * store_good_button tab; the screen starts on "1".
	 */
	private String type = "1";
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.desinger_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.store_length_button:
			// Acts only when the tab changes, so tapping the active tab does not reload. It swaps
			// the underline drawable and text colour between the two buttons, then sets type
			// before asking for a fresh first page, because doInBackground reads type when the
			// request runs.
			if(!"1".equals(type)){
				Drawable drawable = getResources().getDrawable(R.drawable.line_long);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				store_good_button.setCompoundDrawables(null, null, null, drawable);
				store_good_button.setTextColor(getResources().getColor(R.color.black_333333));
				drawable = getResources().getDrawable(R.drawable.line_blue);
				drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
				store_length_button.setCompoundDrawables(null, null, null, drawable);
				store_length_button.setTextColor(getResources().getColor(R.color.blue_3f51b5));
				type = "1";
				pull.requestDataByPullDown(list_store,false);
			}
			break;
		case R.id.store_good_button:
			if(!"2".equals(type)){
				Drawable drawable = getResources().getDrawable(R.drawable.line_long);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				store_length_button.setCompoundDrawables(null, null, null,drawable);
				drawable = getResources().getDrawable(R.drawable.line_blue);
				store_length_button.setTextColor(getResources().getColor(R.color.black_333333));
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				store_good_button.setCompoundDrawables(null, null, null, drawable);
				store_good_button.setTextColor(getResources().getColor(R.color.blue_3f51b5));
				type = "2";
				pull.requestDataByPullDown(list_store,false);
			}
			break;
		// Tapping the failure message retries the load from the first page.
		case R.id.app_defeat_toast:
			pull.requestDataByPullDown(list_store, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		// userId must be set before pull.RequestData() starts the first load, because
		// doInBackground sends it; initUI must run before initListeners, which attaches to the
		// views it finds.
		userId = sp.getString("userId", "");
		initUI();
		initListeners();
		pull = new RequestDataByPull(activity, this);
		pull.RequestData();
	}

	private void setListener() {
		desinger_back.setOnClickListener(this);
		store_city_select.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		store_length_button.setOnClickListener(this);
		store_good_button.setOnClickListener(this);
		app_progressbar_layout.setOnClickListener(this);
		list_store.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list view counts its refresh header as position 0, so position 1 maps to
				// index 0 of the items held by pull; request code 100 is the one onActivityResult
				// handles.
				List <OrderVo> list = pull.getToAdapterPageItems();
				orderVo = list.get(position-1);
				String appointmentId = orderVo.getAppointmentId();
				Intent intent = new Intent(getApplicationContext(),OrderDetailActivity.class);
				intent.putExtra("appointmentId", appointmentId);
				startActivityForResult(intent,100);
				activity.overridePendingTransition(R.anim.activity_left_in,R.anim.activity_left_out);
			}
		});

	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_order_history);
		list_store = (PullToRefreshListView) findViewById(R.id.list_store);
		list_store.setMode(Mode.PULL_FROM_START);
		store_length_button = (TextView) findViewById(R.id.store_length_button);
		store_good_button = (TextView) findViewById(R.id.store_good_button);
		store_city_select = (TextView) findViewById(R.id.store_city_select);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
		desinger_back = findViewById(R.id.desinger_back);
	}

	@Override
	public void onpre() {
		requesting(app_progressbar_layout, app_progressbar, app_toast,
				app_defeat_toast);
	}

	@Override
	public Object doInBackground() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageSize", pageSize);
		// pageNo is read from pull when each request is built, so one builder serves both
		// first-page and later-page loads.
		map.put("pageNo", pull.getPageNo() + "");
		map.put("groupCode", "AEWAGB");
		map.put("userId", userId);
		map.put("type", type);
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/Appointment/queryList/";
		vo.jsonParser = new OrderHistoryParser(getApplicationContext(),
				handler);
		Object result = null;
		// Any exception from the post is dropped and null is returned, and RequestDataByPull
		// receives that null as the result.
		try {
			result = NetUtil.post(vo,15000);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void onPost(int tag) {
		// For every tag the refresh spinner is stopped and the list is shown before the tag
		// chooses what to display.
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		list_store.onRefreshComplete();
		list_store.setVisibility(ListView.VISIBLE);
		switch (tag) {
		// Tag 0 builds a new adapter over pull's item list, while tag 1 only notifies the existing
		// adapter, so a tag 1 result relies on an earlier tag 0 having created it. Tags 2 and 3
		// show the empty and error states.
		case 0:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			List<OrderVo> list = pull.getToAdapterPageItems();
			adapter= new OrderLastHistoryAdapter(this, list, false, null);
			list_store.setAdapter(adapter);
			break;
		case 1:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			adapter.notifyDataSetChanged();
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
			break;
		}
	}

	@Override
	public void onLastByPull() {
		requestComplete(app_progressbar_layout, app_progressbar, app_toast,
				app_defeat_toast);
	}
	
	private String userId;

	@Override
	protected void initListeners() {
		setListener();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and the decision uses the tapped row's status as it was
		// loaded before the detail screen opened. No tapped row, an empty status, or status 1 or 6
		// reloads the first page; status 3 sets the row's remark status to "1" and redraws it
		// without reloading; any other status leaves the list unchanged.
		if (resultCode == RESULT_OK) { 
			switch (requestCode) {
			case 100:
				if(orderVo == null){
					pull.requestDataByPullDown(list_store, true);
					return;
				}
				String s = orderVo.getStatus();
				if(TextUtils.isEmpty(s)){
					pull.requestDataByPullDown(list_store, true);
					break;
				}
				switch (Integer.parseInt(s)) {
				case 1:
				case 6:
					pull.requestDataByPullDown(list_store, true);
					break;
				case 3:
					orderVo.setRemarkStatus("1");
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				break;
			}
		}
	}
	
}
