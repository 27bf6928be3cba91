/*
 * Reads a paged reply into a PageVo of DetailWorkVo. For status "200", fastjson maps "pageItems"
 * from the nested "data" object, and the page number, size, totals and sort fields are copied
 * alongside. Any other status returns null after posting the raw "error" text as a toast to the
 * handler. Null or blank input gives null with no toast.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.DetailWorkVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailWorkParser extends BaseParser<PageVo<DetailWorkVo>> {
	private Context context = null;
	/**
	 * Toasts are posted here instead of shown directly, so parseJSON may run off the UI thread.
	 */
	private Handler handler;

	public DetailWorkParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public PageVo<DetailWorkVo> parseJSON(String json) throws JSONException {
		PageVo<DetailWorkVo> pageVo = null;
		if (json != null && !"".equals(json.trim())) {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			// Only the exact text "200" counts as success, and every other status takes the error
			// path.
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
				pageVo = new PageVo<DetailWorkVo>();
				JSONObject jsonLogin = new JSONObject(json);
				String data = jsonLogin.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				// Each numeric field goes through Integer.parseInt. "pageNo":"3" and
				// "totalPage":"5" give 3 and 5, and a value like "3.0" or "" throws
				// NumberFormatException. Any missing key throws JSONException before the PageVo is
				// filled.
				String pageNo = jsonObject2.getString("pageNo");
				String pageSize = jsonObject2.getString("pageSize");
				String totalPage = jsonObject2.getString("totalPage");
				String totalResult = jsonObject2.getString("totalResult");
				String orderBy = jsonObject2.getString("orderBy");
				String order = jsonObject2.getString("order");
				String pageItems = jsonObject2.getString("pageItems");
				List<DetailWorkVo> movieArr = JSON.parseArray(pageItems, DetailWorkVo.class);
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
