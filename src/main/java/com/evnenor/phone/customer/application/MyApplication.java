package com.evnenor.phone.customer.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.evnenor.phone.boss.mjj.bean.DeviceInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ralvaro.magic_hair.MagicHairApp;

/**
 * The app's Application: the shared "sp_store" preferences, the installed version, the screen
 * data the splash stores, the cached city list and the image loader.
 */
public class MyApplication extends Application {
	private static MyApplication instance;

	private SharedPreferences sp;
	private String version;
	private float density;
	private int widthPixels;
	private int heightPixels;
	/** "run" once the splash has started the app; empty after the process was re-created */
	private String myState;
	private DeviceInfo deviceInfo;
	private String[] cityArrays;
	private boolean changeUser;
	/** nothing locates the phone, so these stay 0 */
	private double latitude;
	private double longitude;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sp = getSharedPreferences("sp_store", Context.MODE_PRIVATE);
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		// The disc cache is UIL's default folder (the external cache dir) with MD5 file names.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build());
		MagicHairApp.init(this);
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public String getVersion() {
		return version;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public int getWidthPixels() {
		return widthPixels;
	}

	public void setWidthPixels(int widthPixels) {
		this.widthPixels = widthPixels;
	}

	public int getHeightPixels() {
		return heightPixels;
	}

	public void setHeightPixels(int heightPixels) {
		this.heightPixels = heightPixels;
	}

	public String getMyState() {
		return myState;
	}

	public void setMyState(String myState) {
		this.myState = myState;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String[] getCityArrays() {
		return cityArrays;
	}

	public void setCityArrays(String[] cityArrays) {
		this.cityArrays = cityArrays;
	}

	public void setChangeUser(boolean changeUser) {
		this.changeUser = changeUser;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
