/*
 * Converts a paged reply into a PageVo of DetailCommentVo. A "200" status copies the paging and
 * sort fields from the "data" object, and fastjson maps the "pageItems" array into the item list.
 * Any other status returns null and posts the "error" text as a short toast to the handler. Empty
 * or whitespace-only input returns null without a toast.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.DetailCommentVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailCommentParser extends BaseParser<PageVo<DetailCommentVo>> {
	private Context context = null;
	/**
	 * The handler carries the error toast so that it runs on the handler's thread.
	 */
	private Handler handler;

	public DetailCommentParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public PageVo<DetailCommentVo> parseJSON(String json) throws JSONException {
		PageVo<DetailCommentVo> pageVo = null;
		if (json != null && !"".equals(json.trim())) {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			// The error path returns null after posting, so callers must handle a null page.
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
				pageVo = new PageVo<DetailCommentVo>();
				JSONObject jsonLogin = new JSONObject(json);
				String data = jsonLogin.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				// The paging values come in as strings and are parsed into ints below. For
				// example, "totalResult":"42" with "pageSize":"20" gives 42 and 20. Non-numeric
				// text throws NumberFormatException, and a missing key throws JSONException.
				String pageNo = jsonObject2.getString("pageNo");
				String pageSize = jsonObject2.getString("pageSize");
				String totalPage = jsonObject2.getString("totalPage");
				String totalResult = jsonObject2.getString("totalResult");
				String orderBy = jsonObject2.getString("orderBy");
				String order = jsonObject2.getString("order");
				String pageItems = jsonObject2.getString("pageItems");
				List<DetailCommentVo> movieArr = JSON.parseArray(pageItems, DetailCommentVo.class);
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
