/*
 * Base for the hair editor screens: each instance is pushed to the shared ActivityManager when
 * created and removed when destroyed.
 */
package com.ralvaro.magic_hair.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evnenor.phone.customer.application.MyApplication;
import com.ralvaro.magic_hair.activitymanager.ActivityManager;

/**
 * 发型编辑各页面的基类。子类在onCreate中自己调用initUI和initListeners
 */
public abstract class BaseActivity extends Activity {
	/** 客户端共用的"sp_store"，登录信息也在这里 */
	protected SharedPreferences sp;
	protected ActivityManager activityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = MyApplication.getInstance().getSp();
		activityManager = ActivityManager.getInstance();
		activityManager.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removed only on destroy, so a finished activity stays registered until then.
		activityManager.removeActivity(this);
	}

	protected abstract void initUI();

	protected abstract void initListeners();
}
