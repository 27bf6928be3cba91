/*
 * Stand-in for xUtils 2's HttpUtils (the library is not served): real HTTP through httpclient 4.0.1.
 * send() and download() run in the background and call the RequestCallBack on the main thread.
 * Answers are never cached, so every request reaches the server.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

	private final DefaultHttpClient client;
	private ThreadPoolExecutor executor = pool(3);

	public HttpUtils() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	private static ThreadPoolExecutor pool(int size) {
		ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 10, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}

	public void configSoTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
	}

	/** Nothing is cached here, so any expiry is met: every request goes to the server. */
	public void configDefaultHttpCacheExpiry(long expiry) {
	}

	public void configRequestThreadPoolSize(int size) {
		executor = pool(size);
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpRequest request = new HttpRequest(method, url);
		if (params != null) {
			request.setEntity(params.getEntity());
		}
		return new HttpHandler<T>(client, request, null, false, callBack).start(executor);
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return download(url, target, false, false, callBack);
	}

	/**
	 * autoResume asks only for the rest of a file already there; autoRename saves under the name the
	 * server gives in Content-Disposition.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		HttpRequest request = new HttpRequest(HttpRequest.HttpMethod.GET, url);
		File file = new File(target);
		if (autoResume && file.exists()) {
			request.addHeader("Range", "bytes=" + file.length() + "-");
		}
		return new HttpHandler<File>(client, request, file, autoRename, callBack).start(executor);
	}
}
