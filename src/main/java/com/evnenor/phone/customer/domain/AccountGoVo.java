/*
 * Holds one service consumption record: arrival time, service item, amount spent and branch name,
 * each a string with a getter and setter.
 */
package com.evnenor.phone.customer.domain;

/**
 * 消费记录
 */
public class AccountGoVo {
	private String arriveTime;
	private String serviceItem;
	/**
	 * The amount is kept as text, with no parsing or validation here.
	 */
	private String monetary;
	private String branchName;

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getServiceItem() {
		return serviceItem;
	}

	public void setServiceItem(String serviceItem) {
		this.serviceItem = serviceItem;
	}

	public String getMonetary() {
		return monetary;
	}

	public void setMonetary(String monetary) {
		this.monetary = monetary;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
}
