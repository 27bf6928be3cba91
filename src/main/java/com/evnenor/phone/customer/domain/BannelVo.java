/*
 * Holds one banner entry as plain strings, with no checks: its id, title, image address and link
 * address.
 */
package com.evnenor.phone.customer.domain;

/**
 * 首页广告
 */
public class BannelVo {
	private String bannelId;
	private String title;
	private String imageUrl;
	/**
	 * The link address is stored as set; a null or empty value is not rejected here.
	 */
	private String linkUrl;

	public String getBannelId() {
		return bannelId;
	}

	public void setBannelId(String bannelId) {
		this.bannelId = bannelId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
