/*
 * Shows the current user's collected stylists in a paged pull-to-refresh list. Once the host
 * activity is created, a RequestDataByPull is built with this fragment as its RequestDataCallBack
 * and asked for data. onpre puts the status views into the loading state, doInBackground posts a
 * findCollects request with type 1 and the page number held by pull, and onPost redraws the list
 * according to the tag it receives. Reaching the last row asks pull for more, and the failure view
 * calls requestDataByPullDown again. Tapping a row opens that stylist's detail page only when its
 * delete status is "0".
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.activity.CollectionActivity;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.adapter.CollectionDesignerAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.CollectionDesingerVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.CollectionDesigerParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏的造型师
 */
public class CollectionDesingerFragment extends BaseFragment implements
		OnClickListener, RequestDataCallBack<OrderStoreVo> {
	/**
	 * Host activity, cast in onAttach, so this fragment must sit in a CollectionActivity or the
	 * cast throws ClassCastException.
	 */
	private CollectionActivity activity;
 
	/**
	 * Paging manager, null until onActivityCreated; the listeners set in onCreateView only read it
	 * when they fire, so they depend on that order.
	 */
	private RequestDataByPull pull;
	private PullToRefreshListView list_detial_work;
	private TextView detail_work_prompt;
	private View app_progressbar;
	private View app_progressbar_layout;
	private TextView app_toast;
	private View app_defeat_toast;
	/**
	 * Handler created with the fragment and handed to each parser that doInBackground builds.
	 */
	Handler handler = new Handler();
	private String designerUserId;
	private String branchId;
	private String startTime;
	private String endTime;
	/**
	 * Created on a tag 0 result and reused by tag 1, which only notifies it.
	 */
	private CollectionDesignerAdapter adapter;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (CollectionActivity) activity;

	}
 	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false; the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_collection, container,
				false);
		// Views must be looked up before setListener, because setListener registers its listeners
		// on list_detial_work.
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

		list_detial_work.setOnItemClickListener(new OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Click positions run one above the item index, so tapping position 1 reads item 0
				// of pull's page items.
				List<CollectionDesingerVo> toAdapterPageItems = pull.getToAdapterPageItems();
				String designerDeleteStatus = toAdapterPageItems.get(position-1).getDesignerDeleteStatus();
				// Only a non-empty status equal to "0" opens the detail page; a null, empty or any
				// other value, such as "1", shows the expired-info toast instead.
				if(!TextUtils.isEmpty(designerDeleteStatus)){ 
					if("0".equals(designerDeleteStatus)){ 
						String userId = toAdapterPageItems.get(position-1).getDesignerUserId();
						// The detail activity receives the stylist's user id under the extra key
						// designerUserId.
						Intent intent = new Intent(activity, DesignerDetailActivity.class);
						intent.putExtra("designerUserId", userId);
						startActivity(intent); 
						// The slide animations must be set right after startActivity to apply to
						// this transition.
						activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
					}else{//已删除
						CommonUtil.showToast(activity, "该造型师信息已失效", Toast.LENGTH_SHORT);
					}
				}else{//已删除
					CommonUtil.showToast(activity, "该造型师信息已失效", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	private void findViewById(View view) { 
		list_detial_work = (PullToRefreshListView) view.findViewById(R.id.list_detial_work);
		// Pull gestures are switched off, so new rows arrive through the last-item listener
		// instead of through pulling.
		list_detial_work.setMode(Mode.DISABLED);
		detail_work_prompt = (TextView) view.findViewById(R.id.detail_work_prompt);

		app_progressbar_layout = view.findViewById(R.id.app_progressbar_layout);
		app_progressbar = view.findViewById(R.id.app_progressbar);
		app_toast = (TextView) view.findViewById(R.id.app_toast);
		app_defeat_toast = view.findViewById(R.id.app_defeat_toast);
		// The failure view doubles as a retry button that reloads through pull.
		app_defeat_toast.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pull.requestDataByPullDown(list_detial_work, false); 
			}
		});
	}

 	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Built here and not in onCreateView, so the views already exist when the first request
		// starts; pull receives this fragment as its callback.
		pull = new RequestDataByPull<OrderStoreVo>(activity, CollectionDesingerFragment.this);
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
		// pageNo is the page held by pull, turned into text by concatenation, so 2 becomes "2".
		params.put("pageNo", pull.getPageNo() + "");
		params.put("userId", sp.getString("userId", ""));
		// Type 1 selects collected stylists here, while the works list sends type 2 to the same
		// URL; only this list fixes the page size at 20.
		params.put("type", "1");
		params.put("pageSize","20");
		request.context = activity;
		request.requestDataMap = params;
		request.requestUrl = "/WorkCollect/findCollects/";
		// A new parser is built for every call, sharing this fragment's handler.
		request.jsonParser = new CollectionDesigerParser(activity, handler);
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
		if (isRequestBackOnFragmentClose(CollectionDesingerFragment.this))
			return;
			app_progressbar_layout.setVisibility(View.INVISIBLE);
		// Every tag first ends the refresh animation and shows the list.
		list_detial_work.onRefreshComplete();
		list_detial_work.setVisibility(View.VISIBLE);
		switch (tag) {
		// Tag 0 wraps pull's current item list in a new adapter and sets it on the list.
		case 0:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			List<CollectionDesingerVo> toAdapterPageItems = pull.getToAdapterPageItems();
			adapter = new CollectionDesignerAdapter(activity, toAdapterPageItems); 
			list_detial_work.setAdapter(adapter);
			break;
		// Tag 1 only notifies the existing adapter, so it relies on a tag 0 result having arrived
		// earlier.
		case 1: 
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			adapter.notifyDataSetChanged(); 
			break;
		// Tag 2 shows the empty-state text "暂无记录", and tag 3 shows the error views, whose tap
		// retries.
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
