/*
 * Bundles what one POST needs into public fields: the context, a relative path, the form
 * parameters and the parser for the JSON reply.
 */
package com.evnenor.phone.customer.domain;

import android.content.Context;

import com.evnenor.phone.customer.parser.BaseParser;

import java.util.Map;

/**
 * 一次网络请求：路径（接在 Config.HOST 之后）、表单参数和解析器
 */
public class RequestVo {
	public Context context;
	public String requestUrl;
	public Map<String, String> requestDataMap;
	public BaseParser<?> jsonParser;
}
