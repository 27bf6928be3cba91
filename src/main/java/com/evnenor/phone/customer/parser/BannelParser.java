/*
 * Parses the home-page banner reply, whose data is a JSON array, into BannelVo objects. A null or
 * blank reply gives null silently. A status other than "200" gives null after showError posts the
 * server's message.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.BannelVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告JSON解析类，data 为广告数组
 */
public class BannelParser extends BaseParser<List<BannelVo>> {
	private Context context;
	private Handler handler;

	public BannelParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public List<BannelVo> parseJSON(String json) throws JSONException {
		List<BannelVo> list = null;
		if (json != null && !"".equals(json.trim())) {
			JSONObject jsonObject = new JSONObject(json);
			if ("200".equals(jsonObject.getString("status"))) {
				// data is read back as raw text so fastjson can parse the array itself.
				list = JSON.parseArray(jsonObject.getString("data"), BannelVo.class);
			} else {
				showError(context, handler, jsonObject.getString("error"));
			}
		}
		return list;
	}
}
