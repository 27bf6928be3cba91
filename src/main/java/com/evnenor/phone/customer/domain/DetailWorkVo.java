/*
 * Holds one of a designer's works as strings (ids, images, tags, counts, and collect and support
 * status) and is Serializable for Java serialization.
 */
package com.evnenor.phone.customer.domain;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 造型师作品
 */
public class DetailWorkVo implements Serializable {
	/**
	 * A fixed serialization id; changing it stops older serialized forms from being read back.
	 */
	private static final long serialVersionUID = 1L;
	private String workId;
	private String mainImages;
	private String workImages;
	private String tags;
	private String supportNum;
	private String shareNum;
	/**
	 * collectNum and collectStatus are text; a collect changes them only when new strings are set.
	 */
	private String collectNum;
	private String collectStatus;
	/** 是否已点赞，接口字段为 supportStatus */
	private String supporStatus;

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

	public String getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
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

	public String getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(String collectStatus) {
		this.collectStatus = collectStatus;
	}

	public String getSupporStatus() {
		return supporStatus;
	}

	/**
	 * Fastjson matches JSON keys to setter names, so without this annotation the supportStatus key
	 * would not reach this misspelled property and the field would stay null.
	 */
	@JSONField(name = "supportStatus")
	public void setSupporStatus(String supporStatus) {
		this.supporStatus = supporStatus;
	}
}
