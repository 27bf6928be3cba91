/*
 * Reuses MyHairShopActivity's list screen for orders, supplying only the title, the
 * Config.BILL_ALL_URL endpoint and how each item fills its row.
 */
package com.evnenor.phone.designer.bughair;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.Config;

/**
 * 我的订单：订单号、下单时间和金额
 */
public class BillActivity extends MyHairShopActivity {

	@Override
	protected String getTitleText() {
		return "我的订单";
	}

	@Override
	protected String getUrl() {
		return Config.BILL_ALL_URL;
	}

	@Override
	protected void fillRow(JSONObject item, TextView name, TextView detail, View delete) {
		name.setText("订单号：" + item.getString("orderNo"));
		// The detail line reads the add time, two spaces, then the total after ¥, e.g. "<addTime>
		// ¥35".
		detail.setText(item.getString("addTime") + "  ¥" + item.getString("totalPrice"));
	}
}
