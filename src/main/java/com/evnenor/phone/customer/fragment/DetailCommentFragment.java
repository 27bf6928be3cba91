/*
 * Lists the comments for one stylist at one branch in a paged pull-to-refresh list inside the
 * stylist detail activity. The two ids arrive through the constructor and are read back from the
 * arguments in onAttach. doInBackground sends them, together with pull's page number, to the
 * remark list endpoint, and onPost redraws by tag, creating the adapter on tag 0 and notifying it
 * on tag 1. Reaching the last row loads more, the failure view retries, and tapping a row does
 * nothing.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.adapter.DetailCommentAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.DetailCommentVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.DetailCommentParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.HashMap;
import java.util.List;

public class DetailCommentFragment extends BaseFragment implements
	OnClickListener,RequestDataCallBack<OrderStoreVo>{
	/**
	 * Host activity, cast in onAttach, so this fragment must sit in a DesignerDetailActivity or
	 * the cast throws ClassCastException.
	 */
	private DesignerDetailActivity activity; 
	/**
	 * Paging manager, null until onActivityCreated; the listeners read it only when they fire.
	 */
	private RequestDataByPull pull; 
	private PullToRefreshListView list_detial_work;
	private TextView detail_work_prompt;
	private View app_progressbar;
	private View app_progressbar_layout;
	private TextView app_toast;
	private View app_defeat_toast;
	/**
	 * Handler created with the fragment and handed to each parser built in doInBackground.
	 */
	Handler handler = new Handler();
	/**
	 * Both ids are overwritten in onAttach from the arguments, so the arguments hold the values
	 * that are actually sent.
	 */
	private String designerUserId;
	private String branchId;
	/**
	 * The ids are kept in the arguments bundle too, so a fragment rebuilt by the framework through
	 * the empty constructor reads them back in onAttach.
	 */
	public DetailCommentFragment(String designerUserId,String branchId){
		this.designerUserId = designerUserId;
		this.branchId = branchId;
		Bundle args = new Bundle();
		args.putString("designerUserId", designerUserId);
		args.putString("branchId", branchId);
		setArguments(args);
	}
	/**
	 * Sets no arguments of its own, and onAttach reads them, so any instance built here needs both
	 * ids in its arguments before it is attached, or getArguments returns null and the read throws
	 * NullPointerException.
	 */
	public DetailCommentFragment(){
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (DesignerDetailActivity) activity;
		// Bundle.getString returns null for a missing key, so an absent id reaches the request map
		// as null.
		designerUserId = getArguments().getString("designerUserId");
		branchId = getArguments().getString("branchId");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the detail-work layout, which must provide the same view ids that findViewById
		// looks up.
		View view = inflater.inflate(R.layout.fragment_detail_work, container,
				false);
		findViewById(view);
		setListener() ;
		return view;
	}

	private void setListener() { 
 		list_detial_work.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down refresh passes true to requestDataByPullDown, while the failure view's
				// retry passes false.
				pull.requestDataByPullDown(list_detial_work, true); 
			}
		});

		list_detial_work.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Reaching the last visible row is the paging trigger, since pull gestures are
				// disabled in findViewById.
				pull.requestDataByPullUp(); 
			}
		});

		// Rows accept clicks, but the handler does nothing.
		list_detial_work.setOnItemClickListener(new OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}
	/**
	 * Created on a tag 0 result and reused by tag 1, which only notifies it.
	 */
	private DetailCommentAdapter adapter;
	private void findViewById(View view) { 
		list_detial_work = (PullToRefreshListView) view.findViewById(R.id.list_detial_work);
		// Pull gestures are switched off, so new rows come only through the last-item listener.
		list_detial_work.setMode(Mode.DISABLED);
		detail_work_prompt = (TextView) view.findViewById(R.id.detail_work_prompt);

		app_progressbar_layout = view.findViewById(R.id.app_progressbar_layout);
		app_progressbar = view.findViewById(R.id.app_progressbar);
		app_toast = (TextView) view.findViewById(R.id.app_toast);
		app_defeat_toast = view.findViewById(R.id.app_defeat_toast);
		app_defeat_toast.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The failure view doubles as a retry button that reloads through pull.
				pull.requestDataByPullDown(list_detial_work, false); 
			}
		});
	}

 	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Built once the activity exists, after onAttach has read the ids; pull receives this
		// fragment as its callback.
		pull = new RequestDataByPull<OrderStoreVo>(activity, DetailCommentFragment.this);
		pull.RequestData();
	}

	@Override
	public void onClick(View v) {
		 
	}

	@Override
	public void onpre() { 
		// Switches the four status views to the loading state before a request.
		requesting(app_progressbar_layout, app_progressbar, app_toast,
				app_defeat_toast);
	}

	@Override
	public Object doInBackground() {
		RequestVo request = new RequestVo();

		HashMap<String, String> params = new HashMap<String, String>();
		// The fixed group code is sent with every page request, together with the designer and
		// branch ids from the arguments.
		params.put("groupCode", "AEWAGB");
		params.put("designerUserId", designerUserId);
		params.put("branchId", branchId);
		// pageNo comes from pull as text, so page 3 is sent as "3"; no page size or user id is
		// sent.
		params.put("pageNo", pull.getPageNo() + "");
		request.context = activity;
		request.requestDataMap = params;
		request.requestUrl = "/RemarkInfo/findList/";
		// A new parser is built for every call, sharing this fragment's handler.
		request.jsonParser = new DetailCommentParser(activity, handler);
		Object response = null;

		// Any exception from the post is swallowed, so a failed call returns null; 15000 is passed
		// as the timeout argument.
		try {
			response = NetUtil.post(request, 15000);
		} catch (Exception e) {

		}

		return response;
	}

	@Override
	public void onPost(int tag) { 
		// Returns before any view is touched when isRequestBackOnFragmentClose is true for this
		// fragment.
		if (isRequestBackOnFragmentClose(DetailCommentFragment.this))
			return;
			app_progressbar_layout.setVisibility(View.INVISIBLE);
		// Every tag first ends the refresh animation and shows the list.
		list_detial_work.onRefreshComplete();
		list_detial_work.setVisibility(View.VISIBLE);
		// Logs the received tag before the switch, which helps when tracing paging results.
		CommonUtil.log(DetailCommentFragment.class, "tag     "+tag);
		switch (tag) {
		// Tag 0 wraps pull's current item list in a new adapter and sets it on the list.
		case 0:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			List<DetailCommentVo> toAdapterPageItems = pull.getToAdapterPageItems();
			adapter = new DetailCommentAdapter(activity, toAdapterPageItems); 
			list_detial_work.setAdapter(adapter);
			break;
		// Tag 1 only notifies the adapter, so it needs an earlier tag 0 result.
		case 1: 
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			adapter.notifyDataSetChanged(); 
			break;
		// Tag 2 shows the empty-state text, and tag 3 shows the error views, whose tap retries.
		case 2: 
			requestNoContent(app_progressbar_layout, app_progressbar,
					app_toast, app_defeat_toast, "暂无记录");
			break;
		case 3: 
			requestError(app_progressbar_layout, app_progressbar, app_toast,
					app_defeat_toast);
			break;
		}
	}

	@Override
	public void onLastByPull() { 
		// Hands the same four status views to requestComplete.
		requestComplete(app_progressbar_layout, app_progressbar, app_toast,
				app_defeat_toast);
	}
	
}
