/*
 * Holds one saved work as string properties: collection and work ids, two image fields, tags, a
 * delete status, and counts and a status for supports, shares and collects. It implements
 * Serializable, so Java serialization can write and read it whole.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * 收藏的作品
 */
public class CollectionWorkVo implements Serializable {
	/**
	 * A fixed stream id; changing it makes earlier serialized instances fail to read back with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String collectId;
	private String workId;
	/**
	 * mainImages and workImages each hold a single string; any list of addresses inside them is
	 * not parsed here.
	 */
	private String mainImages;
	private String workImages;
	private String tags;
	/**
	 * The delete status is a code held as text and is not interpreted by this class.
	 */
	private String deleteStatus;
	private String supportNum;
	private String supportStatus;
	private String shareNum;
	private String collectNum;

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getMainImages() {
		return mainImages;
	}

	public void setMainImages(String mainImages) {
		this.mainImages = mainImages;
	}

	public String getWorkImages() {
		return workImages;
	}

	public void setWorkImages(String workImages) {
		this.workImages = workImages;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getDeleteStatus() {
		return deleteStatus;
	}

	public void setDeleteStatus(String deleteStatus) {
		this.deleteStatus = deleteStatus;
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

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}
}
