package com.evnenor.phone.boss.mjj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.customer.aewagb.R;

/**
 * 添加标签：把输入的标签文字作为 "data" 返回
 */
public class MJJTagAddActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_tag_add);
		et_tag = (EditText) findViewById(R.id.et_tag);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			String tag = et_tag.getText().toString().trim();
			if (TextUtils.isEmpty(tag)) {
				ToastUtil.show(this, "请输入标签");
				return;
			}
			// 详情页按逗号拆分 "标签,x,y"，标签里不能有逗号
			if (tag.contains(",")) {
				ToastUtil.show(this, "标签不能含有逗号");
				return;
			}
			Intent data = new Intent();
			data.putExtra("data", tag);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}
