package com.evnenor.phone.boss.mjj.bean;

import java.util.List;

/**
 * 图片列表的一项
 */
public class MJJPhotosTag {

	private String photoId;
	private String userId; // 发布人
	private String userName;
	private String photo; // 发布人头像
	private String picFile;
	private String createDateTime;
	private String photoIdMessage; // 图片说明
	private String supportNum;
	private String supportStatus; // "1" 已点赞
	private String remarkNum;
	private List<MJJContent> contents; // 图片标签

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPicFile() {
		return picFile;
	}

	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}

	public String getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}

	public String getPhotoIdMessage() {
		return photoIdMessage;
	}

	public void setPhotoIdMessage(String photoIdMessage) {
		this.photoIdMessage = photoIdMessage;
	}

	public String getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
	}

	public String getSupportStatus() {
		return supportStatus;
	}

	public void setSupportStatus(String supportStatus) {
		this.supportStatus = supportStatus;
	}

	public String getRemarkNum() {
		return remarkNum;
	}

	public void setRemarkNum(String remarkNum) {
		this.remarkNum = remarkNum;
	}

	public List<MJJContent> getContents() {
		return contents;
	}

	public void setContents(List<MJJContent> contents) {
		this.contents = contents;
	}
}
