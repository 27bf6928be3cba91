/*
 * Holds the detail of a saved work as strings: branch, designer id, name, level and photo, tags,
 * counts of collects, shares and supports, and a support status.
 */
package com.evnenor.phone.customer.domain;

/**
 * 收藏作品详情
 */
public class CollectionWorkDetailVo {
	private String branchName;
	/**
	 * collectNum, shareNum and supportNum are text; changing a count means setting a new string,
	 * because no numeric field backs them.
	 */
	private String collectNum;
	private String designerUserId;
	private String level;
	private String name;
	private String photo;
	private String shareNum;
	private String supportNum;
	/**
	 * The support status is a code string; this class defines none of its values.
	 */
	private String supportStatus;
	/**
	 * Tags are one string; this class does not split it into separate tags.
	 */
	private String tags;

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}

	public String getDesignerUserId() {
		return designerUserId;
	}

	public void setDesignerUserId(String designerUserId) {
		this.designerUserId = designerUserId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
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

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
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

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
