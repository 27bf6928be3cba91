/*
 * Shows a paged, pull-to-refresh grid of photos filtered either by one user's id or by a tag
 * keyword, chosen by the "isUser" intent extra. bindEvent reads the extras, fills the matching
 * header, wires the grid listeners and starts the first load. getData posts the filter and page
 * number, and its callback merges each returned page into photosTags, which both the adapter and
 * item clicks read. Pull-down resets page to 0 and replaces the list, while pull-up derives the
 * next page from the loaded count and stops at totalPage. Results from the picker and the detail
 * screen reload the first page.
 */
package com.evnenor.phone.boss.mjj;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvaro.magic_hair.http.HttpTaskManager;
import com.ralvaro.magic_hair.util.FastJsonTools;
import com.example.photo.ImageGridActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.mjj.adapter.MJJFiltratePhotosAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.boss.mjj.util.LDialogs;
import com.evnenor.phone.boss.mjj.util.PageUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MJJFiltratePhotosActivity extends BaseActivity implements
		View.OnClickListener {
	private View btn_left;
	private TextView tv_title;
	private Button btn_right;
	private PullToRefreshGridView gv_photos;
	private MJJFiltratePhotosAdapter mAdapter;
	private TextView tv_error;
	private RelativeLayout rl_error;
	private Button btn_refresh;

	/**
	 * Request codes told apart in onActivityResult: UPLOADING for the image picker opened from
	 * btn_right, UPDATE for the photo detail screen.
	 */
	private final int UPLOADING = 1001;
	private final int UPDATE = 1002;

	/**
	 * The last request sent, kept so getData and onDestroy can cancel one that has not yet
	 * finished.
	 */
	private HttpHandler<String> httpHandler = null;
	private DisplayImageOptions mOptions;
	private Dialog mDialog;
	/**
	 * Zero-based page sent as pageNo; when a response arrives with page 0 it replaces the list
	 * instead of appending.
	 */
	private int page = 0;
	private int pageSize = 0;
	/**
	 * Starts at 1 so that, before any response arrives, only page 0 passes the pull-up check;
	 * afterwards it and pageSize come from the last successful response.
	 */
	private int totalPage = 1;
	private String totalResult = "";

	private String keyword, userId;
	/**
	 * Every loaded item in display order; item clicks index into it by grid position, so it must
	 * match what the adapter shows.
	 */
	private List<MJJPhotosTag> photosTags;
	private LinearLayout ll_tag;
	private TextView tv_count1;
	private TextView tv_tag;
	private RelativeLayout rl_user;
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_count2;
	private boolean isUser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_photos_filtrate);
		initView();
		bindEvent();
	}

	private void initView() {
		btn_left = findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		gv_photos = (PullToRefreshGridView) findViewById(R.id.gv_photos);
		tv_error = (TextView) findViewById(R.id.tv_error);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
		tv_count1 = (TextView) findViewById(R.id.tv_count1);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		rl_user = (RelativeLayout) findViewById(R.id.rl_user);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_count2 = (TextView) findViewById(R.id.tv_count2);
		// Stub image while loading, icon_pic for empty or failed URIs, cached in memory and on
		// disc, decoded as RGB_565.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.icon_pic)
				.showImageOnFail(R.drawable.icon_pic).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	private void bindEvent() {
		Intent intent = getIntent();
		isUser = intent.getBooleanExtra("isUser", false);
		// User mode: the upload button appears only when the viewed userId equals the signed-in
		// userId stored in shared preferences; the header shows avatar and name.
		if (isUser) {
			userId = intent.getStringExtra("userId");
			String photo = intent.getStringExtra("photo");
			String name = intent.getStringExtra("name");
			if (userId.equals(MyApplication.getInstance().getSp()
					.getString("userId", ""))) {
				btn_right.setVisibility(View.VISIBLE);
				btn_right.setOnClickListener(this);
			}
			rl_user.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photo, iv_head, mOptions);
			tv_name.setText(name);
			tv_title.setText(name);
		} else {
			keyword = intent.getStringExtra("keyword");
			ll_tag.setVisibility(View.VISIBLE);
			tv_title.setText("标签—" + keyword);
			tv_tag.setText(keyword);
		}
		btn_left.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		// BOTH enables pull-down (reload from page 0) and pull-up (next page).
		gv_photos.setMode(PullToRefreshBase.Mode.BOTH);
		photosTags = new ArrayList<MJJPhotosTag>();
		mAdapter = new MJJFiltratePhotosAdapter(MJJFiltratePhotosActivity.this);
		gv_photos.setAdapter(mAdapter);
		gv_photos
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						page = 0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The next page comes from the loaded item count and the server's
						// pageSize; with totalPage 3 the valid pages are 0 to 2, so page 3 sends
						// nothing and message 1 ends the spinner with a no-more-data toast.
						page = PageUtil.getPage(photosTags.size(), pageSize);
						if (page > totalPage - 1) {
							handler.sendEmptyMessage(1);
						} else {
							getData();
						}
					}

				});
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				Intent intent = new Intent(MJJFiltratePhotosActivity.this,
						MJJPhotosDetail.class);
				// The grid position is used directly as the index into photosTags.
				intent.putExtra("photoId", photosTags.get(position)
						.getPhotoId());
				// Started for a result so that a deletion reported by the detail screen (isDel
				// extra) can trigger a reload.
				startActivityForResult(intent, UPDATE);
			}
		});
		// Progress dialog for the first load; both request callbacks dismiss it.
		mDialog = LDialogs.alertProgress(this);
		mDialog.show();
		getData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// The picker is opened with the formjj and single flags; a RESULT_OK reply comes back
			// under UPLOADING.
			Intent intent = new Intent(this, ImageGridActivity.class);
			intent.putExtra("formjj", true);
			intent.putExtra("single", true);
			startActivityForResult(intent, UPLOADING);
			break;
		case R.id.btn_refresh:
			// Retries with whatever page value is current, then hides the error panel.
			getData();
			rl_error.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	private void getData() {
		// A request still in progress (not failed, succeeded or cancelled) is cancelled before a
		// new one is sent.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = "http://api.photoshow.example/evnenor/PhotoShow/findShowPics";
		RequestParams params = new RequestParams();
		// Exactly one filter is sent, userId or keyword; suppUserId is the signed-in id, or an
		// empty string if none is stored. The request always asks for 15 items, while pull-up uses
		// the pageSize the server returns.
		if (isUser) {
			params.addBodyParameter("userId", userId);
		} else {
			params.addBodyParameter("keyword", keyword);
		}
		params.addBodyParameter("suppUserId", MyApplication.getInstance().getSp().getString("userId", ""));
		params.addBodyParameter("pageNo", String.valueOf(page));
		params.addBodyParameter("pageSize", "15");
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only status 200 is parsed; any other status, or malformed JSON, shows the
					// error panel. The opt* readers turn missing fields into 0 or an empty string.
					if (object.optInt("status") == 200) {
						JSONObject data = object.optJSONObject("data");
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						totalResult = data.optString("totalResult");
						// The total count goes to the counter in whichever header is visible.
						if (isUser) {
							tv_count2.setText(totalResult);
						} else {
							tv_count1.setText(totalResult);
						}
						String pageItems = data.optString("pageItems");
						List<MJJPhotosTag> pts = FastJsonTools.getBeans(
								pageItems, MJJPhotosTag.class);
						// A later page with no items only shows the no-more-data toast, and the
						// list stays as it was.
						if (page == 0) {
							photosTags.clear();
						} else {
							if (pts.size() == 0) {
								ToastUtil.show(
										MJJFiltratePhotosActivity.this,
										"没有更多数据");
							}
						}
						photosTags.addAll(pts);
						// When exactly one item arrives, the adapter is updated with the flag set
						// to true, then message 2 updates it again with false after 300 ms.
						if (pts.size() == 1) {
							mAdapter.updateToList(photosTags, true);
							handler.sendEmptyMessageDelayed(2, 300);
						} else {
							mAdapter.updateToList(photosTags, false);
						}
						// Toggles the empty-state text now that the list is final for this
						// response.
						noDate();
					} else {
						rl_error.setVisibility(View.VISIBLE);
					}
					// Called on every outcome so the pull header never stays in its refreshing
					// state.
					gv_photos.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					rl_error.setVisibility(View.VISIBLE);
					gv_photos.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				gv_photos.onRefreshComplete();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	/**
	 * Shows tv_error when no photos are loaded and hides it otherwise.
	 */
	private void noDate() {
		if (photosTags.size() < 1) {
			tv_error.setVisibility(View.VISIBLE);
		} else {
			tv_error.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An unfinished request is cancelled when the screen is destroyed.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}

	/**
	 * Created with the activity on the main thread. Message 1 ends a pull-up that has nothing to
	 * load, and message 2 is the delayed adapter update after a one-item page.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				ToastUtil.show(MJJFiltratePhotosActivity.this, "没有更多数据");
				gv_photos.onRefreshComplete();
				break;
			case 2:
				mAdapter.updateToList(photosTags, false);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == UPLOADING) {
				// After an upload, or after the detail screen reports a deletion, the grid is put
				// into its refreshing state and the first page is loaded again.
				Toast.makeText(getApplicationContext(), "======刷新啦啦啦啦=====", Toast.LENGTH_SHORT)
						.show();
				gv_photos.setRefreshing();
				page = 0;
				getData();
			} else if (requestCode == UPDATE) {
				// Only a reported deletion reloads; any other return from the detail screen leaves
				// the grid as it is.
				boolean isDel = data.getBooleanExtra("isDel", false);
				if (isDel) {
					// setRefreshing only shows the header (the PullToRefresh version used calls no
					// listener for it), so the first page is loaded again here.
					gv_photos.setRefreshing();
					page = 0;
					getData();
				}
			}

		}
	}

}
