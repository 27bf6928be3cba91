/*
 * Shows the user's collections as two pages in a pager that ignores swipes. store_length_button
 * opens page 0, which is CollectionWorkFragment, and store_good_button opens page 1, which is
 * CollectionDesingerFragment. Each tab click gives the chosen label a blue underline and blue
 * text, turns the other one grey with dark text, and jumps to the page without animation. onCreate
 * reads the stored userId, lays out the views, and attaches the clicks through setListener. It
 * then hands the two fragments to an adapter that serves them by position.
 */
package com.evnenor.phone.customer.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnenor.phone.customer.adapter.OrderLastHistoryAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.fragment.CollectionDesingerFragment;
import com.evnenor.phone.customer.fragment.CollectionWorkFragment;
import com.evnenor.phone.customer.view.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 收藏页面（作品、设计师）
 *
 */
@SuppressLint("ResourceAsColor")
public class CollectionActivity extends BaseActivity {
	private View desinger_back;
	private String city = "";
	private String[] cityArrays;
	private PopupWindow pop;
	private String userId;
	Handler handler = new Handler();
	private NoScrollViewPager collection_viewpager;
	private FragmentManager supportFragmentManager;
	private OrderLastHistoryAdapter adapter;
	private TextView store_good_button;
	private TextView store_length_button;
	private NoScrollViewPager designer_viewpager;
	private String type="2";

	@SuppressWarnings("static-access")
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// sp was opened by BaseActivity.onCreate, which runs first, and a missing key yields an
		// empty string.
		userId = sp.getString("userId", "");
		supportFragmentManager = getSupportFragmentManager();
		initUI();
		initListeners();

		// 动态创建Fragment
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(new CollectionWorkFragment());
		list.add(new CollectionDesingerFragment());
		
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(supportFragmentManager, list);
		// No offscreen limit is set here. ViewPager's default of one page on each side already
		// keeps both pages alive.
		collection_viewpager.setAdapter(adapter);
		collection_viewpager.setCurrentItem(0, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.desinger_back:
			this.finish();
			this.overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.store_length_button:
			// setCompoundDrawables uses the drawable's own bounds, so each underline is first
			// sized to its minimum dimensions. Unset bounds are empty and draw nothing.
			Drawable deportation = getResources().getDrawable(
					R.drawable.line_long);
			deportation.setBounds(0, 0, deportation.getMinimumWidth(),
					deportation.getMinimumHeight());
			store_good_button.setCompoundDrawables(null, null, null,
					deportation);
			store_good_button.setTextColor(getResources().getColor(
					R.color.black_333333));

			Drawable can_assess = getResources().getDrawable(
					R.drawable.line_blue);
			can_assess.setBounds(0, 0, can_assess.getMinimumWidth(),
					can_assess.getMinimumHeight());
			store_length_button
					.setCompoundDrawables(null, null, null, can_assess);
			store_length_button.setTextColor(getResources().getColor(
					R.color.blue_3f51b5));

			// Page 0 is CollectionWorkFragment, the first fragment added in onCreate.
			collection_viewpager.setCurrentItem(0, false);
			break;
		case R.id.store_good_button:

			Drawable deportation1 = getResources().getDrawable(
					R.drawable.line_long);
			deportation1.setBounds(0, 0, deportation1.getMinimumWidth(),
					deportation1.getMinimumHeight());
			store_length_button.setCompoundDrawables(null, null, null,
					deportation1);

			Drawable can_assess1 = getResources().getDrawable(
					R.drawable.line_blue);
			store_length_button.setTextColor(getResources().getColor(
					R.color.black_333333));
			can_assess1.setBounds(0, 0, can_assess1.getMinimumWidth(),
					can_assess1.getMinimumHeight());
			store_good_button.setCompoundDrawables(null, null, null,
					can_assess1);
			store_good_button.setTextColor(getResources().getColor(
					R.color.blue_3f51b5));

			// Page 1 is CollectionDesingerFragment.
			collection_viewpager.setCurrentItem(1, false);

			break;
		default:
			break;
		}
	}
	
	/**
	 * initUI must have found all three views before this runs. onCreate calls initListeners, which
	 * calls this, after initUI.
	 */
	private void setListener(){
		desinger_back.setOnClickListener(this);
		store_length_button.setOnClickListener(this);
		store_good_button.setOnClickListener(this);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_collection);
		collection_viewpager = (NoScrollViewPager) findViewById(R.id.collection_viewpager);
		store_length_button = (TextView) findViewById(R.id.store_length_button);
		store_good_button = (TextView) findViewById(R.id.store_good_button);
		desinger_back = findViewById(R.id.desinger_back);
	}

	@Override
	protected void initListeners() {
		setListener();
	}

	// 添加自定义的适配器
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * The list passed in here is stored as given, and getCount and getItem read it directly.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}

		// 页面数量
		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		// 获得某一项的Fragment
		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		// 沿用默认的位置计算
		@Override
		public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, so existing pages stay in place after
			// notifyDataSetChanged.
			return super.getItemPosition(object);
		}
	}
}
