/*
 * Shows account details as three pages in a pager that ignores swipes, so only the three tab
 * labels change the page. account_go opens page 0, account_go_shop opens page 1 and account_in
 * opens page 2, matching the order in which onCreate adds the fragments. Each tab click recolours
 * the labels: the chosen one gets a blue underline and blue text, the other two get a grey
 * underline and dark text. The pager then jumps to that page without animation, and the adapter
 * serves the fragments built once in onCreate.
 */
package com.evnenor.phone.customer.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.fragment.AccountGoFragment;
import com.evnenor.phone.customer.fragment.AccountGoShopFragment;
import com.evnenor.phone.customer.fragment.AccountInFragment;
import com.evnenor.phone.customer.view.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 账户明细页面
 *
 */
@SuppressLint("ResourceAsColor")
public class AccountActivity extends BaseActivity implements OnClickListener{
	private FragmentManager supportFragmentManager;
	private NoScrollViewPager list_account;
	public TextView account_user_money;
	private View account_back;
	private TextView account_in;
	private TextView account_go_shop;
	private TextView account_go;

	@SuppressWarnings("static-access")
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fetched before the adapter below is built, because the adapter needs the manager.
		supportFragmentManager = getSupportFragmentManager();
		initUI();
		initListeners();
		
		// 动态创建Fragment
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(new AccountGoFragment());
		list.add(new AccountGoShopFragment());
		list.add(new AccountInFragment());
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(supportFragmentManager, list);
		// The pager keeps up to three neighbours alive on each side of the current page. With
		// three pages, no fragment is torn down when the user switches tabs.
		list_account.setOffscreenPageLimit(3);
		list_account.setAdapter(adapter);
		// false skips the scroll animation, and page 0 is the account_go page.
		list_account.setCurrentItem(0, false);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_back:
			this.finish();
			this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);// 左右进入
			break;
		case R.id.account_go://支出
			
			// setCompoundDrawables draws a drawable with its current bounds, so each drawable is
			// sized to its minimum width and height before it is attached. With unset bounds the
			// size is empty and nothing is drawn.
			Drawable go = getResources().getDrawable(
					R.drawable.line_long);
			go.setBounds(0, 0, go.getMinimumWidth(),
					go.getMinimumHeight());
			// A single line_long instance serves as the underline of both inactive tabs.
			account_in.setCompoundDrawables(null, null, null,
					go);
			account_in.setTextColor(getResources().getColor(
					R.color.black_333333));
			
			go.setBounds(0, 0, go.getMinimumWidth(),
					go.getMinimumHeight());
			account_go_shop.setCompoundDrawables(null, null, null,
					go);
			account_go_shop.setTextColor(getResources().getColor(
					R.color.black_333333));
			
			Drawable assess_notcomment = getResources()
					.getDrawable(R.drawable.line_blue);
			assess_notcomment.setBounds(0, 0,
					assess_notcomment.getMinimumWidth(),
					assess_notcomment.getMinimumHeight());
			account_go
					.setCompoundDrawables(null, null, null,
							assess_notcomment);
			account_go.setTextColor(getResources().getColor(
					R.color.blue_3f51b5));

			// Page 0 holds AccountGoFragment.
			list_account.setCurrentItem(0, false);
			break;
		case R.id.account_go_shop://支出
			
			Drawable to = getResources().getDrawable(
					R.drawable.line_long);
			to.setBounds(0, 0, to.getMinimumWidth(),
					to.getMinimumHeight());
			account_in.setCompoundDrawables(null, null, null,
					to);
			account_in.setTextColor(getResources().getColor(
					R.color.black_333333));
			
			to.setBounds(0, 0, to.getMinimumWidth(),
					to.getMinimumHeight());
			account_go.setCompoundDrawables(null, null, null,
					to);
			account_go.setTextColor(getResources().getColor(
					R.color.black_333333));
			
			Drawable assess_up = getResources().getDrawable(
					R.drawable.line_blue);
			assess_up
					.setBounds(0, 0, assess_up.getMinimumWidth(),
							assess_up.getMinimumHeight());
			account_go_shop.setCompoundDrawables(null, null, null,
					assess_up);
			account_go_shop.setTextColor(getResources().getColor(R.color.blue_3f51b5));
			
			// Page 1 holds AccountGoShopFragment.
			list_account.setCurrentItem(1, false);
			break;
		case R.id.account_in:
			
			Drawable in = getResources().getDrawable(R.drawable.line_long);
			in.setBounds(0, 0, in.getMinimumWidth(), in.getMinimumHeight());
			account_go.setCompoundDrawables(null, null, null, in);
			in.setBounds(0, 0, in.getMinimumWidth(), in.getMinimumHeight());
			account_go_shop.setCompoundDrawables(null, null, null, in);
			account_go_shop.setTextColor(getResources().getColor(R.color.black_333333));
			account_go.setTextColor(getResources().getColor(R.color.black_333333));
			
			Drawable order_details_all = getResources().getDrawable(
					R.drawable.line_blue);
			order_details_all.setBounds(0, 0,
					order_details_all.getMinimumWidth(),
					order_details_all.getMinimumHeight());
			account_in.setCompoundDrawables(null, null, null,
					order_details_all);
			account_in.setTextColor(getResources()
					.getColor(R.color.blue_3f51b5));

			// Page 2 holds AccountInFragment.
			list_account.setCurrentItem(2, false);
			break;
		default:
			break;
		}

	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_account);
		account_user_money = (TextView) findViewById(R.id.account_user_money);
		list_account = (NoScrollViewPager) findViewById(R.id.account_viewpager);
		account_back = findViewById(R.id.account_back);
		account_go = (TextView)findViewById(R.id.account_go);
		account_go_shop = (TextView)findViewById(R.id.account_go_shop);
		account_in = (TextView)findViewById(R.id.account_in);
	}
	
	@Override
	protected void initListeners() {
		account_back.setOnClickListener(this);
		account_in.setOnClickListener(this);
		account_go.setOnClickListener(this);
		account_go_shop.setOnClickListener(this);
	}
	
	// 添加自定义的适配器
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * The list passed in here is stored as given, so getCount and getItem read that same list.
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
			// FragmentPagerAdapter calls this only when the fragment manager does not yet hold a
			// fragment for the position. After that, the fragment is reused from the manager.
			return fragmentsList.get(position);
		}

		// 沿用默认的位置计算
		@Override
		public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, so notifyDataSetChanged never replaces a
			// page that already exists.
			return super.getItemPosition(object);
		}
	}
}
