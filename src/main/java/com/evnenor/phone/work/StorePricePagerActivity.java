/*
 * Pages full-screen through an array of image paths from the launching intent, titled with the
 * intent's title extra. onCreate checks the application state, then initUI reads the extras and
 * views, bindEvent attaches the adapter and page listener, and the saved or requested page is
 * applied last. A tap on an image, through callBack, slides the top bar out or in, and any change
 * of pager scroll state hides it. delete() posts a request for the current image and, on status
 * "200", removes that index from imageIdList and urlList and moves to a neighbouring page,
 * finishing when no image is left.
 */
package com.evnenor.phone.work;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页显示门店价目图片
 */
public class StorePricePagerActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Bundle key under which onSaveInstanceState stores the current page.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	private HackyViewPager mPager;
	private int image_position;
	private Button btn_back;
	private TextView indicator;
	private ImagePagerAdapter mAdapter;
	private TextView tv_support, tv_collect, tv_share, mode_delete, mode_header_text;
	private View mode_share;

	/**
	 * h is 50 dp in pixels, the distance the top bar slides when hidden or shown.
	 */
	private int h;
	private int hight;
	//顶部布局
	private RelativeLayout rl_top;
	//底部布局
	private LinearLayout ll_bottom;
	/**
	 * True while the top bar is on screen; callBack and the scroll listener read it.
	 */
	private boolean isShow = true;
	private SharedPreferences sp;

	/**
	 * Handed to every page fragment in getItem, so a tap on any image toggles the top bar.
	 */
	ImageDetailFragment.ImageTouchCallBack callBack = new ImageDetailFragment.ImageTouchCallBack() {

		@Override
		public void touch() {
			if (isShow) {
				hideTools();
			} else {
				showTools();
			}
		}
	};
	private List<String> imageIdList;
	private List<String> urlList;
	private List<String> imageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With an empty application state string, the app's launch intent is started with
		// CLEAR_TOP and this activity finishes without building its UI.
		if (TextUtils.isEmpty(MyApplication.getInstance().getMyState())) {
			Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.image_detail_pager);
			sp = getSharedPreferences("sp_store", Context.MODE_PRIVATE);
			initUI();
			bindEvent();

			// The saved page overrides the intent's image_position, applied after bindEvent so the
			// adapter already has its pages.
			if (savedInstanceState != null) {
				image_position = savedInstanceState.getInt(STATE_POSITION);
			}
			mPager.setCurrentItem(image_position);
		}

	}

	private void initUI() {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		hight = mDisplay.getHeight() - 40;
		h = DipPx.dip2px(this, 50);
		// 获取传递过来的参数
		image_position = getIntent().getIntExtra("image_position", 0);
		String[] urls = getIntent().getStringArrayExtra("imagePathArrs");
		String title = getIntent().getStringExtra("title");
		imageIdList = new ArrayList<String>();
		urlList = new ArrayList<String>();
		// Arrays.asList gives a fixed-size list, so the paths are copied into an ArrayList that
		// delete() can remove from.
		urlList.addAll(Arrays.asList(urls));

		mPager = (HackyViewPager) findViewById(R.id.pager);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		// The bottom bar stays hidden from the start; showTools and hideTools move only the top
		// bar.
		ll_bottom.setVisibility(View.INVISIBLE);
		indicator = (TextView) findViewById(R.id.indicator);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_support = (TextView) findViewById(R.id.tv_support);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		tv_share = (TextView) findViewById(R.id.tv_share);
		mode_delete = (TextView) findViewById(R.id.mode_delete);
		// The delete and share controls start hidden.
		mode_delete.setVisibility(View.GONE);
		mode_header_text = (TextView) findViewById(R.id.mode_header_text);
		mode_header_text.setText(title);
		mode_share = findViewById(R.id.mode_share);
		mode_share.setVisibility(View.GONE);
	}

	private void bindEvent() {
		mode_delete.setOnClickListener(this);
		mode_share.setOnClickListener(this);
		mode_share.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_support.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_share.setOnClickListener(this);

		// The adapter holds urlList itself, so a removal in delete followed by
		// notifyDataSetChanged changes the page count.
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urlList);
		mPager.setAdapter(mAdapter);
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 滑动时隐藏顶部导航栏
				if (isShow) {
					// Any change of scroll state, including the return to idle, hides the bar if
					// it is showing; only a tap brings it back.
					hideTools();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The counter is 1-based: page index 0 of 4 shows 1 and 4.
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the page index is saved; the image list is read from the intent again on
		// recreation.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * 显示顶部导航栏
	 */
	private void showTools() {
		indicator.setVisibility(View.INVISIBLE);
		isShow = true;
		// The top bar slides from h above into place over 200 ms, and fillAfter keeps it there.
		TranslateAnimation animation = new TranslateAnimation(0, 0, -h, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(true);
		rl_top.startAnimation(animation);
	}

	/**
	 * 隐藏顶部导航栏
	 */
	private void hideTools() {
		// The counter is visible only while the top bar is hidden.
		indicator.setVisibility(View.VISIBLE);
		isShow = false;
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -h);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(true);
		rl_top.startAnimation(animation);
	}

	/**
	 * Builds one image fragment per path in fileList.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public List<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, List<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			return ImageDetailFragment.newInstance(url, callBack, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back just finishes, with no result set.
			case R.id.btn_back:
				this.finish();
				break;
			case R.id.mode_delete:
				delete();
				break;
		}
	}

	private void delete() {
		final RequestVo vo = new RequestVo();
		final HashMap<String, String> map = new HashMap<String, String>();
		// The request carries the id at the current pager position, so delete() relies on
		// imageIdList and urlList sharing indices.
		map.put("id", imageIdList.get(mPager.getCurrentItem()));
		vo.requestUrl = "/HairstyleDisplay/deleteStyle/";
		vo.context = StorePricePagerActivity.this;
		vo.requestDataMap = map;
		// Without a network a no-network dialog is shown and no request is made.
		if (NetUtil.hasNetwork(StorePricePagerActivity.this)) {
			new NetTask<String>(false, StorePricePagerActivity.this) {
				private CustomProgressDialog showProgressDialog;

				@Override
				protected void onPre() {
					// A progress dialog is shown for the request and dismissed first thing in
					// onPost.
					showProgressDialog = CommonUtil.showProgressDialog(StorePricePagerActivity.this);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					if (result != null && !"".equals(result.trim())) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// getString throws JSONException when "data" or "status" is missing;
							// it is caught below, so such a response changes nothing.
							jsonObject.getString("data");
							String status = jsonObject.getString("status");
							// Only status "200" removes the image; any other status leaves the
							// lists and pager as they were.
							if ("200".equals(status)) {
								int positon = mPager.getCurrentItem();// 得到当前pager的项
								CommonUtil.log(StorePricePagerActivity.class, "positon       " + positon);
								// 移除当前项
								imageIdList.remove(positon);
								urlList.remove(positon);
								mAdapter.notifyDataSetChanged();
								if (urlList.size() == 0) {
									// Removing the last image closes the screen.
									finish();
								} else {
									// 显示相邻的一项
									if (positon < urlList.size()) {
										// The next image has moved into the same index, so the
										// pager stays put and the counter is set here: deleting
										// index 1 of 3 leaves index 1 showing "2 of 2".
										mPager.setCurrentItem(positon);
										CharSequence text = getString(R.string.viewpager_indicator, positon + 1, mPager
												.getAdapter().getCount());
										indicator.setText(text);
									} else {
										// Deleting the last index, e.g. 2 of 3, moves the pager
										// back one page, and onPageSelected updates the counter.
										mPager.setCurrentItem(positon - 1);
									}

								}
							}
						} catch (JSONException e) {
							// A malformed response is only printed; the user gets no message.
							e.printStackTrace();
						}
					} else {
						// A null or blank response shows the back_null_note toast.
						CommonUtil.showToast(StorePricePagerActivity.this, R.string.back_null_note, Toast.LENGTH_SHORT);
					}
				}
			}.execute(vo);
		} else {
			CommonUtil.showInfoDialogNoNetwork(StorePricePagerActivity.this, null, null);
		}
	}
}
