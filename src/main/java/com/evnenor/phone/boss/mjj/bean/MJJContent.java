package com.evnenor.phone.boss.mjj.bean;

/**
 * 图片上的一个标签：文字和位置（相对屏幕宽度的比例）
 */
public class MJJContent {

	private String content;
	private String abscissa;
	private String ordinate;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAbscissa() {
		return abscissa;
	}

	public void setAbscissa(String abscissa) {
		this.abscissa = abscissa;
	}

	public String getOrdinate() {
		return ordinate;
	}

	public void setOrdinate(String ordinate) {
		this.ordinate = ordinate;
	}
}
