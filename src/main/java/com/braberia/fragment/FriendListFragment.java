/*
 * Shows the user's friends in a pull-to-refresh list and opens a private chat when one is tapped.
 * When a connection exists, pages are fetched from the network through ChatApi and arrive in
 * responseInfo. When offline, they are read from UserInfoDao on a background thread. Both paths
 * end in updateAdapter, which appends to mFriendList and refreshes the list. pageNo holds the next
 * page to fetch: each request uses it and then increments it, a network failure rolls it back, and
 * resetting it to zero starts over.
 */
package com.braberia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.evnenor.phone.customer.aewagb.R;
import com.braberia.bean.MUser;
import com.braberia.db.dao.UserInfoDao;
import com.braberia.utils.ChatApi;
import com.braberia.utils.ChatInit;
import com.braberia.utils.NetWorkUtils;
import com.braberia.utils.XUtilsManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 好友列表
 */
public class FriendListFragment extends Fragment implements AdapterView.OnItemClickListener,
		ChatApi.ChatApiCallBack, View.OnClickListener {

	private FriendListAdapter fAdapter;
	private PullToRefreshListView lvFriend;
	private ArrayList<MUser> mFriendList;
	private ProgressBar noNetProgressBar;
	private TextView newEmptyView;
	/**
	 * Holds the next page to request. It starts at 0 and is post-incremented by loadFromNet and
	 * loadFromDb, so after page 0 is fetched it holds 1.
	 */
	private int pageNo = 0;
	private TextView Tview;
	/**
	 * Set by a pull-down so that the next result replaces the list instead of being appended;
	 * updateAdapter clears it.
	 */
	private boolean ispull;
	/**
	 * Set by a pull-up so that an empty page shows the no-more-friends toast; it is cleared only
	 * when that toast is shown.
	 */
	private boolean ispullDown;
	/**
	 * Created in loadFromDb on the calling thread, so work posted to it runs on that thread.
	 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Created before any view exists, so every later onCreateView binds this same list and
		// adapter.
		mFriendList = new ArrayList<MUser>();
		fAdapter = new FriendListAdapter();

	}
	/**
	 * 初始化好友列表信息
	 */
	private void initmFriendList() {
		mFriendList.clear();
		pageNo = 0;
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// The large spinner appears only for the first page; later pages show only the list's
		// pull-to-refresh state.
		if (pageNo == 0) {
			newEmptyView.setVisibility(View.GONE);
			noNetProgressBar.setVisibility(View.VISIBLE);
		}
		NetWorkUtils.NetWorkState state = NetWorkUtils.getInstance(FriendListFragment.this
				.getActivity()).getConnectState();
		if (state.equals(NetWorkUtils.NetWorkState.NONE)) {
			loadFromDb();
		} else {
			loadFromNet();
		}
	}

	/**
	 * 从网络获取数据
	 */
	private void loadFromNet() {
		// Passes the current page and then increments it: pageNo 2 requests page 2 and leaves 3.
		// The reply comes back through responseInfo or one of the failure callbacks.
		ChatApi
				.getUserInnfoFromNet(FriendListFragment.this.getActivity(),
						FriendListFragment.this, pageNo++);
	}

	/**
	 * 更新列表数据
	 * 
	 * @param mList
	 */
	private void updateAdapter(ArrayList<MUser> mList) {
		// After a pull-down, the old rows are dropped only here, once the new page has arrived, so
		// the list stays filled while the request is pending.
		if (ispull) {
			mFriendList.clear();
			ispull = false;
		}
		mFriendList.addAll(mList);

		// An empty first page leaves size 0 and shows the no-friends text, while an empty later
		// page keeps the rows already shown.
		if (mFriendList.size() == 0) {
			newEmptyView.setVisibility(View.VISIBLE);
			newEmptyView.setText("抱歉，您还没有好友信息");

		}
		// Only a pull-up that returns no rows shows this toast, which marks the end of paging.
		if (mList.size() == 0 && ispullDown) {
			Toast.makeText(getActivity(), "暂无更多好友", Toast.LENGTH_SHORT).show();
			ispullDown = false;
		}
		fAdapter.notifyDataSetChanged();
		lvFriend.onRefreshComplete();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.chat_fragment_list_friend,
				container, false);
		Tview = (TextView) view.findViewById(R.id.friend_text1_none_net);
		lvFriend = (PullToRefreshListView) view.findViewById(R.id.lv_friend_list);
		newEmptyView = (TextView) view.findViewById(R.id.empty_textView);
		lvFriend.setAdapter(fAdapter);
		// setEmptyView shows newEmptyView whenever the adapter has no rows, and that same view is
		// the retry target handled in onClick.
		lvFriend.setEmptyView(newEmptyView);
		lvFriend.setOnItemClickListener(this);
		newEmptyView.setOnClickListener(this);
		noNetProgressBar = (ProgressBar) view
				.findViewById(R.id.friend_no_net_progressBar);
		// 设置下拉和上拉刷新
		lvFriend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts from page 0 and always calls loadFromNet, bypassing the
				// offline check in loadData. Clearing the list is deferred to updateAdapter
				// through ispull.
				pageNo = 0;
				ispull = true;
				loadFromNet();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-up fetches the next page from the network or the database, as loadData
				// decides.
				ispullDown = true;
				loadData();
			}
		});
		lvFriend.setMode(PullToRefreshBase.Mode.BOTH);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load runs here because loadData touches views that exist only after
		// onCreateView.
		initmFriendList();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When there is no network on resume, a broadcast with action action_connect_change
		// carries the DISCONNECTED status name, as text, under the CONNECTED extra.
		if (NetWorkUtils.getInstance(getActivity()).getConnectState().equals(
				NetWorkUtils.NetWorkState.NONE)) {
			Intent intent = new Intent("action_connect_change");
			intent
					.putExtra(
							"CONNECTED",
							"" + RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
			getActivity().sendBroadcast(intent);
		}

	}

	// 点击列表项进入私聊
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list places a header row before the data, so one is subtracted from
		// the clicked position to index mFriendList.
		String targetUserId = mFriendList.get(position - 1).getUserId();
		String targetName = mFriendList.get(position - 1).getName();
		if (targetUserId != null && !"".equals(targetUserId)) {

			if (RongIM.getInstance() != null) {
				// 刷新好友的用户信息到本地缓存
				ChatInit.refreshUserInfo(new UserInfo(targetUserId, targetName,
						Uri.parse(mFriendList.get(position - 1).getPhoto())));
				RongIM.getInstance().startPrivateChat(getActivity(),
						targetUserId, targetName);
			} else {

				Toast.makeText(getActivity(), "抱歉连接服务器失败,聊天功能不可用",
						Toast.LENGTH_LONG).show();
			}

		} else {

			Toast.makeText(getActivity(), "该用户已作废", Toast.LENGTH_LONG)
					.show();
		}

	}

	// 适配器
	class FriendListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFriendList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFriendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder = null;
			// Views are looked up once for each inflated row and cached in its tag; recycled rows
			// only have their contents reset.
			if (convertView == null) {
				vHolder = new ViewHolder();
				convertView = LayoutInflater.from(
						FriendListFragment.this.getActivity()).inflate(
						R.layout.chat_item_friennd_list, null);
				vHolder.fl_branchName = (FrameLayout) convertView
						.findViewById(R.id.fl_branchName);
				vHolder.photo = (AsyncImageView) convertView
						.findViewById(R.id.friend_photo);
				vHolder.name = (TextView) convertView
						.findViewById(R.id.friend_name);
				vHolder.branchName = (TextView) convertView
						.findViewById(R.id.friend_branchName);
				vHolder.level = (TextView) convertView
						.findViewById(R.id.friend_level);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			vHolder.name.setText(mFriendList.get(position).getName());

			// 设置级别
			setLevel(position, vHolder);

			// 设置图像
			setPhoto(position, vHolder);

			MUser mUser = mFriendList.get(position);
			String branchName = mFriendList.get(position).getBranchName();
			// A null or empty branch hides the whole frame and blanks the text, so a recycled row
			// never shows a previous friend's branch.
			if (branchName != null && !"".equals(branchName)) {
				vHolder.fl_branchName.setVisibility(View.VISIBLE);
				vHolder.branchName.setText(branchName);

			} else {
				vHolder.fl_branchName.setVisibility(View.GONE);
				vHolder.branchName.setText("");
			}

			return convertView;
		}

		/**
		 * Maps the role code to label text: roles 1, 3 and 4 get fixed text, and role 2 shows the
		 * stored level, or a default title when level is null. Any other role leaves whatever text
		 * the recycled view already held.
		 */
		private void setLevel(int position, ViewHolder vHolder) {
			String role = mFriendList.get(position).getRole();
			if ("1".equals(role)) {
				vHolder.level.setText("店长");
			} else if ("2".equals(role)) {
				String level = mFriendList.get(position).getLevel();
				if (level != null) {
					vHolder.level.setText(mFriendList.get(position).getLevel());

				} else {
					vHolder.level.setText("造型师");
				}

			} else if ("3".equals(role)) {
				vHolder.level.setText("");
			} else if ("4".equals(role)) {
				vHolder.level.setText("前台");

			}
		}

		/**
		 * The shared BitmapUtils is reconfigured for every row before display loads imageUrl. The
		 * loading image shows until the photo arrives, and the failure image shows if it cannot
		 * load.
		 */
		private void setPhoto(int position, ViewHolder vHolder) {
			String imageUrl = mFriendList.get(position).getPhoto();

			BitmapUtils bUtils = XUtilsManager
					.getBitmapUtilsInstance(getActivity());
			bUtils.configMemoryCacheEnabled(true);
			bUtils.configThreadPoolSize(5);
			bUtils.configDiskCacheEnabled(true);

			bUtils
					.configDefaultLoadingImage(R.drawable.icon_pic);
			bUtils
					.configDefaultLoadFailedImage(R.drawable.chat_icon_picure);
			bUtils.display(vHolder.photo, imageUrl);

		}

	}

	class ViewHolder {
		AsyncImageView photo;
		TextView name;
		TextView branchName;
		TextView level;
		FrameLayout fl_branchName;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Tapping the empty view, which carries the retry hint after a failed load, restarts
		// loading from page 0.
		case R.id.empty_textView:
			pageNo = 0;
			initmFriendList();
			break;
		}
	}

	public void setTextViewGone() {
		Tview.setVisibility(View.GONE);
	}

	public void setTextViewVisible() {
		Tview.setVisibility(View.VISIBLE);
		Tview.setText("当前网络不可用");
	}

	private void loadFromDb() {
		handler = new Handler();
		// The page is copied before incrementing so the worker thread reads a fixed value: pageNo
		// 0 reads page 0 and leaves 1.
		final int page = pageNo++;
		new Thread() {
			public void run() {
				UserInfoDao dao = new UserInfoDao(getActivity());
				final ArrayList<MUser> mUserList = dao
						.queryUserInfoAnoutPageNo(page);

				// Results are posted back to the thread that created handler, because
				// updateAdapter changes views.
				handler.post(new Runnable() {

					@Override
					public void run() {
						noNetProgressBar.setVisibility(View.GONE);
						updateAdapter(mUserList);
					}
				});
			};

		}.start();
	}

	private final int WEB_STATUS_FAILED = 400;
	private final int WEB_STATUS_PARAM_ERROR = 600;

	@Override
	public void responseInfo(ArrayList<MUser> mList, int totalPage) {
		noNetProgressBar.setVisibility(View.GONE);
		updateAdapter(mList);

	}

	private final int WEB_STATUS_SYSTEM_ERROR = 500;

	@Override
	public void responseRequestFailure(HttpException error, String msg) {
		noNetProgressBar.setVisibility(View.GONE);
		// Undoes the post-increment from loadFromNet so a retry asks for the same page. A failed
		// request for page 2 leaves pageNo at 3, and this brings it back to 2.
		if (pageNo > 0) {
			pageNo--;
		}
		// Only an empty list gets the retry text; when rows are already shown, the failure just
		// ends the refresh.
		if (mFriendList.size() == 0) {
			newEmptyView.setVisibility(View.VISIBLE);
			newEmptyView.setText("网络有问题请检查网络后点我试试");
		}
		lvFriend.onRefreshComplete();

	}

	@Override
	public void responseRequestError(int errorCode) {
		noNetProgressBar.setVisibility(View.GONE);
		lvFriend.onRefreshComplete();
		switch (errorCode) {
		case WEB_STATUS_FAILED:
			break;
		case WEB_STATUS_PARAM_ERROR:
			break;
		case WEB_STATUS_SYSTEM_ERROR:
			break;

		default:
			break;
		}
	}

}
