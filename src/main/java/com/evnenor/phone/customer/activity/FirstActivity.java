/*
 * Shows a one-button screen; tapping the button opens HomeActivity and closes this screen.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evnenor.phone.customer.aewagb.R;

/**
 * 首次安装或升级后进入的引导页，点“立即体验”进入首页
 */
public class FirstActivity extends BaseActivity {
	private View btn_tiyan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_first);
		btn_tiyan = findViewById(R.id.btn_tiyan);
	}

	@Override
	protected void initListeners() {
		btn_tiyan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Finishing drops this screen from the back stack, so pressing back from HomeActivity does
		// not return here.
		startActivity(new Intent(getApplicationContext(), HomeActivity.class));
		finish();
	}
}
