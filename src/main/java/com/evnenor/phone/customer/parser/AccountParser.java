/*
 * Parses one page of account records into PageVo<T>; clazz tells fastjson which element type to
 * build. The account balance is recorded on the parser as a side effect. A status other than "200"
 * is shown through showError and returns null.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.PageVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户明细（消费、购物、充值记录）的分页解析类；data 中的 balance 为账户余额
 */
public class AccountParser<T> extends BaseParser<PageVo<T>> {
	private Context context;
	private Handler handler;
	private Class<T> clazz;
	/** 账户余额，回复中没有时为空串 */
	public String balance = "";

	public AccountParser(Context context, Handler handler, Class<T> clazz) {
		this.context = context;
		this.handler = handler;
		this.clazz = clazz;
	}

	@Override
	public PageVo<T> parseJSON(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		if (!"200".equals(jsonObject.getString("status"))) {
			showError(context, handler, jsonObject.getString("error"));
			return null;
		}
		JSONObject data = jsonObject.getJSONObject("data");
		// optString gives "" when balance is absent. balance is overwritten only by a successful
		// parse; after a failure it keeps the previous value.
		balance = data.optString("balance");
		PageVo<T> pageVo = new PageVo<T>();
		pageVo.setPageNo(data.getInt("pageNo"));
		// pageItems is taken as a string, and fastjson builds the list of clazz from it.
		pageVo.setPageItems(JSON.parseArray(data.getString("pageItems"), clazz));
		return pageVo;
	}
}
