/*
 * Maps a verification reply to a UserVo. When "status" is "200", fastjson maps the "data" text to
 * the result. Otherwise the method returns null and shows the "errorMsg" from the "error" object
 * as a toast posted through the handler.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.UserVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCodeParser extends BaseParser<UserVo>{
	private Context context=null;
	private Handler handler;
	public CheckCodeParser(Context context,Handler handler){
		this.context=context;
		this.handler=handler;
	}
	public UserVo parseJSON(String json) throws JSONException {
		UserVo userVo = null;
		// A null or blank body shows a short toast at once on the calling thread and returns null
		// without a JSONException.
		if( null == json || "".equals(json.trim())){
			CommonUtil.showToast(context, "服务器异常", Toast.LENGTH_SHORT);
		}else{
			JSONObject jsonToken = new JSONObject(json);
			String data =jsonToken.getString("data");
			String status = jsonToken.getString("status");
			if ("200".equals(status)) {
				userVo = JSON.parseObject(data, UserVo.class);
			} else {
				String errorStr ;
				String error = jsonToken.getString("error");
				// The "error" value must be JSON object text with an "errorMsg" key, or a
				// JSONException reaches the caller.
				JSONObject jsonObject2 = new JSONObject(error);
				errorStr = jsonObject2.getString("errorMsg");
				if (error != null) {
					final String errorFinal=errorStr;
					handler.post(new Runnable() {
						public void run() {
							CommonUtil.showToast(context, errorFinal,
									Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}
		return userVo;
	}
}
