/*
 * Turns the brand-introduction reply into a page of AboutVo items. When status is "200", it hands
 * the data string to fastjson with a TypeReference, so the generic PageVo<AboutVo> keeps its
 * element type. Any other status is reported through showError. A null or blank reply yields null
 * without any message.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evnenor.phone.customer.domain.AboutVo;
import com.evnenor.phone.customer.domain.PageVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌介绍JSON解析类
 */
public class AboutParser extends BaseParser<PageVo<AboutVo>> {
	private Context context;
	private Handler handler;

	public AboutParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<AboutVo> parseJSON(String json) throws JSONException {
		PageVo<AboutVo> pageVo = null;
		if (json != null && !"".equals(json.trim())) {
			JSONObject jsonObject = new JSONObject(json);
			if ("200".equals(jsonObject.getString("status"))) {
				pageVo = JSON.parseObject(jsonObject.getString("data"),
						new TypeReference<PageVo<AboutVo>>() {
						});
			} else {
				showError(context, handler, jsonObject.getString("error"));
			}
		}
		return pageVo;
	}
}
