package com.evnenor.phone.boss.mjj.bean;

/**
 * 点赞的人
 */
public class MJJSupport {

	private String supportUserId;
	private String supportName;
	private String supportPhoto;

	public String getSupportUserId() {
		return supportUserId;
	}

	public void setSupportUserId(String supportUserId) {
		this.supportUserId = supportUserId;
	}

	public String getSupportName() {
		return supportName;
	}

	public void setSupportName(String supportName) {
		this.supportName = supportName;
	}

	public String getSupportPhoto() {
		return supportPhoto;
	}

	public void setSupportPhoto(String supportPhoto) {
		this.supportPhoto = supportPhoto;
	}
}
