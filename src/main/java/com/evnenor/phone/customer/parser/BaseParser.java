/*
 * Base for the reply parsers: subclasses implement parseJSON and call showError when the status is
 * a failure. Parsing runs on a background thread, so showError extracts errorMsg there and posts
 * the toast to the UI thread through handler.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.evnenor.phone.customer.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回数据的解析器。回复格式 {status:"200", data:..., error:"{\"errorMsg\":...}"}，
 * 在 NetUtil.post 的后台线程中调用。
 */
public abstract class BaseParser<T> {

	public abstract T parseJSON(String json) throws JSONException;

	/**
	 * 把 error 中的 errorMsg 通过 handler 回到界面线程提示出来
	 */
	protected void showError(final Context context, Handler handler, String error)
			throws JSONException {
		// error is itself a JSON string. If errorMsg is missing, a JSONException is thrown out of
		// parseJSON.
		final String errorMsg = new JSONObject(error).getString("errorMsg");
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonUtil.showToast(context, errorMsg, Toast.LENGTH_SHORT);
			}
		});
	}
}
