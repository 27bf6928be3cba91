/*
 * Parses a paged reply into a PageVo of OrderVo. With status "200", the "data" object supplies the
 * page number, size, totals and sort fields, and fastjson maps its "pageItems" into the list. Any
 * other status returns null and posts the "error" text as a short toast through the handler. Null
 * or blank input returns null silently.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryParser extends BaseParser<PageVo<OrderVo>> {
	private Context context = null;
	/**
	 * Toasts go through this handler, so parseJSON can be called from a worker thread.
	 */
	private Handler handler;

	public OrderHistoryParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public PageVo<OrderVo> parseJSON(String json) throws JSONException {
		PageVo<OrderVo> pageVo = null;
		if (json != null && !"".equals(json.trim())) {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			// Only the string "200" counts as success.
			if (!"200".equals(status)) {
				String error = jsonObject.getString("error");
				if (error != null) {
					handler.post(new Runnable() {
						public void run() {
							CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
						}
					});
				}
			} else {
				pageVo = new PageVo<OrderVo>();
				JSONObject jsonLogin = new JSONObject(json);
				String data = jsonLogin.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				// Each count is read as text and parsed to an int below. For example,
				// "totalPage":"6" and "pageNo":"6" give the last page. A missing key throws
				// JSONException, and non-numeric text throws NumberFormatException.
				String pageNo = jsonObject2.getString("pageNo");
				String pageSize = jsonObject2.getString("pageSize");
				String totalPage = jsonObject2.getString("totalPage");
				String totalResult = jsonObject2.getString("totalResult");
				String orderBy = jsonObject2.getString("orderBy");
				String order = jsonObject2.getString("order");
				String pageItems = jsonObject2.getString("pageItems");
				List<OrderVo> movieArr = JSON.parseArray(pageItems, OrderVo.class);
				pageVo.setOrder(order);
				pageVo.setOrderBy(orderBy);
				pageVo.setPageItems(movieArr);
				pageVo.setPageNo(Integer.parseInt(pageNo));
				pageVo.setPageSize(Integer.parseInt(pageSize));
				pageVo.setTotalPage(Integer.parseInt(totalPage));
				pageVo.setTotalResult(Integer.parseInt(totalResult));
			}
		}
		return pageVo;
	}
}
