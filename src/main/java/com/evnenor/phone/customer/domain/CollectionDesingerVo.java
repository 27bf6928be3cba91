/*
 * Holds one saved-designer entry as strings: the collection id and time, the designer's user id,
 * name, level and photo, a delete status and a support count.
 */
package com.evnenor.phone.customer.domain;

/**
 * 收藏的造型师
 */
public class CollectionDesingerVo {
	/**
	 * Identifies the collection record itself, kept apart from designerUserId, which holds the
	 * designer's id.
	 */
	private String collectId;
	private String collectTime;
	/**
	 * A status code kept as text; this class attaches no meaning to its values.
	 */
	private String designerDeleteStatus;
	private String designerUserId;
	private String level;
	private String name;
	private String photo;
	/**
	 * A count held as a string, so it is neither incremented nor checked here.
	 */
	private String supportNum;

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	public String getDesignerDeleteStatus() {
		return designerDeleteStatus;
	}

	public void setDesignerDeleteStatus(String designerDeleteStatus) {
		this.designerDeleteStatus = designerDeleteStatus;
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

	public String getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
	}
}
