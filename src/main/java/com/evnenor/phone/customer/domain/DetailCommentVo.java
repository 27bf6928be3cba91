/*
 * Holds one comment on a designer as strings: the commenter's nickname and photo, the text, a
 * designer remark, attached images and the time it was added.
 */
package com.evnenor.phone.customer.domain;

/**
 * 造型师评论
 */
public class DetailCommentVo {
	private String nickName;
	private String photo;
	private String content;
	/**
	 * The remark is text; no score range is enforced here.
	 */
	private String designerRemark;
	/**
	 * Images are one string; this class does not split it into separate addresses.
	 */
	private String images;
	private String addTime;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDesignerRemark() {
		return designerRemark;
	}

	public void setDesignerRemark(String designerRemark) {
		this.designerRemark = designerRemark;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
