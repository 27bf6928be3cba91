/*
 * Holds the base URLs for the app's own API and two social platform APIs, plus the app name
 * string.
 */
package com.ralvaro.magic_hair.http;

/**
 * API 接口配置
 */
public class ApiConfig {
	
	public static final String BASE_URL = "http://api.hairapp.example/";
	
	public static final String TENCENT_BASE_URL = "https://graph.qq.com";
	public static final String WEIBO_BASE_URL = "https://api.weibo.com/2";
	
	public static final String APP_NAME = "magichair";
}
