/*
 * Lists one designer's works page by page through RequestDataByPull, with pull-to-refresh and
 * loading of more pages when the last row appears. Tapping a row stores that work in detailWorkVo
 * and opens ImagePagerActivity with its comma-separated image URLs. When the pager returns
 * RESULT_OK with "sup" or "collection" set, onActivityResult marks that stored object, raises its
 * count by one and redraws the list. The designer id travels in the fragment arguments and is read
 * back in onAttach, so every request uses it.
 */
package com.evnenor.phone.customer.fragment;

import android.annotation.SuppressLint;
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

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.adapter.DetailWorkAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.DetailWorkVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.DetailWorkParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.work.ImagePagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;

/**
 * 造型师详情的“作品”页：分页的作品列表，点开看大图，回来时更新点赞和收藏数
 */
@SuppressLint("ValidFragment")
public class DetailWorkFragment extends BaseFragment implements RequestDataCallBack<DetailWorkVo> {
	private Activity activity;
	private RequestDataByPull<DetailWorkVo> pull;
	private PullToRefreshListView list_detial_work;
	private View app_progressbar;
	private View app_progressbar_layout;
	private TextView app_toast;
	private View app_defeat_toast;
	private DetailWorkAdapter adapter;
	/**
	 * The work last opened in the pager; it is taken from the helper's item list, and
	 * onActivityResult changes this object in place.
	 */
	private DetailWorkVo detailWorkVo;
	private String designerUserId;
	Handler handler = new Handler();

	/**
	 * The framework uses this constructor when it recreates the fragment; onAttach then needs
	 * arguments saved from the other constructor, since getArguments must not be null there.
	 */
	public DetailWorkFragment() {
	}

	/** The id goes in the arguments, which a fragment rebuilt by the framework still has. */
	public DetailWorkFragment(String designerUserId) {
		Bundle args = new Bundle();
		args.putString("designerUserId", designerUserId);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Read in onAttach, before any request, so a recreated fragment still sends the right
		// designer id.
		designerUserId = getArguments().getString("designerUserId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail_work, container, false);
		list_detial_work = (PullToRefreshListView) view.findViewById(R.id.list_detial_work);
		app_progressbar_layout = view.findViewById(R.id.app_progressbar_layout);
		app_progressbar = view.findViewById(R.id.app_progressbar);
		app_toast = (TextView) view.findViewById(R.id.app_toast);
		app_defeat_toast = view.findViewById(R.id.app_defeat_toast);
		list_detial_work.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull gesture goes through the pull-down path with true; the retry view below
				// uses the same path with false.
				pull.requestDataByPullDown(list_detial_work, true);
			}
		});
		list_detial_work.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				pull.requestDataByPullUp();
			}
		});
		list_detial_work.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头占了第 0 行
				detailWorkVo = pull.getToAdapterPageItems().get(position - 1);
				// Checked first because splitting an empty string still yields one empty entry, so
				// the pager would receive a single blank URL.
				if (TextUtils.isEmpty(detailWorkVo.getWorkImages())) {
					CommonUtil.showToast(activity, "该作品没有图片", Toast.LENGTH_SHORT);
					return;
				}
				Intent intent = new Intent(activity, ImagePagerActivity.class);
				// The comma-separated URLs become the pager's array; for example "a.jpg,b.jpg"
				// opens two pages starting at index 0.
				intent.putExtra("image_urls", detailWorkVo.getWorkImages().split(","));
				intent.putExtra("image_index", 0);
				// Passing the work as an extra requires DetailWorkVo to be Serializable or
				// Parcelable.
				intent.putExtra("detailWorkVo", detailWorkVo);
				// The fragment's own startActivityForResult, so the result returns to this
				// fragment's onActivityResult with request code 100.
				startActivityForResult(intent, 100);
			}
		});
		app_defeat_toast.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pull.requestDataByPullDown(list_detial_work, false);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here, after onCreateView has set the views the callbacks use.
		pull = new RequestDataByPull<DetailWorkVo>(activity, this);
		pull.RequestData();
	}

	@Override
	public void onpre() {
		requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	@Override
	public Object doInBackground() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("groupCode", Config.groupCode);
		params.put("designerUserId", designerUserId);
		params.put("userId", sp.getString("userId", ""));
		params.put("pageNo", pull.getPageNo() + "");
		RequestVo request = new RequestVo();
		request.context = activity;
		request.requestDataMap = params;
		request.requestUrl = Config.DETAIL_WORK_RUL;
		// A new parser for each request.
		request.jsonParser = new DetailWorkParser(activity, handler);
		try {
			// Waits up to 15000 ms; any exception is swallowed and null is returned.
			return NetUtil.post(request, 15000);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onPost(int tag) {
		if (isRequestBackOnFragmentClose(this))
			return;
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		// Ends any running refresh animation before the tag is handled, whatever the outcome.
		list_detial_work.onRefreshComplete();
		list_detial_work.setVisibility(View.VISIBLE);
		switch (tag) {
		case 0:
			// Tag 0 creates the adapter over the helper's items; tag 1 relies on it already
			// existing.
			adapter = new DetailWorkAdapter(activity, pull.getToAdapterPageItems());
			list_detial_work.setAdapter(adapter);
			break;
		case 1:
			adapter.notifyDataSetChanged();
			break;
		case 2:
			requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "暂无作品");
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
	 * 大图页返回 "sup"（点了赞）和 "collection"（收藏了），同步到这一行
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with RESULT_OK counts; a back press returns RESULT_CANCELED and
		// leaves the row unchanged.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// Flags are applied locally to the remembered work; for example, supportNum "7" with
			// sup set becomes "8" and supporStatus becomes "1".
			if (data.getBooleanExtra("sup", false)) {
				detailWorkVo.setSupporStatus("1");
				detailWorkVo.setSupportNum(count(detailWorkVo.getSupportNum()) + 1 + "");
			}
			if (data.getBooleanExtra("collection", false)) {
				detailWorkVo.setCollectStatus("1");
				detailWorkVo.setCollectNum(count(detailWorkVo.getCollectNum()) + 1 + "");
			}
			// A single redraw covers either change; no request is sent from here.
			adapter.notifyDataSetChanged();
		}
	}

	private int count(String num) {
		// Null or empty counts as 0; a non-numeric string throws NumberFormatException out of
		// onActivityResult.
		return TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num);
	}
}
