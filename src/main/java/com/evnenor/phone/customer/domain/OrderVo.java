/*
 * Extends the inherited order detail fields with the name of the user who made the booking, kept
 * as a plain string.
 */
package com.evnenor.phone.customer.domain;

/**
 * 预约纪录：预约详情加上预约人姓名
 */
public class OrderVo extends OrderDetailVo {
	private static final long serialVersionUID = 1L;
	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
