/*
 * Signals that a request's required parameter or session key is null.
 */
package com.ralvaro.magic_hair.http;

public class ParamException extends Exception {

	private static final long serialVersionUID = 1173419946188711364L;

	public ParamException(String detailMessage) {
		super(detailMessage);
	}

}
