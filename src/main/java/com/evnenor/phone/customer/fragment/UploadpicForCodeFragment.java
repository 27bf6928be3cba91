/*
 * Shows the user's uploaded pictures as a paged, pull-to-refresh list, lets them add a picture
 * through an image picker and delete one with a long press. It drives a RequestDataByPull pager
 * through the RequestDataCallBack methods. The pager calls onpre, then doInBackground on a worker
 * thread to post the user id and page number, then onPost with a result tag. The pager owns the
 * item list and the adapter is built over that same list, so pager loads and local deletions
 * change one shared list. The pager is created in onActivityCreated, after onCreateView has found
 * every view its callbacks touch.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.photo.ImageGridActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.adapter.UploadForCodeAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.domain.UploadForCodeVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.UploadForCodeParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.Dialogs.DialogClickListener;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadpicForCodeFragment extends BaseFragment implements OnClickListener, RequestDataCallBack<OrderStoreVo>{
	/**
	 * Set in onAttach by casting, so attaching this fragment to any other activity type throws
	 * ClassCastException.
	 */
	private HomeActivity				activity;
	private PullToRefreshListView		list_detial_work;
	private RequestDataByPull			pull			= null;
	private View						app_progressbar_layout;
	private View						app_progressbar;
	private TextView					app_toast;
	private View						app_defeat_toast;
	private View						feedback_back;
	/**
	 * Same list object the pager fills (getToAdapterPageItems returns its field), so removing an
	 * item here also changes what later pages are appended to.
	 */
	private List<UploadForCodeVo> toAdapterPageItems;
	private View	upload_button;
	private UploadForCodeAdapter adapter;
	/**
	 * Row last confirmed for deletion; deleteData copies it into a local before the request
	 * starts.
	 */
	private UploadForCodeVo item;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomeActivity) activity;
		// isFinish is false while the fragment is attached and set back to true in onDetach.
		this.activity.isFinish=false;
	}

	@Override
	public void onDetach() {
		activity.isFinish = true;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_uploadpic_forcode, container, false);
		inflate.setOnClickListener(this);
		findViewById(inflate);
		setListener();
		return inflate;
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, and handed to the parser in
	 * doInBackground.
	 */
	Handler handler = new Handler();

	private void setListener() {
		list_detial_work.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// show is true here, so the rows stay visible and the list is not cleared while
				// page 0 reloads.
				pull.requestDataByPullDown(list_detial_work, true);
			}
		});
		list_detial_work.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				// Asks for the next page; the pager itself decides whether to load, restart a load
				// in progress, or report onLastByPull.
				pull.requestDataByPullUp();
			}
		});

		list_detial_work.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// Positions from the inner ListView count the pull-to-refresh header row, so confirm
		// subtracts 1: the first data row arrives as position 1 and maps to adapter item 0.
		list_detial_work.getRefreshableView().setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
				Dialogs.showDialog(activity, "删除提示", "确定要删除该纪录", new DialogClickListener() {

					@Override
					public void confirm() {
						item = (UploadForCodeVo) adapter.getItem(position-1);
						deleteData(item.getMobileImgId());
					}

					@Override
					public void cancel() {

					}
				}, "删除", "取消");
				// Returning false leaves the long press unconsumed, so the empty item-click
				// listener above may also run.
				return false;
			}
		});

	}

	private void findViewById(View inflate) {
		list_detial_work = (PullToRefreshListView) inflate.findViewById(R.id.list_detial_work);
		// Only pull from the top refreshes; further pages come from the last-item-visible listener
		// instead.
		list_detial_work.setMode(Mode.PULL_FROM_START);
		
		app_progressbar_layout = inflate.findViewById(R.id.app_progressbar_layout);
		app_progressbar_layout.setOnClickListener(this);
		app_progressbar = inflate.findViewById(R.id.app_progressbar);
		app_toast = (TextView) inflate.findViewById(R.id.app_toast);
		app_defeat_toast = inflate.findViewById(R.id.app_defeat_toast);
		
		upload_button = inflate.findViewById(R.id.upload_button);
		feedback_back = inflate.findViewById(R.id.feedback_back);
		feedback_back.setOnClickListener(this);

		// Retry after a failure clears the shared list, hides the list view and reloads from page
		// 0.
		app_defeat_toast.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				pull.requestDataByPullDown(list_detial_work,false);
			}
		});
		
		upload_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity, ImageGridActivity.class);
				// Picker asked for a single image for upload; only the result code is checked on
				// return, not request code 0.
				intent.putExtra("single", true);
				intent.putExtra("forUpload", true);
				startActivityForResult(intent, 0);
				activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here rather than earlier because the first request's onpre and onPost use views
		// found in onCreateView.
		pull = new RequestDataByPull<OrderStoreVo>(activity, this);
		pull.RequestData();
	}

	@Override
	public void onpre() {
		requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	@Override
	public Object doInBackground() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		// userId falls back to an empty string; pageNo is 0 after a pull-down and N after N
		// successful next-page loads.
		map.put("userId", sp.getString("userId", ""));
		map.put("pageNo", pull.getPageNo()+"");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/HairMobileImgInfo/list/";

		vo.jsonParser = new UploadForCodeParser(activity, handler);
		Object post = null;
		try {
			// Any exception leaves post null, which the pager reports as onPost(3) when the list
			// is empty or onPost(4) otherwise; tag 4 falls to the default case below and only
			// hides the progress view.
			post = NetUtil.post(vo, 15000);
		} catch (Exception e) {
		}
		return post;
	}

	@Override
	public void onPost(int tag) {
		// Results that arrive after the base class reports the fragment closed are dropped before
		// any view is touched.
		if (isRequestBackOnFragmentClose(this)) {
			return;
		}
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		list_detial_work.onRefreshComplete();
		list_detial_work.setVisibility(View.VISIBLE);
		

		switch (tag) {
		case 0:// 数据包获取成功
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			toAdapterPageItems = pull.getToAdapterPageItems();
			// A new adapter is built only for page 0; later pages (tag 1) just notify the adapter
			// created here, since it wraps the same list the pager appended to.
			adapter = new UploadForCodeAdapter(activity, toAdapterPageItems);
			list_detial_work.setAdapter(adapter);
			break;
		case 1:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			adapter.notifyDataSetChanged();
			break;
		case 2:// 没有找到你要的数据
			requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast,"暂无记录");
			break;
		case 3:// 数据包获取失败
			requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLastByPull() {
		// Called by the pager when no more pages exist.
		requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_back:
			// Pops the back stack and also removes this fragment with the slide animations.
			activity.getSupportFragmentManager().popBackStack();
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out)
					.remove(this).commit();

			break;
		case R.id.app_defeat_toast:
			pull.RequestData();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// A picture chosen in the picker triggers a full reload from page 0 with the list
			// hidden and cleared.
			pull.requestDataByPullDown(list_detial_work,false);
		}
	}

	private void deleteData(String id) {
		// Captured in a final local so a later long press that reassigns item cannot change which
		// row this response removes.
		final UploadForCodeVo deleting = item;
		RequestVo vo=new RequestVo();
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("mobileImgId", id);
		vo.context=activity;
		vo.requestDataMap=map;
		vo.requestUrl="/HairMobileImgInfo/delete/";
		new NetTask<String>(false,activity){

			@Override
			protected void onPre() {
				
			}

			@Override
			protected void onPost(String result) {
				if (isRequestBackOnFragmentClose(UploadpicForCodeFragment.this)) {
					return;
				}
				// Only a parsed body whose status is "200" removes the row; a null or blank body,
				// any other status, or unparsable JSON all show the same retry toast.
				if (result!=null&&!"".equals(result.trim())) {
					try {
						JSONObject json = new JSONObject(result);
						String status = json.getString("status");
						CommonUtil.log(AccountGoFragment.class,"result    "+result);
						if ("200".equals(status)) {
							// Removing from the shared list and notifying updates the row without
							// reloading the page.
							toAdapterPageItems.remove(deleting);
							adapter.notifyDataSetChanged();
						}else {
							CommonUtil.showToast(UploadpicForCodeFragment.this.activity, "删除失败,请重试", Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						CommonUtil.showToast(UploadpicForCodeFragment.this.activity, "删除失败,请重试", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}else {
					CommonUtil.showToast(UploadpicForCodeFragment.this.activity, "删除失败,请重试", Toast.LENGTH_SHORT);
				}
			}
			
		}.execute(vo);
	}
}
