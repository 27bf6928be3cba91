/*
 * Thin wrappers that parse a JSON string into one object, or into a list of objects, of the given
 * class.
 */
package com.ralvaro.magic_hair.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson解析的封装
 */
public class FastJsonTools {

	public static <T> T getBean(String json, Class<T> cls) {
		return JSON.parseObject(json, cls);
	}

	public static <T> List<T> getBeans(String json, Class<T> cls) {
		return JSON.parseArray(json, cls);
	}
}
