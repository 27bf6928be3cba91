/*
 * Holds a brand's logo reference and descriptive text as two plain string properties.
 */
package com.evnenor.phone.customer.domain;

/**
 * 品牌介绍
 */
public class AboutVo {
	private String logo;
	private String memo;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
