/*
 * Shows the cart using the product list screen: the request flow is the same, with a different
 * title and address, and each row shows price × quantity and a delete button. Confirming the
 * delete dialog posts the row's cartId and the userId to the delete address. On a "200" status the
 * row's object is removed from the shared items list and the list is redrawn, and the empty view
 * appears once the last row is gone.
 */
package com.evnenor.phone.designer.bughair;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.HashMap;

/**
 * 购物车：商品、单价和数量，每行可删除
 */
public class ShopCarActivity extends MyHairShopActivity {

	@Override
	protected String getTitleText() {
		return "购物车";
	}

	@Override
	protected String getUrl() {
		return Config.ALL_CAR_PRODUCT_URL;
	}

	@Override
	protected void fillRow(final JSONObject item, TextView name, TextView detail, View delete) {
		name.setText(item.getString("productName"));
		detail.setText("¥" + item.getString("price") + " × " + item.getString("num"));
		// The view is made visible on each bind.
		delete.setVisibility(View.VISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialogs.showDialog(ShopCarActivity.this, "删除提示", "确定要从购物车删除该商品吗", new Dialogs.DialogClickListener() {
					@Override
					public void confirm() {
						// The request is sent only on confirm; cancel leaves the cart unchanged.
						delete(item);
					}

					@Override
					public void cancel() {
					}
				});
			}
		});
	}

	private void delete(final JSONObject item) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cartId", item.getString("cartId"));
		map.put("userId", sp.getString("userId", ""));
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = Config.CAR_DELETE_URL;
		if (!NetUtil.hasNetwork(this)) {
			CommonUtil.showInfoDialogNoNetwork(this, null, null);
			return;
		}
		// onPre is empty, so a delete shows no loading state and the list stays visible while the
		// request runs.
		new NetTask<String>(false, this) {
			@Override
			protected void onPre() {
			}

			@Override
			protected void onPost(String result) {
				try {
					if ("200".equals(JSON.parseObject(result).getString("status"))) {
						// Removes the object captured by the row, then redraws the list, and
						// switches to the empty view when none are left.
						items.remove(item);
						adapter.notifyDataSetChanged();
						CommonUtil.showToast(context, "已删除", Toast.LENGTH_SHORT);
						if (items.size() == 0) {
							showEmpty();
						}
						return;
					}
				} catch (Exception e) {
				}
				// Reached for a non-"200" status and for an unparsable reply; the cart is left as
				// it was.
				CommonUtil.showToast(context, "删除失败,请重试", Toast.LENGTH_SHORT);
			}
		}.execute(vo);
	}
}
