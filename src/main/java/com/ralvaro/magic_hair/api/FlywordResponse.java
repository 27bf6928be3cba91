/*
 * Serializable holder for one watermark record with twenty String fields, filled either through
 * the setters or through the all-argument constructor and read back through the getters. Every
 * value is kept as a String, even those that look numeric or like times, such as font size, speed,
 * step, type and delete status. No parsing, range check or default is applied here, so callers
 * must convert and validate values themselves. toString prints every field in declaration order,
 * which is useful for logging a whole record at once.
 */
package com.ralvaro.magic_hair.api;

import java.io.Serializable;

public class FlywordResponse implements Serializable {
	/**
	 * Fixed serialization version id; changing it makes instances serialized under the old id fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String contentId;
	private String title;
	private String fileAddress;
	private String type;// 0:漂浮水印 1:片尾水印
	private String serialNum;// 生效区间,与contentId一起表示一个key
	/**
	 * Kept as plain text with no enforced format, so any parsing or date comparison is up to the
	 * code that reads it.
	 */
	private String expireTime;// 过期时间
	private String playSecond;// 显示时间
	private String flyWordText;// 漂浮文字内容
	private String font;// 文字字体
	private String fontNum;// 字体大小
	private String fontColors;// 文字颜色
	private String backGround;// 背景颜色
	private String direct;// 文字运动走向
	private String rate;// 文字飞行速度
	private String step;// 文字步长
	private String delStatus;// 为0正常, 为1 不可用(已删除)
	private String groupCode;// 组编码
	private String editTime;// 最近修改
	private String linkAddress;

	public String getEditTime() {
		return editTime;
	}

	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileAddress() {
		return fileAddress;
	}

	public void setFileAddress(String fileAddress) {
		this.fileAddress = fileAddress;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getPlaySecond() {
		return playSecond;
	}

	public void setPlaySecond(String playSecond) {
		this.playSecond = playSecond;
	}

	public String getFlyWordText() {
		return flyWordText;
	}

	public void setFlyWordText(String flyWordText) {
		this.flyWordText = flyWordText;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getFontNum() {
		return fontNum;
	}

	public void setFontNum(String fontNum) {
		this.fontNum = fontNum;
	}

	public String getFontColors() {
		return fontColors;
	}

	public void setFontColors(String fontColors) {
		this.fontColors = fontColors;
	}

	public String getBackGround() {
		return backGround;
	}

	public void setBackGround(String backGround) {
		this.backGround = backGround;
	}

	public String getDirect() {
		return direct;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getDelStatus() {
		return delStatus;
	}

	public void setDelStatus(String delStatus) {
		this.delStatus = delStatus;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getLinkAddress() {
		return linkAddress;
	}

	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}

	/**
	 * Leaves every field null until the setters fill them in.
	 */
	public FlywordResponse() {
		super();
	}

	@Override
	public String toString() {
		// Plain concatenation, so a null field prints as the text null instead of throwing.
		return "FlywordResponse [id=" + id + ", contentId=" + contentId + ", title=" + title + ", fileAddress=" + fileAddress + ", type=" + type + ", serialNum=" + serialNum + ", expireTime=" + expireTime + ", playSecond=" + playSecond + ", flyWordText=" + flyWordText + ", font=" + font + ", fontNum=" + fontNum + ", fontColors=" + fontColors + ", backGround=" + backGround + ", direct=" + direct + ", rate=" + rate + ", step=" + step + ", delStatus=" + delStatus + ", groupCode=" + groupCode + ", editTime=" + editTime + ", linkAddress=" + linkAddress + "]";
	}

	/**
	 * Arguments are assigned in the same order as the field declarations. Because all twenty are
	 * Strings, swapping two of them still compiles and silently stores values in the wrong fields,
	 * so check the order against the field list.
	 */
	public FlywordResponse(String id, String contentId, String title, String fileAddress, String type, String serialNum, String expireTime, String playSecond, String flyWordText, String font, String fontNum, String fontColors, String backGround, String direct, String rate, String step, String delStatus, String groupCode, String editTime, String linkAddress) {
		super();
		this.id = id;
		this.contentId = contentId;
		this.title = title;
		this.fileAddress = fileAddress;
		this.type = type;
		this.serialNum = serialNum;
		this.expireTime = expireTime;
		this.playSecond = playSecond;
		this.flyWordText = flyWordText;
		this.font = font;
		this.fontNum = fontNum;
		this.fontColors = fontColors;
		this.backGround = backGround;
		this.direct = direct;
		this.rate = rate;
		this.step = step;
		this.delStatus = delStatus;
		this.groupCode = groupCode;
		this.editTime = editTime;
		this.linkAddress = linkAddress;
	}
}
