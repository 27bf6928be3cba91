/*
 * Shows the user's hairstyle entries as a full-screen swipeable pager of pictures, with the
 * current entry's shop, time, designer and remarks. Three parallel lists (picture URLs, entry ids,
 * entry objects) are indexed by pager position and must stay aligned, because delete and edit
 * change them at the current index. Tapping a picture toggles animated top and bottom toolbars.
 * Opening the edit screen, sharing and server-side deletion start from the toolbars. Any
 * successful edit or delete sets a flag so that leaving the screen returns RESULT_OK to the
 * caller.
 */
package com.evnenor.phone.work;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.activity.UploadPicActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.ModeVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.evnenor.phone.designer.utils.ShareUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModePagerActivity extends FragmentActivity implements
		View.OnClickListener {

	private HackyViewPager mPager;
	private ImagePagerAdapter mAdapter;
	private TextView indicator;
	/**
	 * Picture URLs as received in the intent; unlike urlList, this array keeps its original order
	 * and length after deletions.
	 */
	private String[] urls;

	/**
	 * Backs the adapter directly, so removing from it here changes what the adapter counts and
	 * loads.
	 */
	private List<String> urlList;
	private List<String> imageList;

	/**
	 * Server ids, one per picture; the id at the current position is what delete() sends.
	 */
	private List<String> imageIdList;
	private RelativeLayout rl_top;
	private View ll_bottom;

	/**
	 * Entry details, one per picture, read by position for updateView and the edit screen.
	 */
	private ArrayList<ModeVo> modeVoList;

	/**
	 * True while the toolbars are shown; the touch callback and scroll listener read it to pick
	 * between hideTools and showTools.
	 */
	private boolean isShow = true;
	/**
	 * Distance in pixels, 50dp, that the top bar slides up when hidden.
	 */
	private int toolsHeight;

	/**
	 * Screen height minus 40 pixels, used as the slide distance that pushes the bottom bar off
	 * screen.
	 */
	private int hight;
	private String Urlstr;

	private Button btn_back;
	private TextView mode_time, mode_content, mode_desinger, mode_branchname,
			mode_delete,mode_header_text;

	private View mode_share;

	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Shared with every page fragment, so a tap on any picture flips the toolbar state for the
	 * whole screen.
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
	private int image_position;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Without the application state the screen cannot work, so the app's launch activity is
		// restarted on top and this one closes without building its views.
		if(TextUtils.isEmpty(MyApplication.getInstance().getMyState())){
			PackageManager pm=getBaseContext().getPackageManager();
			Intent  mainIntent=pm.getLaunchIntentForPackage(getBaseContext().getPackageName());
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			finish();
		}else{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mode_detail_pager);
		sp=getSharedPreferences("sp_store", Context.MODE_PRIVATE);
		isOperate=false;
		initUI();
		bindEvent();
    	// A saved position from a restored instance overrides the image_position extra that initUI
    	// read from the intent.
    	if (savedInstanceState != null) {  
    		image_position = savedInstanceState.getInt(STATE_POSITION);
    		}
    		// Runs after bindEvent has set the adapter; when the position differs from 0 the page
    		// listener fires and refreshes the indicator and details.
    		mPager.setCurrentItem(image_position);
		}
    }
		private void initUI() {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		hight = mDisplay.getHeight() - 40;
		toolsHeight = DipPx.dip2px(this, 50);
		// The intent must carry the URL and id arrays and the entry list with equal lengths, since
		// all three are indexed by the same pager position.
		image_position = getIntent().getIntExtra("image_position", 0);
		urls = getIntent().getStringArrayExtra("imagePathArrs");
		modeVoList = getIntent().getParcelableArrayListExtra("modeVoList");
		Urlstr = urls[0];
		String[] imageId = getIntent().getStringArrayExtra("imageId");
		imageIdList = new ArrayList<String>();
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and
		// delete() must remove from it.
		imageIdList.addAll(Arrays.asList(imageId));
		urlList = new ArrayList<String>();
		urlList.addAll(Arrays.asList(urls));

		mPager = (HackyViewPager) findViewById(R.id.pager);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_bottom = findViewById(R.id.ll_bottom);
		indicator = (TextView) findViewById(R.id.indicator);
		// The page counter is shown only while the toolbars are hidden, the reverse of the
		// toolbars' visibility.
		indicator.setVisibility(View.INVISIBLE);
		btn_back = (Button) findViewById(R.id.btn_back);
		mode_time = (TextView) findViewById(R.id.mode_time);
		mode_content = (TextView) findViewById(R.id.mode_content);
		mode_desinger = (TextView) findViewById(R.id.mode_desinger);
		mode_branchname = (TextView) findViewById(R.id.mode_branchname);
		mode_delete = (TextView) findViewById(R.id.mode_delete);
		mode_delete.setVisibility(View.VISIBLE);
		mode_header_text = (TextView) findViewById(R.id.mode_header_text);
		mode_header_text.setText("我的造型");
		mode_share = findViewById(R.id.mode_share);
		mode_share.setVisibility(View.VISIBLE);
	}

	private void bindEvent() {
		mode_delete.setOnClickListener(this);
		mode_share.setOnClickListener(this);
		mode_share.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		ll_bottom.setOnClickListener(this);
		// The adapter holds the same urlList instance, not a copy.
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urlList);
		mPager.setAdapter(mAdapter);
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager
				.getAdapter().getCount());
		// At this point the pager is still on item 0, so this shows the first entry until onCreate
		// moves to the requested position.
		updateView(modeVoList.get(mPager.getCurrentItem()));
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator,
						arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				// Indexes the original array, so after a deletion this points at the picture that
				// used to be at this position.
				Urlstr = urls[arg0];
				updateView(modeVoList.get(arg0));
				CommonUtil.log(ModePagerActivity.class,
						"modeVoList.get(arg0)=" + modeVoList.get(arg0));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Any start, settle or end of a swipe hides the toolbars so they do not cover the
				// picture while paging.
				if (isShow) {
					hideTools();
				}
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}
	/**
	 * 显示上下工具栏
	 */
	private void showTools() {
		indicator.setVisibility(View.INVISIBLE);
		isShow = true;
		// Slides the top bar from toolsHeight above its place back to its place; fillAfter keeps
		// it at the end position.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				-toolsHeight, 0);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		rl_top.startAnimation(translateAnimation);

		TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0,
				toolsHeight, 0);
		translateAnimation2.setInterpolator(new LinearInterpolator());
		translateAnimation2.setDuration(200);
		translateAnimation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_bottom.setVisibility(View.VISIBLE);
			}
		});
		// Made visible before the slide starts, since hideTools leaves it GONE and a gone view
		// would not show the animation.
		ll_bottom.setVisibility(View.VISIBLE);
		ll_bottom.startAnimation(translateAnimation2);

	}

	/**
	 * 隐藏上下工具栏
	 */
	private void hideTools() {
		indicator.setVisibility(View.VISIBLE);
		isShow = false;
		// Mirrors showTools: the top bar slides up by toolsHeight and stays there through
		// fillAfter.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
				-toolsHeight);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		rl_top.startAnimation(translateAnimation);

		// The bottom bar slides down by almost a full screen height and becomes GONE when the
		// slide ends, so it no longer takes clicks.
		TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 0,
				hight);
		translateAnimation2.setInterpolator(new LinearInterpolator());
		translateAnimation2.setDuration(200);
		ll_bottom.startAnimation(translateAnimation2);
		translateAnimation2.setAnimationListener(new Animation.AnimationListener() {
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
	 * Fills the four detail fields, using a fixed placeholder label for any value that is null or
	 * empty.
	 */
	public void updateView(ModeVo modeVo) {
		if(TextUtils.isEmpty(modeVo.getBranchName())){
			mode_branchname.setText("门店");
		}else{
			mode_branchname.setText(modeVo.getBranchName());
		}
		 
		if(TextUtils.isEmpty(modeVo.getAddTime())){
			mode_time.setText("时间");
		}else{
			mode_time.setText(modeVo.getAddTime());
		}
		
		if(TextUtils.isEmpty(modeVo.getDesignerName())){
			mode_desinger.setText("造型师");
		}else{
			mode_desinger.setText(modeVo.getDesignerName());
		}
		if(TextUtils.isEmpty(modeVo.getRemarks())){
			mode_content.setText("说点什么");
		}else{
			mode_content.setText(modeVo.getRemarks());
		
		}
		
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public List<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, List<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// An absent list counts as zero pages, not an error.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			// Each page gets its own fragment for one URL, wired to the shared tap callback.
			return ImageDetailFragment.newInstance(url, callBack,false);
		}

	}

	/**
	 * Set after a successful delete or edit; the back key, back button and last-item delete then
	 * return RESULT_OK so the caller knows its data changed.
	 */
	private boolean isOperate=false;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){  
		boolean isExit=true;
		// Back is handled here and always reports the key as consumed; other keys go to the
		// default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(isOperate){
				Intent intent=new Intent();
				setResult(RESULT_OK,intent);
				setIntent(intent);
			}
			finish();
		}else{
			isExit=super.onKeyDown(keyCode, event);
		}
		return isExit;
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bottom:
			// Opens the upload screen in edit mode for the current entry; the changed entry comes
			// back through onActivityResult.
			Intent intentEdit = new Intent(getApplicationContext(),UploadPicActivity.class);
			intentEdit.putExtra("isEdit", true);
			intentEdit.putExtra("currentMode", modeVoList.get(mPager.getCurrentItem()));
			startActivityForResult(intentEdit, REQUEST_FOR_UPDATE_MODE);
			break;
		case R.id.btn_back:
			if(isOperate){
				Intent intent=new Intent();
				setResult(RESULT_OK,intent);
				setIntent(intent);
			}
			finish();
			break;
		case R.id.mode_share:
			// The shown page's picture: urls is not shifted when a page is deleted.
			Urlstr = urlList.get(mPager.getCurrentItem());
			if (!(Urlstr == null || Urlstr.equals(""))) {
				ShareUtils.Share(this, Urlstr);
			} else {
				Toast.makeText(this, "分享链接为空，请检查", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.mode_delete:
			// Deletion runs only after the user confirms in the dialog.
			Dialogs.showDialog(this, "删除提示", "确定要删除该造型吗",
					new Dialogs.DialogClickListener() {
						@Override
						public void cancel() {
						}
						@Override
						public void confirm() {

							delete();
						}
					});
			break;
		default:
			break;
		}
	}

	private void delete() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends the id of the page on screen when the request is built.
		map.put("id", imageIdList.get(mPager.getCurrentItem()));
		vo.requestUrl = "/HairstyleDisplay/deleteStyle/";
		vo.context = this;
		vo.requestDataMap = map;
		if (NetUtil.hasNetwork(this)) {
			new NetTask<String>(false, this) {
				private CustomProgressDialog showProgressDialog;
				@Override
				protected void onPre() {
					showProgressDialog = CommonUtil
							.showProgressDialog(ModePagerActivity.this);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {
					// The dialog is dismissed before the result is read, so it closes on failure
					// as well.
					if (showProgressDialog != null) { // 判断弹出框是否已经消失，若没有消失则先消失再去加载画面
						showProgressDialog.dismiss();
					}
					if (result != null && !"".equals(result.trim())) {
						try {
							JSONObject json = new JSONObject(result);
							// getString throws JSONException when "status" is absent, and the
							// catch leaves the lists untouched, as does a status other than 200.
							String status = json.getString("status");
							if (!"200".equals(status)) {
								CommonUtil.showToast(ModePagerActivity.this, "删除失败,请重试", Toast.LENGTH_SHORT);
								return;
							}
							isOperate=true;
							int positon = mPager.getCurrentItem();
							CommonUtil.log(ModePagerActivity.class,
									"positon       " + positon);
							
							// The same index is removed from all three lists, keeping them
							// aligned.
							imageIdList.remove(positon);
							urlList.remove(positon);
							modeVoList.remove(positon);
							
							mAdapter.notifyDataSetChanged();
							// With no entries left the screen closes and reports the change.
							if (urlList.size() == 0) {
								if(isOperate){
									Intent intent=new Intent();
									setResult(RESULT_OK,intent);
									setIntent(intent);
								}
								finish();
							} else if (positon < urlList.size()) {
								mAdapter = new ImagePagerAdapter(
										getSupportFragmentManager(), urlList);
								mPager.setAdapter(mAdapter);
								mPager.setCurrentItem(positon);
								CharSequence text = getString(
										R.string.viewpager_indicator,
										positon + 1, mPager.getAdapter()
												.getCount());
								indicator.setText(text);
								updateView(modeVoList.get(mPager.getCurrentItem()));
							} else {
								// The deleted page was the last one, for example index 4 of five,
								// so the view moves back to index 3, the new last page.
								mPager.setCurrentItem(positon - 1);
								updateView(modeVoList.get(mPager
										.getCurrentItem()));

							}
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtil.showToast(ModePagerActivity.this,
									R.string.back_null_note, Toast.LENGTH_SHORT);
						}
					} else {
						// An empty or blank response is treated like a parse error and leaves the
						// lists unchanged.
						CommonUtil.showToast(ModePagerActivity.this,
								R.string.back_null_note, Toast.LENGTH_SHORT);
					}

				}
			}.execute(vo);
		} else {
			CommonUtil.showInfoDialogNoNetwork(this, null, null);
		}
	}
 /**
  * Request code for the edit screen started from the bottom bar.
  */
 public static final int REQUEST_FOR_UPDATE_MODE = 1;
	private SharedPreferences sp;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		// Only a RESULT_OK that carries an updated entry changes anything; the request code is not
		// checked.
		if (resultCode == RESULT_OK) {
			ModeVo modeVo=arg2.getParcelableExtra("updateModeVo");
			if(modeVo!=null){
				// Replaces the entry at the current position in place, so the list keeps its
				// length and stays aligned with the URL and id lists.
				modeVoList.remove(mPager.getCurrentItem());
				modeVoList.add(mPager.getCurrentItem(), modeVo);
				updateView(modeVo);
				isOperate=true;
			}
			super.onActivityResult(requestCode, resultCode, arg2);
		}
	}

}
