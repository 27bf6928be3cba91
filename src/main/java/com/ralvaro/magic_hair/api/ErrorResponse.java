/*
 * Plain holder for a server error code and its message, with a toString that prints both for
 * logging.
 */
package com.ralvaro.magic_hair.api;

/**
 * 服务端返回的错误，error为0表示没有错误
 */
public class ErrorResponse {
	private int error;
	private String errorString;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getErrorString() {
		return errorString;
	}

	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	@Override
	public String toString() {
		return "ErrorResponse [error=" + error + ", errorString=" + errorString + "]";
	}
}
