/*
 * Carries an error code and message out of the HTTP layer. Negative codes mark local failures
 * (network and JSON parsing), and codes 9998 and 9999 mark session-key problems, which HttpManager
 * answers by clearing user info. handlerResultNetWorkNotAvailable shows the network-unavailable
 * toast only for ERROR_CODE_NETWORK_EXCEPTION.
 */
package com.ralvaro.magic_hair.http;

import android.app.Activity;

import com.ralvaro.magic_hair.util.UiUtils;
import com.evnenor.phone.customer.aewagb.R;

public class NetWorkException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
     * Session Key过期
     */
    public static final int ERROR_CODE_SESSION_KEY_EXPIRED = 9999;

    /**
     * 无有效Session Key
     */
    public static final int ERROR_CODE_INVALIDE_SESSIONKEY = 9998;

	/**
	 * JSON 转换异常
	 */
	public static final int ERROR_CODE_JSON_EXCEPTION = -2;

	/**
	 * [-1]网络错误
	 */
	public static final int ERROR_CODE_NETWORK_EXCEPTION = -1;

	/**
	 * 当前返回码
	 */
	private int mCode = 0;

	/**
	 * 具体错误提示
	 */
	private String mErrorMsg = "";

	/**
	 * 构造
	 * 
	 * @param code
	 *            错误编号
	 * @param errorMsg
	 *            错误提示
	 */
	public NetWorkException(int code, String errorMsg) {
		// The message also goes to the superclass, so getMessage and getErrorMessage return the
		// same text.
		super(errorMsg);
		this.mCode = code;
		this.mErrorMsg = errorMsg;
	}

	/**
	 * 获取标准返回码
	 * 
	 * @return int 编号
	 */
	public int getCode() {
		return mCode;
	}

	/**
	 * 获取错误提示
	 * 
	 * @return 错误提示
	 */
	public String getErrorMessage() {
		return mErrorMsg;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NetWorkException [mCode=");
		builder.append(mCode);
		builder.append(", mErrorMsg=");
		builder.append(mErrorMsg);
		builder.append("]");
		return builder.toString();
	}

	public static void handlerResultNetWorkNotAvailable(Activity activity,
			NetWorkException e) {
		if (e != null && activity != null) {
			// Any code other than ERROR_CODE_NETWORK_EXCEPTION is left for the caller to handle.
			switch (e.getCode()) {
			case NetWorkException.ERROR_CODE_NETWORK_EXCEPTION:
				UiUtils.toastMessage(activity, R.string.network_not_avilable);
				break;
			default:
				break;
			}
		}
	}
}
