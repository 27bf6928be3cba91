/*
 * Shows a swipeable full-screen preview of the images passed in the launching intent and lets the
 * user mark or unmark each one, up to nine. onCreate copies any saved selection back into the
 * intent before initUI reads the extras, so a recreated screen keeps the user's changes. bindEvent
 * then attaches a pager whose adapter builds one fragment per image, and a page listener that
 * keeps the counter text and select button in step with the current page. A tap on any image goes
 * through callBack to slide the top and bottom bars out or back in, tracked by isShow. Leaving by
 * the back key, the back button or the done button returns RESULT_OK with the selection, and
 * clickComplete tells which way the user left.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.photo.ImageItem;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片，并可选择或取消选择图片
 */
public class PriviewPagerActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Bundle keys that carry the current page and the selection across recreation.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String STATE_SELECT_LIST = "STATE_SELECT_LIST";
	private HackyViewPager mPager;
	private int image_position;
	private Button btn_back;
	private TextView indicator, mode_header_text;
	private ImagePagerAdapter mAdapter;
	private TextView btn_right;
	private ImageView bottom_select_button;
	private ArrayList<ImageItem> imageItemList;//将要显示的图片列表
	private ArrayList<ImageItem> imageItemSelectList;//要显示的图片中已经被选中的图片列表 

	/**
	 * h is 50 dp in pixels: how far the top bar slides either way, and the start offset of the
	 * bottom bar when it slides in.
	 */
	private int h;
	/**
	 * Display height minus 40 px: how far the bottom bar slides down when the bars are hidden.
	 */
	private int hight;
	//顶部布局
	private RelativeLayout rl_top;
	//底部布局
	private RelativeLayout ll_bottom;
	/**
	 * True while the bars are on screen; callBack reads it to choose between hiding and showing.
	 */
	private boolean isShow = true;
	private SharedPreferences sp;

	/**
	 * Handed to every page fragment in getItem, so a tap on any image toggles both bars.
	 */
	ImageDetailFragmentForPhoto.ImageTouchCallBack callBack = new ImageDetailFragmentForPhoto.ImageTouchCallBack() {

		@Override
		public void touch() {
			if (isShow) {
				hideTools();
			} else {
				showTools();
			}
		}
	};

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
			setContentView(R.layout.image_detail_pager_for_priview);
			sp = getSharedPreferences("sp_store", Context.MODE_PRIVATE);
			isOperate = false;
			if (savedInstanceState != null) {
				// initUI reads the selection only from the intent, so a saved selection must be
				// written into the intent first, or a recreated screen would show the selection it
				// was first opened with.
				ArrayList<ImageItem> savedSelectList = savedInstanceState.getParcelableArrayList(STATE_SELECT_LIST);
				if (savedSelectList != null) {
					getIntent().putParcelableArrayListExtra("imageItemSelectList", savedSelectList);
				}
			}
			initUI();
			bindEvent();

			// The saved page overrides the image_position that initUI read from the intent, so
			// this must run after initUI.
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
		mPager = (HackyViewPager) findViewById(R.id.pager);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_bottom = (RelativeLayout) findViewById(R.id.ll_bottom);
		indicator = (TextView) findViewById(R.id.indicator);
		btn_back = (Button) findViewById(R.id.btn_back);
		bottom_select_button = (ImageView) findViewById(R.id.bottom_select_button);
		btn_right = (TextView) findViewById(R.id.btn_right);
		mode_header_text = (TextView) findViewById(R.id.mode_header_text);
		mode_header_text.setText("我的预览");
		// 获取传递过来的参数
		image_position = getIntent().getIntExtra("image_position", 0);
		imageItemList = getIntent().getParcelableArrayListExtra("imageItemList");
		imageItemSelectList = getIntent().getParcelableArrayListExtra("imageItemSelectList");
		//第一项的 imageId 为 -1 时将其移除
		String imageId = imageItemList.get(0).getImageId();
		// A leading item whose id is "-1" is dropped and the position is moved back by one so it
		// still points at the same image: position 3 in [-1, a, b, c] becomes 2 in [a, b, c],
		// still c.
		if ("-1".equals(imageId)) {
			image_position--;
			imageItemList.remove(0);
		}
		if (imageItemList == null || imageItemList.size() == 0) {
			finish();
			return;
		}
		// A null or empty selection is replaced by a fresh list, so the later contains, add and
		// remove calls always have a list to work on.
		if (imageItemSelectList == null || imageItemSelectList.size() == 0) {
			imageItemSelectList = new ArrayList<ImageItem>();
		}
		// The done label shows the count, e.g. "完成(2)", and the button is enabled only when at
		// least one image is selected.
		btn_right.setText("完成" + "(" + imageItemSelectList.size() + ")");
		if (imageItemSelectList != null && imageItemSelectList.size() != 0) {
			btn_right.setEnabled(true);
		} else {
			btn_right.setEnabled(false);
		}
		// This sets the button for item 0; when onCreate then moves the pager to another page,
		// onPageSelected resets it for that page.
		if (imageItemSelectList.contains(imageItemList.get(0))) {
			bottom_select_button.setBackgroundResource(R.drawable.btn_choose_selected);
		} else {
			bottom_select_button.setBackgroundResource(R.drawable.btn_choose);
		}
	}

	private void bindEvent() {
		btn_back.setOnClickListener(this);
		bottom_select_button.setOnClickListener(this);
		btn_right.setOnClickListener(this);

		// The adapter gets this same list instance, so pager positions and indices into
		// imageItemList always match.
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageItemList);
		mPager.setAdapter(mAdapter);
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The counter is 1-based: page index 2 of 5 shows 3 and 5 in the
				// viewpager_indicator format.
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				// 更新选择按钮的状态
				if (imageItemSelectList.contains(imageItemList.get(arg0))) {
					bottom_select_button.setBackgroundResource(R.drawable.btn_choose_selected);
				} else {
					bottom_select_button.setBackgroundResource(R.drawable.btn_choose);
				}

			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the current page and selection so a recreated activity reopens with them.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
		// The selection is saved as well; onCreate puts it back into the intent before initUI
		// reads it.
		outState.putParcelableArrayList(STATE_SELECT_LIST, imageItemSelectList);
	}

	/**
	 * 显示顶部和底部导航栏
	 */
	private void showTools() {
		// The page counter is shown only while the bars are hidden, so its visibility is always
		// the reverse of the bars'.
		indicator.setVisibility(View.INVISIBLE);
		isShow = true;
		// The top bar slides from h above into place over 200 ms; fillAfter keeps each bar where
		// its animation ends.
		TranslateAnimation animation = new TranslateAnimation(0, 0, -h, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(true);
		rl_top.startAnimation(animation);
		// The bottom bar slides up from h below; it is made visible before the animation starts so
		// the slide can be seen.
		animation = new TranslateAnimation(0, 0, h, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// The bottom bar stays visible once its slide-in finishes.
			@Override
			public void onAnimationEnd(Animation animation) {
				ll_bottom.setVisibility(View.VISIBLE);
			}
		});
		ll_bottom.setVisibility(View.VISIBLE);
		ll_bottom.startAnimation(animation);
	}

	/**
	 * 隐藏顶部和底部导航栏
	 */
	private void hideTools() {
		indicator.setVisibility(View.VISIBLE);
		isShow = false;
		// The top bar slides up by h and stays there because of fillAfter.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -h);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(true);
		rl_top.startAnimation(animation);
		// The bottom bar is set to GONE at once, then animated down by hight; the listener sets
		// GONE again when the slide ends.
		ll_bottom.setVisibility(View.GONE);
		animation = new TranslateAnimation(0, 0, 0, hight);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(true);
		ll_bottom.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z;
		switch (keyCode) {
			// The back key returns the same result as the back button: the current selection with
			// clickComplete false.
			case KeyEvent.KEYCODE_BACK: {
				Intent intent = new Intent();
				intent.putExtra("clickComplete", false);
				intent.putParcelableArrayListExtra("imageItemSelectList", imageItemSelectList);
				setResult(RESULT_OK, intent);
				finish();
				z = true;
				break;
			}
			default:
				z = super.onKeyDown(keyCode, event);
				break;
		}
		return z;

	}

	/**
	 * Builds one image fragment per ImageItem path; as a state adapter it discards off-screen
	 * pages, so getItem may run again for the same position.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public List<ImageItem> imageItemList;

		public ImagePagerAdapter(FragmentManager fm, List<ImageItem> imageItemList) {
			super(fm);
			this.imageItemList = imageItemList;
		}

		@Override
		public int getCount() {
			return imageItemList == null ? 0 : imageItemList.size();
		}

		/**
		 * 销毁对象
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			String url = imageItemList.get(position).getImagePath();
			return ImageDetailFragmentForPhoto.newInstance(url, callBack, false);
		}
	}

	private boolean isOperate = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Done returns the selection with clickComplete true, so the caller can tell it apart
			// from going back.
			case R.id.btn_right: {
				Intent intent = new Intent();
				intent.putExtra("clickComplete", true);
				intent.putParcelableArrayListExtra("imageItemSelectList", imageItemSelectList);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			case R.id.btn_back: {
				Intent intent = new Intent();
				intent.putExtra("clickComplete", false);
				intent.putParcelableArrayListExtra("imageItemSelectList", imageItemSelectList);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			// Toggles the current page's item; contains and remove match items with
			// ImageItem.equals.
			case R.id.bottom_select_button:
				ImageItem imageItem = imageItemList.get(mPager.getCurrentItem());
				if (imageItemSelectList.contains(imageItemList.get(mPager.getCurrentItem()))) {
					// 从列表中删除
					bottom_select_button.setBackgroundResource(R.drawable.btn_choose);
					imageItemSelectList.remove(imageItem);
					btn_right.setText("完成" + "(" + imageItemSelectList.size() + ")");
					// When the last item is removed the done button is disabled; the add branch
					// enables it again.
					if (imageItemSelectList.size() == 0) {
						btn_right.setClickable(false);
						btn_right.setEnabled(false);
					}
				} else {
					// With nine already selected, adding is refused with a toast and nothing
					// changes; removing is never limited.
					if (imageItemSelectList.size() == 9) {
						Toast.makeText(this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					bottom_select_button.setBackgroundResource(R.drawable.btn_choose_selected);
					imageItemSelectList.add(imageItem);
					btn_right.setText("完成" + "(" + imageItemSelectList.size() + ")");
					btn_right.setClickable(true);
					btn_right.setEnabled(true);
				}
				break;
		}
	}

}
