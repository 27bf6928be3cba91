/*
 * Holds a designer record for appointments: id, photo, name, level, gender, branch, average
 * remark, distance, city, and support and collect counts, all strings. It can be built empty and
 * filled by setters, or filled at once through the twelve-argument constructor.
 */
package com.evnenor.phone.customer.domain;

/**
 * 预约造型师
 */
public class OrderDesignerVo {
	private String userId;
	private String photo;
	private String name;
	private String level;
	private String gender;
	private String branchName;
	/**
	 * The average remark is kept as text, with no range check.
	 */
	private String avgDesignerRemark;
	/**
	 * Distance is text, so no unit or numeric sort is applied here.
	 */
	private String distance;
	private String branchId;
	private String city;
	/**
	 * Counts are strings; no arithmetic happens in this class.
	 */
	private String supportNum;
	private String collectNum;

	/**
	 * Leaves every field null until setters fill it.
	 */
	public OrderDesignerVo() {
	}

	/**
	 * Takes twelve strings in field order. Because all are String, two arguments passed in the
	 * wrong order still compile and are silently stored in the wrong fields.
	 */
	public OrderDesignerVo(String userId, String photo, String name, String level, String gender, String branchName, String avgDesignerRemark, String distance, String branchId, String city, String supportNum, String collectNum) {
		this.userId = userId;
		this.photo = photo;
		this.name = name;
		this.level = level;
		this.gender = gender;
		this.branchName = branchName;
		this.avgDesignerRemark = avgDesignerRemark;
		this.distance = distance;
		this.branchId = branchId;
		this.city = city;
		this.supportNum = supportNum;
		this.collectNum = collectNum;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getAvgDesignerRemark() {
		return avgDesignerRemark;
	}

	public void setAvgDesignerRemark(String avgDesignerRemark) {
		this.avgDesignerRemark = avgDesignerRemark;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
	}

	public String getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}
}
