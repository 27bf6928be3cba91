/*
 * Turns a server reply into one store detail object, or shows the server's error message as a
 * toast. A status of "200" maps the data field onto the value type with fastjson. Other statuses
 * read errorMsg from the error field, which is itself a JSON object string, and post the toast
 * through the handler.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.StoreDetailVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店详情JSON解析类
 */
public class StoreDetailParser extends  BaseParser<StoreDetailVo>{

	private Context context=null;

	private Handler handler;
	
	public StoreDetailParser(Context context,Handler handler){
		this.context = context;
		this.handler=handler;
	}
	
	@Override
	public StoreDetailVo parseJSON(String json) throws JSONException {
		
		StoreDetailVo vo = null;
		// Null or blank input returns null with no message.
		if(json != null && !"".equals(json.trim())){
			JSONObject jo1 = new JSONObject(json);
			// 返回状态
			String data = jo1.getString("data");
			String status = jo1.getString("status");
			if(status.equals("200")){
				vo = JSON.parseObject(data, StoreDetailVo.class);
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
		return vo;
	}

}
