/*
 * Shows the current user's submitted feedback and any replies as a paged list, loaded through
 * RequestDataByPull. The user is identified by the stored "systemId". Pull gestures are off, and
 * further pages load when the last row becomes visible. The inner FeedbackAdapter renders each
 * FeedbackVo. The back button pops the host's back stack, so it closes this page only if the host
 * added the page to that stack.
 */
package com.evnenor.phone.customer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.FeedbackVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.FeedbackAllParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

/**
 * 反馈记录：当前用户提交过的意见反馈及回复（分页），盖在反馈或评价页面上
 */
public class FeedbackFragment extends BaseFragment implements OnClickListener, RequestDataCallBack<FeedbackVo> {
	private FragmentActivity activity;
	private RequestDataByPull<FeedbackVo> pull;
	private PullToRefreshListView list_detial_work;
	private View app_progressbar;
	private View app_progressbar_layout;
	private TextView app_toast;
	private View app_defeat_toast;
	private BaseAdapter adapter;
	Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host is taken here rather than in onAttach and may be any FragmentActivity.
		activity = getActivity();
		View view = inflater.inflate(R.layout.fragment_feedback, container, false);
		list_detial_work = (PullToRefreshListView) view.findViewById(R.id.list_detial_work);
		// Pull gestures are off; only reaching the last row loads more.
		list_detial_work.setMode(Mode.DISABLED);
		app_progressbar_layout = view.findViewById(R.id.app_progressbar_layout);
		app_progressbar = view.findViewById(R.id.app_progressbar);
		app_toast = (TextView) view.findViewById(R.id.app_toast);
		app_defeat_toast = view.findViewById(R.id.app_defeat_toast);
		list_detial_work.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				pull.requestDataByPullUp();
			}
		});
		// The retry view and the back button share onClick, which branches on the view id.
		app_defeat_toast.setOnClickListener(this);
		view.findViewById(R.id.feedback_back).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built after onCreateView, so the views and the activity that the callbacks use are
		// already set.
		pull = new RequestDataByPull<FeedbackVo>(activity, this);
		pull.RequestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_back:
			// Closes the page by popping the top entry of the back stack.
			activity.getSupportFragmentManager().popBackStack();
			break;
		case R.id.app_defeat_toast:
			// Retry re-runs the request through the pull-down path.
			pull.requestDataByPullDown(list_detial_work, false);
			break;
		}
	}

	@Override
	public void onpre() {
		requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	@Override
	public Object doInBackground() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sent as userSystemId, taken from the stored "systemId" rather than the "userId" that the
		// other lists use; empty if nothing is stored.
		params.put("userSystemId", sp.getString("systemId", ""));
		params.put("groupCode", Config.groupCode);
		params.put("pageNo", pull.getPageNo() + "");
		RequestVo request = new RequestVo();
		request.context = activity;
		request.requestDataMap = params;
		request.requestUrl = Config.FEEDBACK_LIST_URL;
		// A new parser for each request.
		request.jsonParser = new FeedbackAllParser(activity, handler);
		try {
			// Waits up to 15000 ms; any exception is swallowed and null is returned.
			return NetUtil.post(request, 15000);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onPost(int tag) {
		// A reply that arrives after the fragment has left its activity is dropped.
		if (isRequestBackOnFragmentClose(this))
			return;
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		list_detial_work.setVisibility(View.VISIBLE);
		switch (tag) {
		case 0:
			// Tag 0 builds the inner adapter over the helper's item list; tag 1 relies on it
			// already existing.
			adapter = new FeedbackAdapter(pull.getToAdapterPageItems());
			list_detial_work.setAdapter(adapter);
			break;
		case 1:
			adapter.notifyDataSetChanged();
			break;
		case 2:
			requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "暂无反馈记录");
			break;
		case 3:
			requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			break;
		}
	}

	@Override
	public void onLastByPull() {
		requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	/**
	 * 每条反馈：时间、内容、回复（没有回复时显示“等待回复”）
	 */
	private class FeedbackAdapter extends BaseAdapter {
		/**
		 * The same list object that was passed in; size and items are read from it on every call,
		 * so later additions show after notifyDataSetChanged.
		 */
		private List<FeedbackVo> pageItems;

		FeedbackAdapter(List<FeedbackVo> pageItems) {
			this.pageItems = pageItems;
		}

		@Override
		public int getCount() {
			return pageItems.size();
		}

		@Override
		public Object getItem(int position) {
			return pageItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across changes to the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given and inflates the account-record row layout only
			// for new rows; its three text views hold time, content and reply.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.item_account_go_list, parent, false);
			}
			// All three texts are set on every call, so a recycled row never keeps the previous
			// item's text.
			FeedbackVo vo = pageItems.get(position);
			((TextView) convertView.findViewById(R.id.account_go_time)).setText(vo.getAddTime());
			((TextView) convertView.findViewById(R.id.account_go_service)).setText(vo.getFeedbackDescription());
			((TextView) convertView.findViewById(R.id.account_go_detail)).setText(
					TextUtils.isEmpty(vo.getReplyContent()) ? "等待回复" : "回复：" + vo.getReplyContent());
			// The reply line reads "等待回复" when the reply is null or empty, and otherwise reads
			// "回复：" followed by the reply.
			return convertView;
		}
	}
}
