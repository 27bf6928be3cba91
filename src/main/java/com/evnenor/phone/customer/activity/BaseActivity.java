/*
 * Base class for the app's screens. onCreate opens the private "sp_store" preferences and keeps
 * the application context. It then either sends the user to the launch activity or registers the
 * screen with ActivityManager. The screens here call super.onCreate first and then their own
 * initUI and initListeners, which load the layout and attach the clicks. Four helpers switch one
 * shared progress overlay between the loading, error, no-content and done states, and getResources
 * resets the resource configuration to defaults every time it is read.
 */
package com.evnenor.phone.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.ralvaro.magic_hair.activitymanager.ActivityManager;

public abstract class BaseActivity extends FragmentActivity implements
		OnClickListener {
	protected SharedPreferences sp;
	protected Context context;
	protected ActivityManager activityManager = null;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences are opened before the state check, so sp is set even when this activity
		// finishes at once.
		sp = getSharedPreferences("sp_store", Context.MODE_PRIVATE);

		context = this.getApplicationContext();
		// When the application state is empty, the app's launch activity is started with CLEAR_TOP
		// and this activity finishes; activityManager then stays unset.
		if(TextUtils.isEmpty(MyApplication.getInstance().getMyState())){
			Intent i = getBaseContext().getPackageManager()
		            .getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(i);
			// finish() only schedules the close, so a subclass's onCreate still runs its own code
			// after this returns.
			finish();
		}else{
			// Requested here, before any subclass calls setContentView in initUI.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			activityManager = ActivityManager.getInstance();
			// 把管理的加在ActivityManager中
			activityManager.pushActivity(this);
			setTranslucentStatus();
		}
	}

	private void setTranslucentStatus() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected abstract void initUI();

	protected abstract void initListeners();

	/**
	 * Error state: an opaque white background covers the content, the spinner is hidden, the retry
	 * view is shown and the message is hidden.
	 */
	protected void requestError(View app_progressbar_layout,
			View app_progressbar, View app_toast, View app_defeat_toast) {
		app_progressbar_layout.setBackgroundColor(getResources().getColor(
				R.color.white));
		app_progressbar_layout.setVisibility(View.VISIBLE);
		app_progressbar.setVisibility(View.INVISIBLE);
		app_defeat_toast.setVisibility(View.VISIBLE);
		app_toast.setVisibility(View.INVISIBLE);

	}
	/**
	 * Same as the error state, except that the given text is shown in place of the retry view.
	 */
	protected void requestNoContent(View app_progressbar_layout,
			View app_progressbar, TextView app_toast, View app_defeat_toast, String content) {
		app_progressbar_layout.setBackgroundColor(getResources().getColor(
				R.color.white));
		app_progressbar_layout.setVisibility(View.VISIBLE);
		app_progressbar.setVisibility(View.INVISIBLE);
		app_defeat_toast.setVisibility(View.INVISIBLE);
		app_toast.setVisibility(View.VISIBLE);
		app_toast.setText(content);

	}
	

	/**
	 * GONE removes the overlay from the layout entirely, unlike INVISIBLE, which still takes up
	 * space.
	 */
	protected void requestComplete(View app_progressbar_layout,
			View app_progressbar, TextView app_toast, View app_defeat_toast) {
		app_progressbar_layout.setVisibility(View.GONE);
		app_progressbar.setVisibility(View.INVISIBLE);
		app_defeat_toast.setVisibility(View.VISIBLE);
		app_toast.setVisibility(View.VISIBLE);

	}
	/**
	 * Loading state: the background is transparent so the page behind stays visible while the
	 * spinner runs.
	 */
	protected void requesting(View app_progressbar_layout,
			View app_progressbar, TextView app_toast, View app_defeat_toast) {
		app_progressbar_layout.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		app_progressbar_layout.setVisibility(View.VISIBLE);
		app_progressbar.setVisibility(View.VISIBLE);
		app_defeat_toast.setVisibility(View.INVISIBLE);
		app_toast.setVisibility(View.INVISIBLE);
	}
	
	 /**
	  * Each call replaces every configuration field, font scale included, with its default, so
	  * text ignores the system font-size setting. The helpers above trigger this on every
	  * getColor.
	  */
	 @Override
	 public Resources getResources() {//还原字体
	   Resources res = super.getResources();
	   Configuration config=new Configuration();   
	   config.setToDefaults();   
	   res.updateConfiguration(config,res.getDisplayMetrics() );
	   return res;
	 }
}
