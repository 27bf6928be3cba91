package com.evnenor.phone.boss.mjj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.customer.aewagb.R;

/**
 * 搜索图片：输入标签，打开该标签的图片
 */
public class MJJSearch extends BaseActivity implements View.OnClickListener {

	private EditText et_keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_search);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_search:
			search();
			break;
		}
	}

	private void search() {
		String keyword = et_keyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.show(this, "请输入标签");
			return;
		}
		Intent intent = new Intent(this, MJJFiltratePhotosActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}
}
