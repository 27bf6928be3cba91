/*
 * Shows a swipeable pager of the image URLs passed in the launching intent. Top and bottom
 * toolbars slide in and out when an image reports a touch, and the toolbar offers support, collect
 * and share actions for the work described by the intent's DetailWorkVo. onCreate must run initUI
 * before bindEvent, because bindEvent builds the adapter from urls and animates with
 * toolBarHeight. Support and collect go through supportOrCollection, whose server reply updates
 * the counts, icons and the sup and collection flags. Those flags are returned to the caller when
 * leaving through the back button or the back key.
 */
package com.evnenor.phone.work;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.adapter.DetailWorkAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.DetailWorkVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.evnenor.phone.designer.utils.ShareUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Bundle key for the current page; on recreation its value replaces the image_index read from
	 * the intent.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	private HackyViewPager mPager;
	private TextView indicator;
	private Button btn_back;
	private TextView tv_support;
	private TextView tv_collect;
	private TextView tv_share;
	private LinearLayout ll_bottom;
	private RelativeLayout rl_top;
	private SharedPreferences sp;
	
	private int pagerPosition;
	private String[] urls;
	private DetailWorkVo detailWorkVo;
	/**
	 * True while the toolbars are shown; callBack reads it to decide whether a touch hides or
	 * shows them.
	 */
	private boolean isShow = true;
	/**
	 * Pixels the bottom bar slides down when hidden: display height minus 40.
	 */
	private int bottomTravel;
	/**
	 * 50dp converted to pixels; the distance the top bar slides up and the bottom bar starts below
	 * its place on show.
	 */
	private int toolBarHeight;
	/**
	 * Set true only after the server confirms an added support or collect, and never reset here,
	 * so the caller learns whether either happened while this screen was open.
	 */
	private boolean sup;
	private boolean collection;
	/**
	 * Share link; starts as the first URL and follows the selected page.
	 */
	private String urlStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With an empty application state the package's launch activity is restarted with
		// CLEAR_TOP and this screen closes without building its views, so no field below is set.
		if (TextUtils.isEmpty(MyApplication.getInstance().getMyState())) {
			Intent intent = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}else{
			requestWindowFeature(Window.FEATURE_NO_TITLE);  
			setContentView(R.layout.image_detail_pager);
			sp = getSharedPreferences("sp_store", Activity.MODE_PRIVATE);
			initUI();
			bindEvent();
			// A saved position wins over the intent index, e.g. opened at 0 and rotated while on
			// page 3 returns to page 3.
			if (savedInstanceState != null) {
				pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			}
			// Runs after bindEvent so the adapter already exists when the page is chosen.
			mPager.setCurrentItem(pagerPosition);
		}
	}
	private void initUI() {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		bottomTravel = mDisplay.getHeight() - 40;
		toolBarHeight=DipPx.dip2px(this, 50.0f);
		pagerPosition = getIntent().getIntExtra("image_index", 0);
		detailWorkVo = (DetailWorkVo) getIntent().getSerializableExtra("detailWorkVo");
		urls = getIntent().getStringArrayExtra("image_urls");
		// Needs at least one URL; an empty array throws here.
		urlStr = urls[0];
		mPager = (HackyViewPager) findViewById(R.id.pager);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		indicator = (TextView) findViewById(R.id.indicator);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_support = (TextView) findViewById(R.id.tv_support);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		tv_share = (TextView) findViewById(R.id.tv_share);
		
		// Blank counts are shown as "0", so the Integer.parseInt calls in onPost always get digits
		// from these fields.
		String collectNum = detailWorkVo.getCollectNum();
		String supportNum = detailWorkVo.getSupportNum();
		String shareNum = detailWorkVo.getShareNum();
		if(!TextUtils.isEmpty(collectNum)){
			tv_collect.setText(collectNum);
		}else{
			tv_collect.setText("0");
		}
		if(!TextUtils.isEmpty(supportNum)){
			tv_support.setText(supportNum);
		}else{
			tv_support.setText("0");
		}
		if(!TextUtils.isEmpty(shareNum)){
			tv_share.setText(shareNum);
		}else{
			tv_share.setText("0");
		}
		
		CommonUtil.log(DetailWorkAdapter.class, "supporStatus    "+detailWorkVo.getSupporStatus());
		// The selected icon is set only for a non-empty status other than "0"; otherwise the
		// layout's own icon stays.
		if(!TextUtils.isEmpty(detailWorkVo.getSupporStatus())){
			if (!"0".equals(detailWorkVo.getSupporStatus())) {
				Drawable drawable =this.getResources().getDrawable(R.drawable.icon__dz_selected);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tv_support.setCompoundDrawables(drawable,null,null,null);
			}
		}
		CommonUtil.log(DetailWorkAdapter.class, "collectStatus    "+detailWorkVo.getCollectStatus());
		if(!TextUtils.isEmpty(detailWorkVo.getCollectStatus())){
			if (!"0".equals(detailWorkVo.getCollectStatus())) {
				Drawable drawable =this.getResources().getDrawable(R.drawable.icon__sc_selected);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tv_collect.setCompoundDrawables(drawable,null,null,null);
			}
		}
	}

	private void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_support.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		// Plays the slide-in once at start, so isShow is true and the indicator hidden on first
		// display.
		showTools();
		// The indicator text is formatted with a 1-based page number and the adapter's page count.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager
				.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is zero-based, so the third page (arg0 2) is shown as 3.
				CharSequence text = getString(R.string.viewpager_indicator,
						arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				// Keeps the share link in step with the visible image.
				urlStr = urls[arg0];
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the pager position is stored; the fields are rebuilt from the intent in onCreate.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	
    // 点击图片时显示或隐藏工具栏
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
	
    private void showTools() {
    	// The page indicator is the reverse of the bars: hidden while they show, visible while
    	// they are hidden.
    	indicator.setVisibility(View.INVISIBLE);
    	isShow = true;
        // Moves the top bar from toolBarHeight above its place down to it; fillAfter keeps the end
        // position.
        TranslateAnimation  toolbar = new TranslateAnimation(0.0F, 0.0F, -toolBarHeight, 0.0F);
        toolbar.setInterpolator(new LinearInterpolator());
        toolbar.setDuration(200L);
        toolbar.setFillAfter(true);
        rl_top.startAnimation(toolbar);
        // The bottom bar rises from toolBarHeight below its place.
        TranslateAnimation bottombar = new TranslateAnimation(0.0F, 0.0F, toolBarHeight, 0.0F);
        bottombar.setInterpolator(new LinearInterpolator());
        bottombar.setDuration(200L);
        bottombar.setFillAfter(true);
        bottombar.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The bottom bar stays visible once its slide-in finishes.
				ll_bottom.setVisibility(View.VISIBLE);
			}
		});
        // Made visible before starting, so the slide-in is seen even if hideTools left it GONE.
        ll_bottom.setVisibility(View.VISIBLE);
        ll_bottom.startAnimation(bottombar);
    }
    
	 private void hideTools() {
		    indicator.setVisibility(View.VISIBLE);
	        isShow = false;
	        // Moves the top bar up by toolBarHeight and, with fillAfter, leaves it there off its
	        // place.
	        TranslateAnimation  toolbar = new TranslateAnimation(0.0F, 0.0F, 0.0F, -toolBarHeight);
	        toolbar.setInterpolator(new LinearInterpolator());
	        toolbar.setDuration(200L);
	        toolbar.setFillAfter(true);
	        rl_top.startAnimation(toolbar);
	        // The bar is set GONE before its slide-down starts and again when it ends.
	        ll_bottom.setVisibility(View.GONE); 
	        TranslateAnimation bottombar = new TranslateAnimation(0.0F, 0.0F, 0.0F, bottomTravel);
	        bottombar.setInterpolator(new LinearInterpolator());
	        bottombar.setDuration(200L);
	        bottombar.setFillAfter(true);
	        ll_bottom.startAnimation(bottombar);
	        bottombar.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					ll_bottom.setVisibility(View.GONE); 
				}
			});
	 }
	
	/**
	 * Creates one ImageDetailFragment per URL, each given callBack; as a state adapter it may
	 * destroy and rebuild page fragments as the user swipes.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages instead of throwing.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			return ImageDetailFragment.newInstance(url,callBack,false);
		}
	}
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.btn_back:
			// Carries both flags back with RESULT_OK, the same as the back key.
			Intent intent = new Intent();
			intent.putExtra("sup", sup);
			intent.putExtra("collection", collection);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_support:
			if(LoginCheck.isLogining(sp, this)){
				// A support request goes out only when the status is empty or "0"; after a
				// successful support the status becomes "1" and further clicks do nothing.
				String supporStatus = detailWorkVo.getSupporStatus();
				if(!TextUtils.isEmpty(supporStatus)){
					if ("0".equals(supporStatus)) {
						supportOrCollection(0);
					}
				}else{
					supportOrCollection(0);
				}
			}
			break;
		case R.id.tv_collect:
			if(LoginCheck.isLogining(sp, this)){
				// Collect is sent on every logged-in click, whatever the current collect state.
				supportOrCollection(2);
			}
			break;
		case R.id.tv_share:
			if(LoginCheck.isLogining(sp, this)){
				// An empty or null link shows a toast and returns before sharing.
				if (urlStr == null || urlStr.equals("")) {
					Toast.makeText(this,"分享链接为空，请检查",Toast.LENGTH_SHORT).show();
					return;
				}
				ShareUtils.Share(this,urlStr);
			}
			break;

		default:
			break;
		}} private void supportOrCollection(final int tag) {
	
			 // Tag 0 adds support, 1 cancels support and 2 adds a collect; any other tag leaves
			 // requestUrl unset. userId falls back to "" when none is stored.
			 RequestVo requestVo = new RequestVo();
			 HashMap<String, String> params = new HashMap<String, String>();
			 params.put("userId", sp.getString("userId", ""));
			 // Type "1" is the default and is replaced by "2" only for the collect tag.
			 params.put("type","1");
			 params.put("workId", detailWorkVo.getWorkId());
	
			 if (tag == 0) {
				 requestVo.requestUrl = "/WorkSupport/addSupport/";
			 }else if (tag == 1) {
				 requestVo.requestUrl = "/WorkSupport/cancelSupport/";
			 }else if (tag == 2) {
				 params.put("type","2");
				 requestVo.requestUrl = "/WorkCollect/addCollect/";
			 }
			 requestVo.context=this;
			 requestVo.requestDataMap=params;
			 // Without a network only the no-network dialog is shown and nothing is sent.
			 if (NetUtil.hasNetwork(this)) {
				 	// onPre shows a progress dialog; onPost dismisses it and handles the response
				 	// string.
				 	NetTask<String> netTask = new NetTask<String>(false, this) {
				 		private CustomProgressDialog showProgressDialog;
						@Override
						protected void onPre() {
							showProgressDialog = CommonUtil
									.showProgressDialog(ImagePagerActivity.this);
							showProgressDialog.show();
						}
						@Override
						protected void onPost(String result) {
							if (showProgressDialog != null) {
								showProgressDialog.dismiss();
							}
							// A null or blank response shows the back_null_note toast and changes
							// nothing.
							if (null != result && !"".equals(result.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									// The value is unused, but a reply without a data key throws
									// here, skips the status check and leaves the screen
									// unchanged.
									jsonObject.getString("data");
									String status = jsonObject.getString("status");
									// On status "200" the count text is read, changed by one and
									// written back, e.g. "12" becomes "13" for an added support.
									if ("200".equals(status)) {
										Drawable drawable;
										if (tag == 0) {
											sup = true;//点赞了返回true
											String supportNum = tv_support.getText().toString();
											int i =Integer.parseInt(supportNum);
											i+=1;
											tv_support.setText(i+"");
											drawable =getResources().getDrawable(R.drawable.icon__dz_selected);
											drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
											// Recording "1" makes the support click handler ignore
											// later taps.
											detailWorkVo.setSupporStatus("1");
											tv_support.setCompoundDrawables(drawable,null,null,null);
										}else if (tag == 1) {
											// The cancel branch lowers the count and restores the
											// plain icon and status "0", so support can be sent
											// again.
											String supportNum = tv_support.getText().toString();
											int i = Integer.parseInt(supportNum);
											i-=1;
											tv_support.setText(i+"");
											drawable = getResources().getDrawable(R.drawable.icon__dianz);
											drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
											tv_support.setCompoundDrawables(drawable,null,null,null);
											detailWorkVo.setSupporStatus("0");
										}else if (tag == 2) {
											// Unlike support, detailWorkVo's collect status is
											// left as is, so a later collect click sends another
											// request.
											collection = true;//收藏了返回true
											String collectNum = tv_collect.getText().toString();
											int i = Integer.parseInt(collectNum);
											i+=1;
											tv_collect.setText(i+"");
											drawable = getResources().getDrawable(R.drawable.icon__sc_selected);
											drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
											tv_collect.setCompoundDrawables(drawable,null,null,null);
										}
									}else {
										// The error field holds JSON text that is parsed again for
										// errorMsg; a missing key throws and is only printed.
										String error = jsonObject.getString("error");
										JSONObject jsonError = new JSONObject(error);
										String errorMsg = jsonError.getString("errorMsg");
										if (null != error) {
											CommonUtil.showToast(ImagePagerActivity.this, errorMsg, Toast.LENGTH_SHORT);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								CommonUtil.showToast(ImagePagerActivity.this, R.string.back_null_note, Toast.LENGTH_SHORT);
							}
						}
					};
					netTask.execute(requestVo);
			 	} else {
			 		CommonUtil.showInfoDialogNoNetwork(ImagePagerActivity.this, null, null);
             }
	}
  
 
  // 返回键：带回点赞和收藏结果后关闭
  @Override  
  public boolean onKeyDown(int keyCode, KeyEvent event) {  
      // The hardware back key returns the same result as btn_back and consumes the event; other
      // keys get the default handling.
      if (keyCode == KeyEvent.KEYCODE_BACK) {  
    	  Intent intent = new Intent();
  		  intent.putExtra("sup", sup);
  		  intent.putExtra("collection", collection);
  		  setResult(RESULT_OK, intent);
  		  finish();
          return true;  
      }  
      return super.onKeyDown(keyCode, event);  
  } 
		
	
}
