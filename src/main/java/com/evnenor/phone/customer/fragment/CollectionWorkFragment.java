/*
 * Shows the user's collected works in a paged pull-to-refresh list and applies likes and collects
 * made on a work's detail page. It follows the same callback flow as the stylist list: pull is
 * created once the activity exists, doInBackground posts findCollects with type 2, and onPost
 * redraws by tag. Tapping a row keeps that item in detailWorkVo, splits its comma-separated image
 * URLs and opens the detail page for a result. onActivityResult then raises the kept item's counts
 * in place and notifies the adapter so the row shows them.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.evnenor.phone.customer.activity.CollectionWorkDetailActivity;
import com.evnenor.phone.customer.adapter.CollectionWorkAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.CollectionWorkVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.CollectionWorkParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏的作品
 */
public class CollectionWorkFragment extends BaseFragment implements
		OnClickListener, RequestDataCallBack<OrderStoreVo> {
	/**
	 * Host activity, cast in onAttach, so this fragment must sit in a CollectionActivity or the
	 * cast throws ClassCastException.
	 */
	private CollectionActivity activity;
 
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
	private String designerUserId;
	private String branchId;
	private String startTime;
	private String endTime;
	/**
	 * Created on a tag 0 result and reused both by tag 1 and by onActivityResult, which only
	 * notify it.
	 */
	private CollectionWorkAdapter adapter;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (CollectionActivity) activity;

	}
 	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false; the fragment manager adds the returned view itself.
		View view = inflater.inflate(R.layout.fragment_collection, container,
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

		list_detial_work.setOnItemClickListener(new OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Click positions run one above the item index, so tapping position 1 reads item
				// 0; the chosen item is kept for onActivityResult.
				List<CollectionWorkVo> list = pull.getToAdapterPageItems();
				detailWorkVo =list.get(position -1);
				String workDeleteStatus = detailWorkVo.getDeleteStatus();
				// A null, empty or "1" status shows the expired-info toast, and any other
				// non-empty value goes on to the detail page.
				if(!TextUtils.isEmpty(workDeleteStatus)){
					if("1".equals(workDeleteStatus)){
						CommonUtil.showToast(activity, "该信息已失效", Toast.LENGTH_SHORT);
					}else{
						String workImages = detailWorkVo.getWorkImages();
						// A null image string does nothing at all; otherwise "a.jpg,b.jpg" splits
						// into a two-element URL array.
						if(workImages != null){
							String[] image_urls = workImages.split(",");
							Intent intent = new Intent(activity,CollectionWorkDetailActivity.class);
							intent.putExtra("image_urls", image_urls);
							// The detail page receives both the URL array and the clicked item
							// itself as extras.
							intent.putExtra("detailWorkVo", detailWorkVo);
							// Request code 100 is the one onActivityResult matches before applying
							// the returned like and collect flags.
							startActivityForResult(intent, 100);
						}
					}
				}else{
					CommonUtil.showToast(activity, "该信息已失效", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	/**
	 * Item of the last tapped row, written by onItemClick and read by onActivityResult; it was
	 * taken from pull's page items, so changing it and notifying the adapter updates that row.
	 */
	private CollectionWorkVo detailWorkVo;
	private void findViewById(View view) { 
		list_detial_work = (PullToRefreshListView) view.findViewById(R.id.list_detial_work);
		// Pull gestures are switched off, so new rows come only through the last-item listener.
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
		// Built once the activity exists, after the views and listeners are in place; pull
		// receives this fragment as its callback.
		pull = new RequestDataByPull<OrderStoreVo>(activity, CollectionWorkFragment.this);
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
		// pageNo comes from pull as text, so page 2 is sent as "2"; unlike the stylist list, no
		// pageSize is sent.
		params.put("pageNo", pull.getPageNo() + "");
		params.put("userId", sp.getString("userId", ""));
		// Type 2 selects collected works on the same findCollects URL that the stylist list
		// queries with type 1.
		params.put("type", "2");
		request.context = activity;
		request.requestDataMap = params;
		request.requestUrl = "/WorkCollect/findCollects/";
		request.jsonParser = new CollectionWorkParser(activity, handler);
		Object response = null;

		// A failed post is logged and null is returned; 15000 is passed as the timeout argument.
		try {
			response = NetUtil.post(request, 15000);
		} catch (Exception e) {
			Log.e("CollectionWorkFragment", "findCollects request failed", e);

		}

		return response;
	}

	@Override
	public void onPost(int tag) { 
		// Returns before any view is touched when isRequestBackOnFragmentClose is true for this
		// fragment.
		if (isRequestBackOnFragmentClose(CollectionWorkFragment.this))
			return;
			app_progressbar_layout.setVisibility(View.INVISIBLE);
		// Every tag first ends the refresh animation and shows the list.
		list_detial_work.onRefreshComplete();
		list_detial_work.setVisibility(View.VISIBLE);
		switch (tag) {
		// Tag 0 wraps pull's current item list in a new adapter.
		case 0:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			List<CollectionWorkVo> toAdapterPageItems = pull.getToAdapterPageItems();
			adapter = new CollectionWorkAdapter(activity, toAdapterPageItems); 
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
		requestComplete(app_progressbar_layout, app_progressbar, app_toast,
				app_defeat_toast);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Only an OK result is handled; any other result code leaves the counts unchanged and
		// skips the super call as well.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 100: 
				// The like flag counts a like, the collection flag a collect.
				boolean sup = data.getBooleanExtra("sup", false);
				boolean collection = data.getBooleanExtra("collection", false);  
				System.out.println("sup="+sup+"   collection="+collection); 
				if(sup){//点赞
					// supportNum must hold a decimal integer or parseInt throws
					// NumberFormatException; "7" becomes 8, which is stored back as "8" along with
					// support status "1".
					String s = detailWorkVo.getSupportNum();
					int sNum = Integer.parseInt(s)+1; 
					detailWorkVo.setSupportStatus("1");
					detailWorkVo.setSupportNum(sNum+"");
				}
				if(collection){//收藏
					// Evaluated left to right, parse then +1 then concatenation, so "3" becomes 4
					// and then "4" rather than "31".
					detailWorkVo.setCollectNum(Integer.parseInt(detailWorkVo.getCollectNum())+1+"");
				}
				// Redraws the rows so the changed item shows its new counts.
				adapter.notifyDataSetChanged();
				break; 
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
