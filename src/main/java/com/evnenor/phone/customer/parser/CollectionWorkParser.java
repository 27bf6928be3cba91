/*
 * Builds a PageVo of CollectionWorkVo from a paged reply. On status "200", the paging numbers and
 * sort fields of the "data" object are copied across, and fastjson turns "pageItems" into the
 * list. On any other status the method returns null and posts a toast with the "error" text to the
 * handler. A null or blank body yields null silently.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.CollectionWorkVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionWorkParser extends BaseParser<PageVo<CollectionWorkVo>> {
	private Context context = null;
	/**
	 * The toast Runnable is posted to this handler, so the parse can run off the UI thread.
	 */
	private Handler handler;

	public CollectionWorkParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public PageVo<CollectionWorkVo> parseJSON(String json) throws JSONException {
		PageVo<CollectionWorkVo> pageVo = null;
		if (json != null && !"".equals(json.trim())) {
			JSONObject jsonObject = new JSONObject(json);
			// Status is compared as text, so only the exact value "200" leads to the data branch.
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
				pageVo = new PageVo<CollectionWorkVo>();
				JSONObject jsonLogin = new JSONObject(json);
				String data = jsonLogin.getString("data");
				JSONObject jsonObject2 = new JSONObject(data);
				// Each value must be present and, apart from the sort fields and items, numeric.
				// "pageNo":"1" with "totalPage":"4" becomes the ints 1 and 4. A missing key throws
				// JSONException, and a non-numeric value throws NumberFormatException.
				String pageNo = jsonObject2.getString("pageNo");
				String pageSize = jsonObject2.getString("pageSize");
				String totalPage = jsonObject2.getString("totalPage");
				String totalResult = jsonObject2.getString("totalResult");
				String orderBy = jsonObject2.getString("orderBy");
				String order = jsonObject2.getString("order");
				String pageItems = jsonObject2.getString("pageItems");
				List<CollectionWorkVo> movieArr = JSON
						.parseArray(pageItems, CollectionWorkVo.class);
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
