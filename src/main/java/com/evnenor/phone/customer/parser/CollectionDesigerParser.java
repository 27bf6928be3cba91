/*
 * Turns a paged server reply into a PageVo of CollectionDesingerVo items. When "status" is "200",
 * the fields of the nested "data" object are copied in, and fastjson maps the "pageItems" array
 * into the item list. Any other status returns null and toasts the raw "error" text through the
 * handler. Null or blank input also returns null, with no message.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.CollectionDesingerVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDesigerParser extends BaseParser<PageVo<CollectionDesingerVo>> {
	private Context context = null;
	/**
	 * The handler receives the toast Runnable, so the toast runs on that handler's thread even
	 * when parseJSON is called from a worker thread.
	 */
	private Handler handler;

	public CollectionDesigerParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public PageVo<CollectionDesingerVo> parseJSON(String json) throws JSONException {
		PageVo<CollectionDesingerVo> pageVo = null;
		// Nothing is caught here, so a missing key makes getString throw a JSONException to the
		// caller.
		if (json != null && !"".equals(json.trim())) {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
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
				pageVo = new PageVo<CollectionDesingerVo>();
				JSONObject jsonLogin = new JSONObject(json);
				String data = jsonLogin.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				// Each paging value is read as text and converted with Integer.parseInt below. For
				// example, "2", "10", "3" and "25" give page 2 of 3, holding up to 10 items out of
				// 25. A non-numeric value throws NumberFormatException.
				String pageNo = jsonObject2.getString("pageNo");
				String pageSize = jsonObject2.getString("pageSize");
				String totalPage = jsonObject2.getString("totalPage");
				String totalResult = jsonObject2.getString("totalResult");
				String orderBy = jsonObject2.getString("orderBy");
				String order = jsonObject2.getString("order");
				String pageItems = jsonObject2.getString("pageItems");
				List<CollectionDesingerVo> movieArr = JSON
						.parseArray(pageItems, CollectionDesingerVo.class);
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
