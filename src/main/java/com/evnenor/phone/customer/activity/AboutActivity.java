/*
 * Shows the brand introduction screen. onCreate lays out the views, wires the back and retry
 * clicks, builds image options that cache in memory and on disk, and then requests the group
 * record from the server. While a request runs, the overlay helpers from BaseActivity show a
 * spinner. A null or empty reply turns the overlay into a retry prompt, and clicking it repeats
 * the same request. On success the first record's logo is loaded into the header image and its
 * memo becomes the body text, while a separate carousel request fills the gallery from another
 * endpoint and starts the auto-slide that onStop halts.
 */
package com.evnenor.phone.customer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.adapter.GalleryAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.AboutVo;
import com.evnenor.phone.customer.domain.BannelVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.AboutParser;
import com.evnenor.phone.customer.parser.BannelParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.MyGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 品牌介绍
 */
public class AboutActivity extends BaseActivity implements OnClickListener {
	private MyGallery about_gallery;
	private View account_back;
	private TextView about_content;
	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private TextView about_name;
	private View app_defeat_toast;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView about_logo;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before initUI calls setContentView, because the
		// platform rejects feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initUI();
		initListeners();

		// 获取UIL实例
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();
		requestAbout();
	}

	@Override
	protected void onStop() {
		// Stops the carousel's timed advance while the screen is not visible.
		about_gallery.stopAutoSlide();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_back:
			this.finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		// The retry prompt that requestError shows re-runs the brand request from the start.
		case R.id.app_defeat_toast:
			requestAbout();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_about);
		about_logo = (ImageView) findViewById(R.id.about_logo);
		account_back = findViewById(R.id.account_back);
		about_gallery = (MyGallery) findViewById(R.id.about_gallery);
		about_content = (TextView) findViewById(R.id.about_content);
		app_progressbar_layout = (View) findViewById(R.id.app_progressbar_layout);
		app_progressbar = (View) findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		about_name = (TextView) findViewById(R.id.about_name);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
	}

	@Override
	protected void initListeners() {

		account_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
	}

	/******************************** 网络请求1（轮播） ********************************/

	// 网络请求者---轮播
	private void requestBannel() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGB");
		vo.context = (Context) this;
		vo.requestDataMap = map;
		vo.requestUrl = "/Bannel/findBranchBannels/";
		// The Handler binds to the looper of the thread that runs this method.
		vo.jsonParser = new BannelParser((Context) this, new Handler());

		if (NetUtil.hasNetwork(AboutActivity.this)) {
			new NetTask<List<BannelVo>>(true, this) {
				@Override
				protected void onPre() {
					// 进行中
					requesting(app_progressbar_layout, app_progressbar,
							app_toast, app_defeat_toast);
				}

				@Override
				protected void onPost(List<BannelVo> result) {
					// A reply that arrives after the activity has begun finishing is dropped, so
					// no views of a closing screen are touched.
					if (AboutActivity.this == null || isFinishing()) {
						return;
					}
					// A null result means the request failed, and only a toast appears. An empty
					// list leaves the gallery as it was, and one or more banners fill it and start
					// the slide.
					if (result == null) {
						CommonUtil.showToast(AboutActivity.this,
								R.string.back_null_note, Toast.LENGTH_SHORT);
					} else if (result.size() != 0) {
						fillView(result);
					}

				}
			}.execute(vo);
		} else {
			// Without a connection nothing is sent and the overlay keeps its current state; only
			// the no-network dialog appears.
			CommonUtil.showInfoDialogNoNetwork(AboutActivity.this, null, null);
		}
	}

	/******************************** 网络请求1（轮播） ********************************/
	
	/******************************** 填充1（轮播） ********************************/

	public void fillView(List<BannelVo> result) {
		GalleryAdapter gAdapter = new GalleryAdapter(AboutActivity.this, result);
		about_gallery.setAdapter(gAdapter);
		about_gallery.startAutoSlide();
	}
	
	/******************************** 填充1（轮播） ********************************/
	
	/******************************* 网络请求者2（品牌介绍） ********************************/
	// 网络请求者
	private void requestAbout() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupBCode", "AEWAGB");
		vo.context = (Context) this;
		vo.requestDataMap = map;
		vo.requestUrl = "/Group/findByGroupCode/";
		vo.jsonParser = new AboutParser((Context) this, new Handler());

		if (NetUtil.hasNetwork(AboutActivity.this)) {
			new NetTask<PageVo<AboutVo>>(true, this) {
				@Override
				protected void onPre() {
					// 进行中
					requesting(app_progressbar_layout, app_progressbar,
							app_toast, app_defeat_toast);
				}

				@Override
				protected void onPost(PageVo<AboutVo> result) {
					if (AboutActivity.this == null || isFinishing()) {
						return;
					}
					// The overlay is hidden first so that a good reply leaves the content visible.
					// Both error branches below make it visible again with its retry prompt.
					app_progressbar_layout.setVisibility(View.INVISIBLE);
					if (result == null) {
						requestError(app_progressbar_layout, app_progressbar,
								app_toast, app_defeat_toast);
					} else {
						List<AboutVo> pageItems = result.getPageItems();
						// An empty page is handled the same way as a failed request, so the user
						// can retry.
						if (pageItems == null || pageItems.size() == 0) {
							requestError(app_progressbar_layout, app_progressbar,
									app_toast, app_defeat_toast);
						} else {
							// Only the first record is used, and any further records are ignored.
							String logo = pageItems.get(0).getLogo();
							String memo = pageItems.get(0).getMemo();
							imageLoader.displayImage(logo, about_logo, options);
							// The heading is set only when the memo has text. An empty or null
							// memo clears the body and leaves the heading as the layout defines
							// it.
							if (!TextUtils.isEmpty(memo)) {
								about_content.setText(memo);
								about_name.setText("品牌介绍");
							} else {
								about_content.setText("");
							}
						}
					}

				}
			}.execute(vo);
		} else {
			CommonUtil.showInfoDialogNoNetwork(AboutActivity.this, null, null);
		}
	}

	/******************************* 网络请求者2（品牌介绍） ********************************/
	
}
