/*
 * Builds a PageVo of OrderDesignerVo from a paged reply. When "status" is "200", the paging
 * numbers and sort fields of the "data" object are copied, and fastjson turns "pageItems" into the
 * item list. Any other status posts the raw "error" text as a toast to the handler and returns
 * null. A null or blank body yields null without a message.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDesigerParser extends
		BaseParser<PageVo<OrderDesignerVo>> {
	private Context context = null;
	/**
	 * The error toast is posted through this handler so that it shows on the handler's thread, not
	 * the parsing thread.
	 */
	private Handler handler;

	public OrderDesigerParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public PageVo<OrderDesignerVo> parseJSON(String json) throws JSONException {
		PageVo<OrderDesignerVo> pageVo = null;
		if (json != null && !"".equals(json.trim())) {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			// Non-success replies return null after the toast is posted, so callers must handle a
			// null page.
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
				pageVo = new PageVo<OrderDesignerVo>();
				JSONObject jsonLogin = new JSONObject(json);
				String data = jsonLogin.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				// All seven keys must be present or getString throws. The four counts go through
				// Integer.parseInt, so "pageNo":"1" and "totalResult":"8" become 1 and 8, and
				// non-numeric text throws NumberFormatException.
				String pageNo = jsonObject2.getString("pageNo");
				String pageSize = jsonObject2.getString("pageSize");
				String totalPage = jsonObject2.getString("totalPage");
				String totalResult = jsonObject2.getString("totalResult");
				String orderBy = jsonObject2.getString("orderBy");
				String order = jsonObject2.getString("order");
				String pageItems = jsonObject2.getString("pageItems");
				List<OrderDesignerVo> movieArr = JSON.parseArray(pageItems,
						OrderDesignerVo.class);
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
