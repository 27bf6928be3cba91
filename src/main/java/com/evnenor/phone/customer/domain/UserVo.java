/*
 * Pairs a mobile number with its verification code, both held as plain strings.
 */
package com.evnenor.phone.customer.domain;

/**
 * 验证码
 */
public class UserVo {
	private String mobile;
	private String code;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
