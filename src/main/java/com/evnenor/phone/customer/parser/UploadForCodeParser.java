/*
 * Turns a paged server reply into a page object of upload status items, or shows the error text as
 * a toast. On status "200" the data object supplies paging fields and a pageItems array, which
 * fastjson maps to item objects. Otherwise the error field is posted through the handler without
 * being parsed.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.UploadForCodeVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口令上传状态JSON解析类
 */
public class UploadForCodeParser extends  BaseParser<PageVo<UploadForCodeVo>>{

	private Context context=null;

	private Handler handler;
	
	public UploadForCodeParser(Context context,Handler handler){
		this.context = context;
		this.handler=handler;
	}
	
	@Override
	public PageVo<UploadForCodeVo> parseJSON(String json) throws JSONException {
		PageVo<UploadForCodeVo> pagevo = null;
		// Null or blank input returns null with no message.
		if(json != null && !"".equals(json.trim())){
			JSONObject jo1 = new JSONObject(json);
			// 返回状态
			String status = jo1.getString("status");
			if(status.equals("200")){
				pagevo = new PageVo<UploadForCodeVo>();
				JSONObject jo = new JSONObject(json);
				String data = jo.getString("data");
				JSONObject obm=new JSONObject(data);
				// Paging fields are read as strings and converted with Integer.parseInt below, so
				// a missing field throws JSONException and a non-integer one throws
				// NumberFormatException.
				String pageNo = obm.getString("pageNo");
				String pageSize = obm.getString("pageSize");
				String totalPage = obm.getString("totalPage");
				String totalResult = obm.getString("totalResult");
				String orderBy = obm.getString("orderBy");
				String order = obm.getString("order");
				String pageItems = obm.getString("pageItems");
				List<UploadForCodeVo> movieArr = JSON.parseArray(pageItems, UploadForCodeVo.class);
				pagevo.setOrder(order);
				pagevo.setOrderBy(orderBy);
				pagevo.setPageItems(movieArr);
				pagevo.setPageNo(Integer.parseInt(pageNo));
				pagevo.setPageSize(Integer.parseInt(pageSize));
				pagevo.setTotalPage(Integer.parseInt(totalPage));
				pagevo.setTotalResult(Integer.parseInt(totalResult));
			}else{
				// Unlike the other parsers, the whole error value is shown as-is rather than an
				// errorMsg field inside it.
				final String error = jo1.getString("error");
				if(error != null){
					handler.post(new Runnable() {
						@Override
						public void run() {
							CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}
		return pagevo;
	}

}
