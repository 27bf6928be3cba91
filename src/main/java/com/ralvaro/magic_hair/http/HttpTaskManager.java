/*
 * Lazily created singleton wrapping one shared HttpUtils, so every request and download goes
 * through the same client. Both methods return the library's handler, which callers keep to track
 * or cancel the task.
 */
package com.ralvaro.magic_hair.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 全局共用一个HttpUtils发送请求和下载文件
 */
public class HttpTaskManager {
	private static HttpTaskManager sInstance;

	private final HttpUtils mHttpUtils = new HttpUtils();

	public static synchronized HttpTaskManager getInstance() {
		if (sInstance == null) {
			sInstance = new HttpTaskManager();
		}
		return sInstance;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		return mHttpUtils.send(method, url, params, callBack);
	}

	/**
	 * target is the local file path; autoResume and autoRename go to HttpUtils.download unchanged.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return mHttpUtils.download(url, target, autoResume, autoRename, callBack);
	}
}
