/*
 * Searches stores by keyword through RequestDataByPull, which calls back onpre, doInBackground,
 * onPost and onLastByPull around each page request. search reads and stores the keyword, hides the
 * keyboard and asks for the first page. Later pages are requested when the last row becomes
 * visible. doInBackground builds each request from the stored keyword, the city passed in, the
 * app's location and the pull's current page number. onPost turns the result code into a new
 * adapter, a refresh, an empty notice or an error notice.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.adapter.OrderStoreAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.OrderStoreParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;

/**
 * 搜索门店：按关键字查门店列表（与发现页同一接口），extra "city" 为发现页当前的城市
 */
public class SearchActivity extends BaseActivity implements RequestDataByPull.RequestDataCallBack<OrderStoreVo> {
	private View searck_back;
	private PullToRefreshListView search_body_list;
	private EditText search_search_edit;
	private View search_searchPic_search;
	private View search_searchPic_delete;
	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private View app_defeat_toast;
	private RequestDataByPull<OrderStoreVo> pull;
	private OrderStoreAdapter adapter;
	/**
	 * Null when the starting intent has no "city" extra; doInBackground then leaves the city
	 * parameter out.
	 */
	private String city;
	/**
	 * Set by search and read by doInBackground for each page. A later page therefore keeps the
	 * keyword of the last search, even if the box has been edited since.
	 */
	private String keyword;
	/**
	 * Created with the activity and handed to each OrderStoreParser.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		city = getIntent().getStringExtra("city");
		initUI();
		initListeners();
		pull = new RequestDataByPull<OrderStoreVo>(this, this);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_search);
		searck_back = findViewById(R.id.searck_back);
		search_body_list = (PullToRefreshListView) findViewById(R.id.search_body_list);
		// Pull gestures are off. Paging relies on the last-item-visible listener, and fresh
		// searches call requestDataByPullDown directly.
		search_body_list.setMode(PullToRefreshBase.Mode.DISABLED);
		search_search_edit = (EditText) findViewById(R.id.search_search_edit);
		search_search_edit.setHint("请输入门店名称");
		search_searchPic_search = findViewById(R.id.search_searchPic_search);
		search_searchPic_delete = findViewById(R.id.search_searchPic_delete);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
	}

	@Override
	protected void initListeners() {
		searck_back.setOnClickListener(this);
		search_searchPic_search.setOnClickListener(this);
		search_searchPic_delete.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		search_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 与造型师搜索同一布局：键盘的动作键为“发送”
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					search();
				}
				// Returning true consumes every editor action, including ones other than send.
				return true;
			}
		});
		search_body_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				pull.requestDataByPullUp();
			}
		});
		search_body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头占了第 0 行
				Intent intent = new Intent(SearchActivity.this, StoreDetailActivity.class);
				intent.putExtra("branchId", pull.getToAdapterPageItems().get(position - 1).getBranchId());
				startActivity(intent);
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searck_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.search_searchPic_search:
			search();
			break;
		case R.id.search_searchPic_delete:
			search_search_edit.setText("");
			break;
		case R.id.app_defeat_toast:
			// The failure notice acts as a retry, repeating the first-page request with the stored
			// keyword.
			pull.requestDataByPullDown(search_body_list, false);
			break;
		}
	}

	private void search() {
		keyword = search_search_edit.getText().toString().trim();
		// The input is trimmed first, so a query of only spaces is rejected like an empty one.
		if (TextUtils.isEmpty(keyword)) {
			CommonUtil.showToast(context, "请输入您要查询的内容", Toast.LENGTH_SHORT);
			return;
		}
		// The clear button appears only once a search has passed the empty check.
		search_searchPic_delete.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_search_edit.getWindowToken(), 0);
		pull.requestDataByPullDown(search_body_list, false);
	}

	@Override
	public void onpre() {
		requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	@Override
	public Object doInBackground() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", Config.groupCode);
		map.put("type", "1");
		map.put("longitude", MyApplication.getInstance().getLongitude() + "");
		map.put("latitude", MyApplication.getInstance().getLatitude() + "");
		if (!TextUtils.isEmpty(city)) {
			map.put("city", city);
		}
		map.put("keyword", keyword);
		// Ten stores per page; pageNo comes from the pull, so each call asks for the page the pull
		// is on.
		map.put("pageSize", "10");
		map.put("pageNo", pull.getPageNo() + "");
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = Config.ORDER_STORE_URL;
		vo.jsonParser = new OrderStoreParser(this, handler);
		try {
			return NetUtil.post(vo, 15 * 1000);
		} catch (Exception e) {
			// Any failure returns null instead of a parsed result, leaving the pull to decide how
			// to report it.
			return null;
		}
	}

	@Override
	public void onPost(int tag) {
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		search_body_list.setVisibility(View.VISIBLE);
		// 0 builds a new adapter over the pull's item list and 1 only refreshes it, so 1 relies on
		// a 0 having come first. 2 shows "没有找到相关门店" and 3 shows the error view.
		switch (tag) {
		case 0:
			adapter = new OrderStoreAdapter(this, pull.getToAdapterPageItems(), false);
			search_body_list.setAdapter(adapter);
			break;
		case 1:
			adapter.notifyDataSetChanged();
			break;
		case 2:
			requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "没有找到相关门店");
			break;
		case 3:
			requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			break;
		}
	}

	@Override
	public void onLastByPull() {
		// Hands the same four progress views to requestComplete, matching the other request
		// states.
		requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}
}
