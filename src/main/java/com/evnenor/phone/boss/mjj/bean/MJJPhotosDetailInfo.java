/*
 * Carries the full detail of one photo as plain getters and setters over the fields below, with no
 * checks or logic. The photo's labels, the support list and the comment records are nested lists.
 * Counts and the support state are held as Strings, and every field starts as null until set.
 */
package com.evnenor.phone.boss.mjj.bean;

import java.util.List;

/**
 * 图片详情信息
 * 
 */
public class MJJPhotosDetailInfo {

	private String photoId;// 图片ID
	private String photoName;// 图片名称
	private String picFile;// 图片文件
	private String pictureProperties;// 图片户型属性
	private String photoIdMessage;// 图片说明
	private String createDateTime;// 创建日期时间
	private String createOperator;// 创建人ID
	private String createOperatorName;// 创建人名称
	private String photo;// 头像
	private String role;// 身分
	/**
	 * Items of the same MJJContent type that MJJPhotosAdapter places over an image from relative
	 * abscissa and ordinate values.
	 */
	private List<MJJContent> contents;// 图片标签
	/**
	 * Kept as text, like remarkNum, so the value is never checked to be numeric here.
	 */
	private String supportNum;// 点赞数量
	private List<MJJSupport> supports;// 点赞名单
	private String remarkNum;// 评论数量
	/**
	 * Kept as a String, so a caller has to compare it as text rather than as a number.
	 */
	private String supportStatus;// 点赞状态0代表未点赞1代表已点赞
	public String getPhotoId() {
		return photoId;
	}
	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
	public String getPhotoName() {
		return photoName;
	}
	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}
	public String getPicFile() {
		return picFile;
	}
	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}
	public String getPictureProperties() {
		return pictureProperties;
	}
	public void setPictureProperties(String pictureProperties) {
		this.pictureProperties = pictureProperties;
	}
	public String getPhotoIdMessage() {
		return photoIdMessage;
	}
	public void setPhotoIdMessage(String photoIdMessage) {
		this.photoIdMessage = photoIdMessage;
	}
	public String getCreateDateTime() {
		return createDateTime;
	}
	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}
	public String getCreateOperator() {
		return createOperator;
	}
	public void setCreateOperator(String createOperator) {
		this.createOperator = createOperator;
	}
	public String getCreateOperatorName() {
		return createOperatorName;
	}
	public void setCreateOperatorName(String createOperatorName) {
		this.createOperatorName = createOperatorName;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public List<MJJContent> getContents() {
		return contents;
	}
	public void setContents(List<MJJContent> contents) {
		this.contents = contents;
	}
	public String getSupportNum() {
		return supportNum;
	}
	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
	}
	public List<MJJSupport> getSupports() {
		return supports;
	}
	public void setSupports(List<MJJSupport> supports) {
		this.supports = supports;
	}
	public String getRemarkNum() {
		return remarkNum;
	}
	public void setRemarkNum(String remarkNum) {
		this.remarkNum = remarkNum;
	}
	public String getSupportStatus() {
		return supportStatus;
	}
	public void setSupportStatus(String supportStatus) {
		this.supportStatus = supportStatus;
	}
	
	/**
	 * Declared after the other accessors but part of the same bean; it stays null until setRemarks
	 * is called.
	 */
	private List<MJJRemark> remarks;// 评论记录
	public List<MJJRemark> getRemarks() {
		return remarks;
	}
	public void setRemarks(List<MJJRemark> remarks) {
		this.remarks = remarks;
	}
}
