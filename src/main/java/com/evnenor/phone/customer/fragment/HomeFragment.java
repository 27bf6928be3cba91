/*
 * Home screen fragment that shows a banner gallery above a set of entry buttons, each opening
 * another activity with a left slide transition. After the host activity is created it requests
 * the banner list with NetTask, and onPost passes a non-empty list to fillView, which attaches a
 * GalleryAdapter and restarts auto-slide. The lifecycle callbacks stop the slide when the fragment
 * is hidden or stopped and restart it on resume or when shown again. The result field is shared
 * between the network callback and onHiddenChanged, which asks for the banners again if none have
 * arrived.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.evnenor.phone.boss.mjj.MJJPhotosActivity;
import com.evnenor.phone.customer.activity.AboutActivity;
import com.evnenor.phone.customer.activity.AccountActivity;
import com.evnenor.phone.customer.activity.DesignerActivity;
import com.evnenor.phone.customer.activity.FeedbackActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.ModeActivity;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.adapter.GalleryAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.BannelVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.BannelParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.MyGallery;
import com.evnenor.phone.designer.bughair.MyHairShopActivity;
import com.mining.app.zxing.MipcaActivityCapture;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set in onAttach by casting the host, so this fragment fails with a ClassCastException if
	 * attached to any activity other than HomeActivity.
	 */
	private HomeActivity activity;

	private MyGallery home_gallery;

	private View home_more_button, home_account_button, home_order_button,
			home_mode_button, home_desinger_button, home_mjj_button,
			home_mty_button, home_more_hair;

	private ScrollView home_scrollview;
	private View home_head_about_button, home_head_help_button;

	/**
	 * Built by oneSortMoreClick together with the two head buttons, and dismissed by onClick when
	 * either head button is tapped.
	 */
	private PopupWindow pop;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		activity = (HomeActivity) act;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_home, container, false);
		// Must run before setListener, which dereferences these fields and would throw a
		// NullPointerException if they were still unset.
		findViewById(view);
		setListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because the request uses the activity that
		// onAttach set.
		requestBannel();
	}

	@Override
	public void onResume() {
		if (home_gallery != null) {
			// Stops before starting so a slide that is already running is reset; every place that
			// resumes sliding uses the same pair.
			home_gallery.stopAutoSlide();
			home_gallery.startAutoSlide();
		}

		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			if (home_gallery != null) {
				home_gallery.stopAutoSlide();
			}
		} else {
			// A null result means fillView has never received a list, because the request failed,
			// returned nothing or has not finished, so showing the fragment again retries it.
			if (result == null && home_gallery != null) {
				home_gallery.stopAutoSlide();
				home_gallery.startAutoSlide();
				requestBannel();
			} else {
				if (home_gallery != null) {
					home_gallery.stopAutoSlide();
					home_gallery.startAutoSlide();
				}
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStop() {
		if (home_gallery != null) {
			home_gallery.stopAutoSlide();
		}
		super.onStop();
	}

	private void setListener() {
		home_account_button.setOnClickListener(this);
		home_order_button.setOnClickListener(this);
		home_mode_button.setOnClickListener(this);
		home_mjj_button.setOnClickListener(this);
		home_mty_button.setOnClickListener(this);
		home_desinger_button.setOnClickListener(this);
		home_more_button.setOnClickListener(this);
		home_more_hair.setOnClickListener(this);
	}

	private void findViewById(View view) {
		home_gallery = (MyGallery) view.findViewById(R.id.home_gallery);
		home_more_button = view.findViewById(R.id.home_more_button);
		home_account_button = view.findViewById(R.id.home_account_button);
		home_order_button = view.findViewById(R.id.home_order_button);
		home_mode_button = view.findViewById(R.id.home_mode_button);
		home_desinger_button = view.findViewById(R.id.home_desinger_button);
		home_mjj_button = view.findViewById(R.id.home_mjj_button);
		home_mty_button = view.findViewById(R.id.home_mty_button);
		home_more_hair = view.findViewById(R.id.home_more_hair);

		// The status bar height is only logged here; neither sizing method is called with it.
		int statusBarHeight = getStatusBarHeight(activity);
		CommonUtil.log(HomeFragment.class, "statusBarHeight    "
				+ statusBarHeight);
	}

	/**
	 * Sizes the buttons and gallery from the screen metrics. For a 1080x1920 screen at density 3
	 * with height 0: w = 540, h = (1920 - 360) / 9 = 173, so each button is 540x346 and the
	 * gallery 1080x519. width / 2 is integer division, so adding 0.5 and truncating does not
	 * change w.
	 */
	private void updateHome1(int height) {
		int width = MyApplication.getInstance().getWidthPixels();
		int heitht = MyApplication.getInstance().getHeightPixels();
		float density = MyApplication.getInstance().getDensity();
		LayoutParams params;
		int w = (int) (0.5 + width / 2);
		int h = 0;
		if (height == 0) {
			h = (int) ((heitht - 120 * density) / 9);
		} else {
			h = (int) ((heitht - 96 * density - height) / 9);
		}

		params = new LayoutParams(w, h * 2);
		home_account_button.setLayoutParams(params);
		params = new LayoutParams(w, h * 2);
		home_order_button.setLayoutParams(params);
		params = new LayoutParams(w, h * 2);
		home_mode_button.setLayoutParams(params);
		params = new LayoutParams(w, h * 2);
		home_desinger_button.setLayoutParams(params);
		params = new LayoutParams(w, h * 2);
		home_mjj_button.setLayoutParams(params);
		params = new LayoutParams(w, h * 2);
		home_mty_button.setLayoutParams(params);

		params = new LayoutParams(width, h * 3);
		home_gallery.setLayoutParams(params);
	}

	/**
	 * Same sizing as updateHome1, but the 0.5 is added to the screen height before dividing. With
	 * 1920 px, density 3 and height 75: (1920.5 - 288 - 75) / 9 = 173.05, truncated to 173, so
	 * each button is 346 px tall and the gallery 519.
	 */
	private void updateHome(int height) {
		int width = MyApplication.getInstance().getWidthPixels();
		int heitht = MyApplication.getInstance().getHeightPixels();
		float density = MyApplication.getInstance().getDensity();
		LayoutParams params;
		int w = (int) (width / 2);
		int h = 0;
		if (height == 0) {
			h = (int) ((heitht + 0.5 - 120 * density) / 9);
		} else {
			h = (int) ((heitht + 0.5 - 96 * density - height) / 9);
		}

		params = new LayoutParams(w, h * 2);
		home_account_button.setLayoutParams(params);
		params = new LayoutParams(w, h * 2);
		home_order_button.setLayoutParams(params);
		params = new LayoutParams(w, h * 2);
		home_mode_button.setLayoutParams(params);
		params = new LayoutParams(w, h * 2);
		home_desinger_button.setLayoutParams(params);
		params = new LayoutParams(w, h * 2);
		home_mjj_button.setLayoutParams(params);
		params = new LayoutParams(w, h * 2);
		home_mty_button.setLayoutParams(params);

		params = new LayoutParams(width, h * 3);
		home_gallery.setLayoutParams(params);
	}

	// Reads the hidden system dimension "status_bar_height" via reflection; 0 on failure
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {

			Class<?> c = Class.forName("com.android.internal.R$dimen");
			// Field.get needs an argument, so an instance is created. Any failure, such as the
			// class or field being absent, is caught below and the method returns 0.
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field holds an integer resource id, turned into an int through its string form
			// and then resolved to pixels for this context.
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The designer, MJJ and about buttons open without a login check;
		// the others open only when LoginCheck.isLogining returns true.
		switch (v.getId()) {
		case R.id.home_more_button:
			if(LoginCheck.isLogining(sp,activity)){
				Intent intent = new Intent(activity, MipcaActivityCapture.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		case R.id.home_account_button:
			if(LoginCheck.isLogining(sp,activity)){
				Intent intent = new Intent(activity, AccountActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		case R.id.home_order_button:
			if(LoginCheck.isLogining(sp,activity)){
				Intent intent1 = new Intent(activity, OrderActivity.class);
				activity.startActivity(intent1);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		case R.id.home_mode_button:
			if(LoginCheck.isLogining(sp,activity)){
			Intent intent2 = new Intent(activity, ModeActivity.class);
			activity.startActivity(intent2);
			activity.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			}
			break;
		case R.id.home_desinger_button:
			Intent intent3 = new Intent(activity, DesignerActivity.class);
			activity.startActivity(intent3);
			activity.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		case R.id.home_mjj_button:
			Intent intent4 = new Intent(activity, MJJPhotosActivity.class);
			activity.startActivity(intent4);
			activity.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		// This button and home_mty_button both open MyHairShopActivity.
		case R.id.home_more_hair:
			if(LoginCheck.isLogining(sp,activity)){
				Intent intent5 = new Intent(activity, MyHairShopActivity.class);
				startActivity(intent5);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		case R.id.home_mty_button:
			if(LoginCheck.isLogining(sp,activity)){
				Intent intent6 = new Intent(activity, MyHairShopActivity.class);
				startActivity(intent6);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		case R.id.home_head_about_button:
			Intent intentAbout = new Intent(activity, AboutActivity.class);
			activity.startActivity(intentAbout);
			activity.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			// Reached only from the popup's own button, and that button is created in the same
			// call that assigns pop.
			pop.dismiss();
			break;
		case R.id.home_head_help_button:
			if(LoginCheck.isLogining(sp,activity)){
				Intent intentHelp = new Intent(activity, FeedbackActivity.class);
				activity.startActivity(intentHelp);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}

			// The popup is dismissed even when the login check fails and FeedbackActivity is not
			// opened.
			pop.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Inflates a fresh popup view each time and replaces pop. The earlier window only gets
	 * update(), not dismiss().
	 */
	private void oneSortMoreClick() {
		if (pop != null) {
			pop.update();
		}
		float density = MyApplication.getInstance().getDensity();
		View view = activity.getLayoutInflater().inflate(
				R.layout.view_home_head_more, null);
		home_head_about_button = view
				.findViewById(R.id.home_head_about_button);
		home_head_help_button = view.findViewById(R.id.home_head_help_button);
		home_head_help_button.setOnClickListener(this);
		home_head_about_button.setOnClickListener(this);
		// Size is 180x160 dp turned to pixels, for example 360x320 at density 2. The true argument
		// makes the popup focusable.
		pop = new PopupWindow(view, (int) (180 * density),
				(int) (160 * density), true);
		// A non-null background is set so the PopupWindow can handle touches outside it, which is
		// what dismisses it on older Android versions.
		pop.setBackgroundDrawable(new ColorDrawable(0));
		// Drops the popup 25 px below home_more_button, aligned with its left edge.
		pop.showAsDropDown(home_more_button, 0, 25);

	}

	public void fillView(List<BannelVo> result) {
		// Storing the list marks banners as loaded, so onHiddenChanged stops requesting them
		// again.
		this.result = result;
		GalleryAdapter gAdapter = new GalleryAdapter(activity, result);
		home_gallery.setAdapter(gAdapter);
		home_gallery.stopAutoSlide();
		home_gallery.startAutoSlide();
	}

	/**
	 * Stays null until the first non-empty banner list reaches fillView.
	 */
	List<BannelVo> result;

	private void requestBannel() {
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("groupCode", "AEWAGB");
		requestDataMap.put("equipmentType", "0");
		String userId = sp.getString("userId", "");
		// userId is sent only when sp holds a non-empty value, so a user who is not logged in is
		// sent only the group code and equipment type.
		if (!TextUtils.isEmpty(userId)) {
			requestDataMap.put("userId", userId);
		}
		requestVo.context = this.activity;
		requestVo.requestDataMap = requestDataMap;
		requestVo.requestUrl = "/Bannel/findBranchBannels/";
		// The Handler is created on the calling thread, which is the main thread because this runs
		// from lifecycle callbacks.
		requestVo.jsonParser = new BannelParser(activity, new Handler());
		if (NetUtil.hasNetwork(activity)) {
			new NetTask<List<BannelVo>>(true, activity) {
				@Override
				protected void onPre() {

				}

				@Override
				protected void onPost(List<BannelVo> result) {
					// Null and empty lists are both dropped, leaving result null so that the next
					// time the fragment is shown it requests again.
					if (result != null) {
						if (result == null || result.size() == 0) {
							return;
						}
						fillView(result);
					}
				}

			}.execute(requestVo);
		} else {
			// Without a network no request is made, and the user sees the no-network dialog
			// instead.
			CommonUtil.showInfoDialogNoNetwork(activity, null, null);
		}
	}
}
