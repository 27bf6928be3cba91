/*
 * Shows the user's consumption records as a paged list through RequestDataByPull, whose
 * RequestDataCallBack methods this fragment implements. onActivityCreated starts the first load;
 * doInBackground builds and posts the form, and onPost receives a tag for the outcome. Tag 0
 * installs a fresh adapter over the helper's items and shows the balance the parser read, tag 1
 * refreshes that adapter, tag 2 shows the empty message and tag 3 the retry view. Subclasses
 * change only getUrl, getItemClass and getAdapter, so every subclass shares this paging and
 * overlay handling.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.activity.AccountActivity;
import com.evnenor.phone.customer.adapter.AccountGoAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.AccountGoVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.AccountParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

/**
 * 账户明细：消费记录（分页）。购物记录、充值记录两页只换请求地址、记录类型和适配器
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class AccountGoFragment extends BaseFragment implements RequestDataCallBack {
	// Cast to AccountActivity in onAttach, so hosting this fragment or its subclasses in any other
	// activity throws a ClassCastException.
	protected AccountActivity activity;
	private RequestDataByPull pull;
	private PullToRefreshListView list_detial_work;
	private View app_progressbar;
	private View app_progressbar_layout;
	private TextView app_toast;
	private View app_defeat_toast;
	private BaseAdapter adapter;
	// Replaced on every doInBackground call, so onPost reads the balance from the parser of the
	// latest request.
	private AccountParser parser;
	// Created with the fragment, so it is bound to the looper of the thread that constructs it;
	// each parser receives it.
	Handler handler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (AccountActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collection, container, false);
		list_detial_work = (PullToRefreshListView) view.findViewById(R.id.list_detial_work);
		// Pull gestures are off; further pages load only when the last row becomes visible.
		list_detial_work.setMode(Mode.DISABLED);
		app_progressbar_layout = view.findViewById(R.id.app_progressbar_layout);
		app_progressbar = view.findViewById(R.id.app_progressbar);
		app_toast = (TextView) view.findViewById(R.id.app_toast);
		app_defeat_toast = view.findViewById(R.id.app_defeat_toast);
		list_detial_work.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Each time the last row shows, the helper is asked for the next page.
				pull.requestDataByPullUp();
			}
		});
		app_defeat_toast.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry view re-runs the request through the pull-down path.
				pull.requestDataByPullDown(list_detial_work, false);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here, after onCreateView has set the list and overlay views that the callbacks
		// touch.
		pull = new RequestDataByPull(activity, this);
		pull.RequestData();
	}

	/** 记录的请求地址 */
	protected String getUrl() {
		return Config.ACCONUT_GO_URL;
	}

	/** 记录的类型 */
	protected Class getItemClass() {
		return AccountGoVo.class;
	}

	/** 显示记录的适配器 */
	protected BaseAdapter getAdapter(List items) {
		return new AccountGoAdapter(activity, items);
	}

	@Override
	public void onpre() {
		requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	@Override
	public Object doInBackground() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends an empty userId when nothing is stored under "userId" in the shared preferences.
		params.put("userId", sp.getString("userId", ""));
		params.put("groupCode", Config.groupCode);
		// The page number comes from the helper, so each call asks for whichever page the helper
		// is on.
		params.put("pageNo", pull.getPageNo() + "");
		RequestVo request = new RequestVo();
		request.context = activity;
		request.requestDataMap = params;
		request.requestUrl = getUrl();
		// A new parser per request, given the record class, so one parser type serves consumption,
		// shopping and top-up records.
		request.jsonParser = parser = new AccountParser(activity, handler, getItemClass());
		try {
			// Waits up to 15000 ms, the timeout passed to NetUtil.post; any exception is swallowed
			// and null is returned in its place.
			return NetUtil.post(request, 15000);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onPost(int tag) {
		// A reply that arrives after the fragment has left its activity is dropped, because its
		// views and activity may be gone.
		if (isRequestBackOnFragmentClose(this))
			return;
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		list_detial_work.setVisibility(View.VISIBLE);
		switch (tag) {
		case 0:
			// Tag 0 creates the adapter; tag 1 only calls notifyDataSetChanged, so it relies on
			// tag 0 having run first for this view, or adapter is still null.
			adapter = getAdapter(pull.getToAdapterPageItems());
			list_detial_work.setAdapter(adapter);
			// The balance line changes only when the parser found a non-empty balance; otherwise
			// the earlier text stays.
			if (!TextUtils.isEmpty(parser.balance)) {
				activity.account_user_money.setText("余额：" + parser.balance + "元");
			}
			break;
		case 1:
			adapter.notifyDataSetChanged();
			break;
		case 2:
			requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "暂无记录");
			break;
		case 3:
			requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			break;
		}
	}

	@Override
	public void onLastByPull() {
		// Hides the whole loading overlay through requestComplete.
		requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}
}
