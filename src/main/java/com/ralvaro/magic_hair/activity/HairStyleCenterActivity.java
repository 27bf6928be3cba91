package com.ralvaro.magic_hair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evnenor.phone.customer.aewagb.R;
import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.adapter.HairDownloadedAdapter;
import com.ralvaro.magic_hair.adapter.HairInfoAdapter;
import com.ralvaro.magic_hair.api.HairInfo;
import com.ralvaro.magic_hair.api.HairPackage;
import com.ralvaro.magic_hair.style.HairstyleItem;
import com.ralvaro.magic_hair.style.HairstylePackage;
import com.ralvaro.magic_hair.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 发型中心：列出设备上的发型包。"使用"返回这个包("packageId")；点开一个包列出它的发型，
 * "体验"返回包和发型("packageId"、"style_id")
 */
public class HairStyleCenterActivity extends BaseActivity implements TitleBar.OnNavigationListener,
		HairInfoAdapter.HairInfoAdapterCallBack {

	private TitleBar mTitleBar;
	private GridView mPackageGrid;
	private GridView mStyleGrid;
	private View mEmptyView;
	private HairDownloadedAdapter mPackageAdapter;
	private HairInfoAdapter mStyleAdapter;
	private List<HairPackage> mPackages = new ArrayList<HairPackage>();
	private HairPackage mOpenedPackage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
		loadPackages();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.hair_style_center);
		mTitleBar = (TitleBar) findViewById(R.id.style_center_title_bar);
		mTitleBar.setTitle(R.string.style_center_title);
		mTitleBar.setPreBtnRes(R.drawable.icon_back);
		mPackageGrid = (GridView) findViewById(R.id.style_center_packages);
		mStyleGrid = (GridView) findViewById(R.id.style_center_styles);
		mEmptyView = findViewById(R.id.style_center_empty);
		mPackageAdapter = new HairDownloadedAdapter(this);
		mStyleAdapter = new HairInfoAdapter(this, this);
		mPackageGrid.setAdapter(mPackageAdapter);
		mStyleGrid.setAdapter(mStyleAdapter);
	}

	@Override
	protected void initListeners() {
		mTitleBar.setOnNavigationListener(this);
		mPackageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showStyles(mPackages.get(position));
			}
		});
	}

	/**
	 * 设备上的发型包转成列表用的对象
	 */
	private void loadPackages() {
		mPackages.clear();
		for (HairstylePackage pack : MagicHairApp.getHairPackageManager().getAllPackage()) {
			List<HairInfo> infos = new ArrayList<HairInfo>();
			for (HairstyleItem item : pack.getStyles()) {
				HairInfo info = new HairInfo();
				info.setHairId(item.getStyleId());
				info.setThumbnailAddress("file://" + item.getThumb());
				infos.add(info);
			}
			HairPackage hairPackage = new HairPackage();
			hairPackage.setContentId(pack.getPackageId());
			hairPackage.setName(pack.getPackageName());
			hairPackage.setPicAddress("file://" + pack.getThumb());
			hairPackage.setHairInfos(infos);
			mPackages.add(hairPackage);
		}
		mPackageAdapter.updateDate(mPackages);
		mEmptyView.setVisibility(mPackages.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void showStyles(HairPackage hairPackage) {
		mOpenedPackage = hairPackage;
		mStyleAdapter.updateDate(hairPackage.getHairInfos());
		mTitleBar.setTitle(hairPackage.getName());
		mPackageGrid.setVisibility(View.GONE);
		mStyleGrid.setVisibility(View.VISIBLE);
	}

	@Override
	public void click(int position) {
		Intent data = new Intent();
		data.putExtra("packageId", mOpenedPackage.getContentId());
		data.putExtra("style_id", mOpenedPackage.getHairInfos().get(position).getHairId());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 在发型列表时回到发型包列表，否则关闭
	 */
	@Override
	public void onPre() {
		if (mOpenedPackage != null) {
			mOpenedPackage = null;
			mTitleBar.setTitle(R.string.style_center_title);
			mStyleGrid.setVisibility(View.GONE);
			mPackageGrid.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	@Override
	public void onNext() {
	}

	@Override
	public void onBackPressed() {
		onPre();
	}
}
