/*
 * Maps a paged reply to a PageVo of OrderConfigInfoVo. On status "200", fastjson turns the
 * "pageItems" array inside "data" into the list, and the paging and sort fields are copied next to
 * it. Any other status posts the raw "error" text as a toast to the handler and returns null.
 * Empty or blank input gives null without a message.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.OrderConfigInfoVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderServiceParser extends
		BaseParser<PageVo<OrderConfigInfoVo>> {
	private Context context = null;
	/**
	 * This handler receives the toast Runnable so that the toast runs on its thread.
	 */
	private Handler handler;

	public OrderServiceParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public PageVo<OrderConfigInfoVo> parseJSON(String json) throws JSONException {
		PageVo<OrderConfigInfoVo> pageVo = null;
		if (json != null && !"".equals(json.trim())) {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			// The error branch leaves pageVo null, and that null is what the caller receives.
			if (!"200".equals(status)) {
				String error = jsonObject.getString("error");
				if (error != null) {
					handler.post(new Runnable() {
						public void run() {
							CommonUtil.showToast(context, error,
									Toast.LENGTH_SHORT);
						}
					});
				}
			} else {
				pageVo = new PageVo<OrderConfigInfoVo>();
				JSONObject jsonLogin = new JSONObject(json);
				String data = jsonLogin.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				// The four counts arrive as strings and are parsed with Integer.parseInt.
				// "pageSize":"10" and "totalResult":"0" give 10 and 0. A missing key throws
				// JSONException, and non-numeric text throws NumberFormatException.
				String pageNo = jsonObject2.getString("pageNo");
				String pageSize = jsonObject2.getString("pageSize");
				String totalPage = jsonObject2.getString("totalPage");
				String totalResult = jsonObject2.getString("totalResult");
				String orderBy = jsonObject2.getString("orderBy");
				String order = jsonObject2.getString("order");
				String pageItems = jsonObject2.getString("pageItems");
				List<OrderConfigInfoVo> movieArr = JSON.parseArray(pageItems,
						OrderConfigInfoVo.class);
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
