/*
 * Turns a server reply into a list of order time records, or shows the failure to the user as a
 * toast. The reply must be a JSON object, and its status field picks the path. "200" parses the
 * data array with fastjson. Any other status reads errorMsg from the nested error object and posts
 * a toast through the handler.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.OrderTimeVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单时间JSON解析类
 */
public class OrderTimeParser extends  BaseParser<List<OrderTimeVo>>{

	private Context context=null;

	private Handler handler;
	
	public OrderTimeParser(Context context,Handler handler){
		this.context = context;
		this.handler=handler;
	}
	
	@Override
	public List<OrderTimeVo> parseJSON(String json) throws JSONException {
		
		List<OrderTimeVo> list = null;
		// A null or blank reply shows a fixed toast and the method returns null.
		if(json == null || "".equals(json.trim())){
			CommonUtil.showToast(context, "服务器异常", Toast.LENGTH_SHORT);
		}else{
			JSONObject jo1 = new JSONObject(json);
			// 返回状态
			String data = jo1.getString("data");
			String status = jo1.getString("status");
			if(status.equals("200")){
				list = JSON.parseArray(data, OrderTimeVo.class);
			}else{
				String error = jo1.getString("error");
				JSONObject jo2 = new JSONObject(error);
				final String errorStr = jo2.getString("errorMsg");
				if(error != null){
					handler.post(new Runnable() {
						@Override
						public void run() {
							CommonUtil.showToast(context, errorStr, Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}
		return list;
	}

}
