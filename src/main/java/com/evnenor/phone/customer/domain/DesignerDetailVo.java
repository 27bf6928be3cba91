/*
 * Holds a designer's profile: user id, name, photo, gender, level, city, branch id and name,
 * average remark, support and collect counts and statuses, and an intro. Every property is a plain
 * string, with no validation or derived values.
 */
package com.evnenor.phone.customer.domain;

/**
 * 造型师详情
 */
public class DesignerDetailVo {
	private String userId;
	private String name;
	private String photo;
	private String gender;
	private String level;
	private String city;
	private String branchId;
	private String branchName;
	/**
	 * The average remark is kept as text, so no rounding or range check happens here.
	 */
	private String avgDesignerRemark;
	/**
	 * supportNum and collectNum are counts stored as text, so a new count is applied by setting a
	 * new string.
	 */
	private String supportNum;
	/**
	 * supportStatus and collectStatus are code strings whose values this class neither defines nor
	 * checks.
	 */
	private String supportStatus;
	private String collectNum;
	private String collectStatus;
	/**
	 * The intro text is stored as given, with no length limit.
	 */
	private String intro;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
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

	public String getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}

	public String getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(String collectStatus) {
		this.collectStatus = collectStatus;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
