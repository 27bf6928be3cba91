/*
 * Runs one request off the UI thread. onPre runs first on the UI thread, then doInBackground sends
 * the RequestVo through NetUtil. onPost receives the result back on the UI thread. Any exception
 * from the request or its parser is printed and becomes a null result, so every onPost must handle
 * null.
 */
package com.evnenor.phone.customer.manager;

import android.app.Activity;
import android.os.AsyncTask;

import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.utils.NetUtil;

/**
 * 网络请求任务。parse 为 true 时 onPost 得到 RequestVo 的解析器解析后的对象，
 * 为 false 时得到服务器的原始回复（String）；请求失败时为 null。
 */
public abstract class NetTask<T> extends AsyncTask<RequestVo, Void, T> {
	/**
	 * Passed to NetUtil.open, which uses it for both the connect timeout and the read timeout:
	 * 15000 ms each.
	 */
	private static final int TIMEOUT = 15 * 1000;
	private final boolean parse;

	/**
	 * @param activity 发起请求的界面，onPost 中由调用者自行判断它是否已关闭
	 */
	public NetTask(boolean parse, Activity activity) {
		this.parse = parse;
	}

	protected abstract void onPre();

	protected abstract void onPost(T result);

	@Override
	protected void onPreExecute() {
		onPre();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T doInBackground(RequestVo... params) {
		try {
			if (parse) {
				return (T) NetUtil.post(params[0], TIMEOUT);
			}
			return (T) NetUtil.postForString(params[0], TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(T result) {
		onPost(result);
	}
}
