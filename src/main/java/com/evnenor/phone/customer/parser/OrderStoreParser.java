/*
 * Reads a paged reply into a PageVo of OrderStoreVo. For status "200", the "data" object provides
 * the paging and sort fields, and fastjson maps its "pageItems" into the list. Any other status
 * returns null after posting the "error" text as a short toast to the handler. A null or blank
 * body returns null with no toast.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStoreParser extends BaseParser<PageVo<OrderStoreVo>> {
	private Context context = null;
	/**
	 * Posting through this handler lets the toast run on the handler's thread while parsing
	 * happens elsewhere.
	 */
	private Handler handler;

	public OrderStoreParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public PageVo<OrderStoreVo> parseJSON(String json) throws JSONException {
		PageVo<OrderStoreVo> pageVo = null;
		if (json != null && !"".equals(json.trim())) {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			// Status is matched as text, and only "200" reaches the data branch.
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
				pageVo = new PageVo<OrderStoreVo>();
				JSONObject jsonLogin = new JSONObject(json);
				String data = jsonLogin.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				// Each count must be numeric text for the Integer.parseInt calls below.
				// "pageNo":"2" and "totalPage":"2" mark the last page. Anything else throws
				// NumberFormatException, and a missing key throws JSONException.
				String pageNo = jsonObject2.getString("pageNo");
				String pageSize = jsonObject2.getString("pageSize");
				String totalPage = jsonObject2.getString("totalPage");
				String totalResult = jsonObject2.getString("totalResult");
				String orderBy = jsonObject2.getString("orderBy");
				String order = jsonObject2.getString("order");
				String pageItems = jsonObject2.getString("pageItems");
				List<OrderStoreVo> movieArr = JSON.parseArray(pageItems, OrderStoreVo.class);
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
