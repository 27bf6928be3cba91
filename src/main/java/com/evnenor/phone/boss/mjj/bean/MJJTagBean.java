package com.evnenor.phone.boss.mjj.bean;

/**
 * 上传时的一个标签：文字和位置（相对屏幕宽度的比例）
 */
public class MJJTagBean {

	private int imgId;
	private String tagText;
	private String tagX;
	private String tagY;

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getTagText() {
		return tagText;
	}

	public void setTagText(String tagText) {
		this.tagText = tagText;
	}

	public String getTagX() {
		return tagX;
	}

	public void setTagX(String tagX) {
		this.tagX = tagX;
	}

	public String getTagY() {
		return tagY;
	}

	public void setTagY(String tagY) {
		this.tagY = tagY;
	}
}
