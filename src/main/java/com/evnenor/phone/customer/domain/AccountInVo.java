/*
 * Holds one recharge record as strings: the refill time, the branch and the fee.
 */
package com.evnenor.phone.customer.domain;

/**
 * 充值记录
 */
public class AccountInVo {
	private String refillTime;
	private String branchName;
	/**
	 * The fee is text; it is never converted to a number in this class.
	 */
	private String fee;

	public String getRefillTime() {
		return refillTime;
	}

	public void setRefillTime(String refillTime) {
		this.refillTime = refillTime;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
}
