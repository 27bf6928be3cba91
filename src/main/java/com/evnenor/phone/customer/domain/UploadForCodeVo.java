/*
 * Bean for the result of uploading a picture: the image's id, a key, the stored image reference,
 * an expiry status and two time strings. All fields are plain strings set and read through
 * accessors with no checks.
 */
package com.evnenor.phone.customer.domain;

/**
 * 上传图片获取的提取码
 */
public class UploadForCodeVo {
	private String mobileImgId;
	private String key;
	private String mobileImg;
	/**
	 * Expiry is a status string rather than a boolean, so callers compare its text.
	 */
	private String expireStatus;
	private String dateTime;
	private String addTime;

	public String getMobileImgId() {
		return mobileImgId;
	}

	public void setMobileImgId(String mobileImgId) {
		this.mobileImgId = mobileImgId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMobileImg() {
		return mobileImg;
	}

	public void setMobileImg(String mobileImg) {
		this.mobileImg = mobileImg;
	}

	public String getExpireStatus() {
		return expireStatus;
	}

	public void setExpireStatus(String expireStatus) {
		this.expireStatus = expireStatus;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
