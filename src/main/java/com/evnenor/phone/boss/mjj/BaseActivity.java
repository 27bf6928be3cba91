package com.evnenor.phone.boss.mjj;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 图片分享各界面的基类：界面自带标题栏，去掉系统标题
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
