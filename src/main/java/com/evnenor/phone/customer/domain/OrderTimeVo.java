/*
 * Plain bean for one time slot: the slot text and a status string, where "0" marks the slot as
 * bookable.
 */
package com.evnenor.phone.customer.domain;

/**
 * 造型师忙闲时间
 */
public class OrderTimeVo {
	private String time;
	private String status;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
