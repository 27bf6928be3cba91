/*
 * Holds one comment record as text fields with plain getters and setters: the commenter's id, name
 * and avatar, the comment text, its images and its time. Every field starts as null, and the
 * setters store values without checking them.
 */
package com.evnenor.phone.boss.mjj.bean;

public class MJJRemark {
	
	private String remarkUserId;//用户id
	public String getRemarkUserId() {
		return remarkUserId;
	}
	public void setRemarkUserId(String remarkUserId) {
		this.remarkUserId = remarkUserId;
	}

	private String remarkName;//评论人姓名
	private String remarkPhoto;//头像
	private String remarkContent;//评论
	/**
	 * A single String rather than a list, so any splitting into separate images is left to the
	 * caller.
	 */
	private String remarkImages;//图片
	private String remarkTime;//评论时间
	public String getRemarkName() {
		return remarkName;
	}
	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}
	public String getRemarkPhoto() {
		return remarkPhoto;
	}
	public void setRemarkPhoto(String remarkPhoto) {
		this.remarkPhoto = remarkPhoto;
	}
	public String getRemarkContent() {
		return remarkContent;
	}
	public void setRemarkContent(String remarkContent) {
		this.remarkContent = remarkContent;
	}
	public String getRemarkImages() {
		return remarkImages;
	}
	public void setRemarkImages(String remarkImages) {
		this.remarkImages = remarkImages;
	}
	public String getRemarkTime() {
		return remarkTime;
	}
	public void setRemarkTime(String remarkTime) {
		this.remarkTime = remarkTime;
	}

}
