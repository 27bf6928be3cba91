/*
 * Lets the user pick a hairstyle: a grid of packages found on the device, and a style grid that
 * shows either the styles loaded from the server or those of one opened package. Picking a style
 * whose package is installed returns at once; otherwise the package zip is downloaded, handed to
 * the cache helper with mHandler, and the activity returns once the package manager can find it.
 * mStyles and mStylePackages stay index-aligned so a click position finds both the style and its
 * package.
 */
package com.ralvaro.magic_hair.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.evnenor.phone.customer.aewagb.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ralvaro.magic_hair.Config;
import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.adapter.HairDownloadedAdapter;
import com.ralvaro.magic_hair.adapter.HairInfoAdapter;
import com.ralvaro.magic_hair.api.HairInfo;
import com.ralvaro.magic_hair.api.HairPackage;
import com.ralvaro.magic_hair.concurrent.ThreadPoolManager;
import com.ralvaro.magic_hair.download.DownloadInfo;
import com.ralvaro.magic_hair.download.DownloadOperater;
import com.ralvaro.magic_hair.download.NotificationUtil;
import com.ralvaro.magic_hair.http.HairPackagesRequest;
import com.ralvaro.magic_hair.http.HttpManager;
import com.ralvaro.magic_hair.http.NetWorkException;
import com.ralvaro.magic_hair.style.HairStyleCacheHelper;
import com.ralvaro.magic_hair.style.HairstyleItem;
import com.ralvaro.magic_hair.style.HairstylePackage;
import com.ralvaro.magic_hair.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发型中心：上面是设备上的发型包，"使用"返回这个包("packageId")，点开一个包列出它的发型；
 * 下面是服务器上的发型。"体验"返回包和发型("packageId"、"style_id")，包还不在设备上时先下载安装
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
	/** 服务器上的发型包 */
	private List<HairPackage> mServerPackages = new ArrayList<HairPackage>();
	/** 发型表里的发型和各自所在的包 */
	private List<HairInfo> mStyles = new ArrayList<HairInfo>();
	/**
	 * Example: packages A with two styles and B with one give styles [a1, a2, b1] and packages [A,
	 * A, B].
	 */
	private List<HairPackage> mStylePackages = new ArrayList<HairPackage>();
	/**
	 * Null while the top level is shown; set while one package's styles are listed.
	 */
	private HairPackage mOpenedPackage;
	private HairStyleCacheHelper mCacheHelper;
	private DownloadOperater mDownloader;
	/** 下载中的包和要体验的发型 */
	private long mPendingPackageId = -1;
	/**
	 * -1 in mPendingPackageId means no download is running; the style id is only read while a
	 * package id is pending.
	 */
	private long mPendingStyleId = -1;

	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only success messages are handled, and none after the activity starts finishing.
			if (isFinishing() || msg.what != HairStyleCacheHelper.MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS) {
				return;
			}
			// A message carrying a DownloadInfo starts listing the packages again on a pool thread
			// with this handler passed along; any other success message reloads the grid.
			if (msg.obj instanceof DownloadInfo) {
				// 包在后台解压安装，装好后再列出设备上的包
				ThreadPoolManager.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						mCacheHelper.listHairStylePackages(mHandler);
					}
				});
			} else {
				loadPackages();
				// Returns the pending choice only once the package manager can find the downloaded
				// package.
				if (mPendingPackageId != -1 && MagicHairApp.getHairPackageManager().getPackage(mPendingPackageId) != null) {
					finishWith(mPendingPackageId, mPendingStyleId);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCacheHelper = new HairStyleCacheHelper(this);
		mDownloader = new DownloadOperater(this);
		initUI();
		initListeners();
		// Comes after initUI, because loadPackages fills the adapter and empty view created there.
		loadPackages();
		new LoadServerPackagesTask().execute();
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
				// position indexes mPackages, the list given to the package adapter.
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
		// The empty view shows when no package is installed.
		mEmptyView.setVisibility(mPackages.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 发型表列出这些包的发型
	 */
	private void setStyles(List<HairPackage> packages) {
		mStyles.clear();
		mStylePackages.clear();
		for (HairPackage pack : packages) {
			// Packages with no style list are skipped.
			if (pack.getHairInfos() != null) {
				for (HairInfo info : pack.getHairInfos()) {
					mStyles.add(info);
					mStylePackages.add(pack);
				}
			}
		}
		mStyleAdapter.updateDate(mStyles);
	}

	private void showStyles(HairPackage hairPackage) {
		mOpenedPackage = hairPackage;
		List<HairPackage> packages = new ArrayList<HairPackage>();
		packages.add(hairPackage);
		setStyles(packages);
		mTitleBar.setTitle(hairPackage.getName());
		// Hiding the package grid leaves only this package's styles; onPre restores it.
		mPackageGrid.setVisibility(View.GONE);
	}

	@Override
	public void click(int position) {
		HairPackage pack = mStylePackages.get(position);
		long styleId = mStyles.get(position).getHairId();
		// Installed packages return immediately. Otherwise a download starts only if none is
		// pending, so taps during a download are ignored until it succeeds or fails.
		if (MagicHairApp.getHairPackageManager().getPackage(pack.getContentId()) != null) {
			finishWith(pack.getContentId(), styleId);
		} else if (mPendingPackageId == -1) {
			mPendingPackageId = pack.getContentId();
			mPendingStyleId = styleId;
			download(pack);
		}
	}

	/**
	 * 下载发型包的zip，通知栏显示进度；下载好后解压安装
	 */
	private void download(final HairPackage pack) {
		final DownloadInfo info = new DownloadInfo();
		info.setPackageId(pack.getContentId());
		final String packName = String.valueOf(pack.getContentId());
		// Saved as the package id plus .zip under HAIR_PACKAGE_PATH; the same id string names the
		// package for installation.
		mDownloader.addLoadTask(pack.getSdFile(), Config.HAIR_PACKAGE_PATH + packName + ".zip", info, true,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						NotificationUtil.showMyDownLoadNotification(getApplicationContext(), pack.getName(),
								getString(R.string.style_center_downloading), (int) total, (int) current);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Hands the zip name and download info to the cache helper, with mHandler
						// to report back on.
						mCacheHelper.addLocalHairstylePackages(mHandler, packName, info);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						NotificationUtil.DeleteMyDownLoadNotification(getApplicationContext());
						// Clearing the pending package lets the user tap again to retry.
						mPendingPackageId = -1;
						Toast.makeText(HairStyleCenterActivity.this, R.string.style_center_download_failed, Toast.LENGTH_SHORT).show();
					}
				}, null);
	}

	private void finishWith(long packageId, long styleId) {
		Intent data = new Intent();
		data.putExtra("packageId", packageId);
		data.putExtra("style_id", styleId);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 在某个包的发型里时回到发型包和服务器的发型，否则关闭
	 */
	@Override
	public void onPre() {
		// From one package's styles this goes back to the server list; if the server load has not
		// finished, that list is empty.
		if (mOpenedPackage != null) {
			mOpenedPackage = null;
			mTitleBar.setTitle(R.string.style_center_title);
			setStyles(mServerPackages);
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
		// The back key takes the same two-level path as the title bar button.
		onPre();
	}

	/**
	 * 从服务器取发型包
	 */
	private class LoadServerPackagesTask extends AsyncTask<Void, Void, List<HairPackage>> {

		@Override
		protected List<HairPackage> doInBackground(Void... params) {
			try {
				return HttpManager.getInstance(HairStyleCenterActivity.this).requestForPlainTextWithArrayResp(
						new HairPackagesRequest(), HairPackage.class);
			} catch (NetWorkException e) {
				// Null tells onPostExecute that loading failed, and it shows a toast.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<HairPackage> result) {
			if (result == null) {
				Toast.makeText(HairStyleCenterActivity.this, R.string.hair_style_load_from_server_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			mServerPackages = result;
			// While a package is open its styles stay shown; onPre shows the server list later.
			if (mOpenedPackage == null) {
				setStyles(mServerPackages);
			}
		}
	}
}
