/*
 * Turns a paged reply into a PageVo of FeedbackVo. On status "200", the "data" text is taken from
 * the already parsed reply, its paging and sort fields are copied in, and fastjson maps its
 * "pageItems" into the list. On any other status the method returns null and posts the "error"
 * text as a short toast to the handler. Blank or null input also returns null.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.FeedbackVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackAllParser extends BaseParser<PageVo<FeedbackVo>> {
	private Context context = null;
	/**
	 * The handler receives the toast Runnable so that it runs on the handler's thread.
	 */
	private Handler handler;

	public FeedbackAllParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public PageVo<FeedbackVo> parseJSON(String json) throws JSONException {
		PageVo<FeedbackVo> pageVo = null;
		if (json != null && !"".equals(json.trim())) {
			JSONObject jsonObject = new JSONObject(json);
			// Status is compared as text against "200".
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
				String data = jsonObject.getString("data");
				pageVo = new PageVo<FeedbackVo>();
				JSONObject jsonObject2 = new JSONObject(data);
				// These strings are converted to ints below. "pageSize":"15" with
				// "totalResult":"31" gives 15 and 31. A non-numeric value throws
				// NumberFormatException, and a missing key throws JSONException to the caller.
				String pageNo = jsonObject2.getString("pageNo");
				String pageSize = jsonObject2.getString("pageSize");
				String totalPage = jsonObject2.getString("totalPage");
				String totalResult = jsonObject2.getString("totalResult");
				String orderBy = jsonObject2.getString("orderBy");
				String order = jsonObject2.getString("order");
				String pageItems = jsonObject2.getString("pageItems");
				List<FeedbackVo> movieArr = JSON.parseArray(pageItems,
						FeedbackVo.class);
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
