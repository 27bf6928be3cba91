/*
 * Holds one swatch: its thumbnail drawable id, its ColorType, and the map and color ids that
 * ChangeColorHelper copies in from the matching HairColorItem. A zero thumbnail makes ColorAdapter
 * draw nothing for the entry.
 */
package com.ralvaro.hair.color;

public class ColorInfo {

	private int thumbResId = 0;	// 缩略图
	private ColorType colorType;	// 颜色类型
	private int mapId;
	private int colorId;
	
	/**
	 * mapId and colorId stay 0 until the setters fill them.
	 */
	public ColorInfo(int thumbResId, ColorType colorType) {
		this.thumbResId = thumbResId;
		this.colorType = colorType;
	}
	
	public ColorInfo(int thumbResId, ColorType colorType, int mapId, int colorId) {
		this.thumbResId = thumbResId;
		this.colorType = colorType;
		this.mapId = mapId;
		this.colorId = colorId;
	}
	
	public void setMapId(int mapId) {
		this.mapId = mapId;
	}
	
	public int getMapId() {
		return this.mapId;
	}
	
	public ColorType getColorType() {
		return colorType;
	}

	public void setColorType(ColorType colorType) {
		this.colorType = colorType;
	}

	public int getThumbResId() {
		return thumbResId;
	}

	public void setThumbResId(int thumbResId) {
		this.thumbResId = thumbResId;
	}
	
	public void setColorId(int colorId){
		this.colorId = colorId;
	}
	
	public int getColorId(){
		return colorId;
	}
}
