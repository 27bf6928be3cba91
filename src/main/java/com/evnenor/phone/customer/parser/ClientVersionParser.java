/*
 * Reads the latest client version into a ClientVersion when status is "200". Unlike the other
 * parsers, it posts no error: blank replies and failure statuses both give null.
 */
package com.evnenor.phone.customer.parser;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.ClientVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端最新版本JSON解析类。失败时返回 null，由调用者决定是否提示
 */
public class ClientVersionParser extends BaseParser<ClientVersion> {

	@Override
	public ClientVersion parseJSON(String json) throws JSONException {
		ClientVersion version = null;
		if (json != null && !"".equals(json.trim())) {
			JSONObject jsonObject = new JSONObject(json);
			if ("200".equals(jsonObject.getString("status"))) {
				version = JSON.parseObject(jsonObject.getString("data"), ClientVersion.class);
			}
		}
		return version;
	}
}
