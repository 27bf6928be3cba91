/*
 * Holds one shop purchase record as strings: when it was added, the product type name, the amount
 * spent and the branch.
 */
package com.evnenor.phone.customer.domain;

/**
 * 商城消费记录
 */
public class AccountGoShopVo {
	private String addTime;
	private String productTypeName;
	/**
	 * The amount stays text; nothing here parses or formats it.
	 */
	private String monetary;
	private String branchName;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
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
