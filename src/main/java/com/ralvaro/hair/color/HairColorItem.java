/*
 * An immutable pair holding one hair colour option's colour id and map id.
 */
package com.ralvaro.hair.color;

/**
 * 一种染发颜色的参数
 */
public class HairColorItem {
	private int colorId;
	private int mapId;

	public HairColorItem(int colorId, int mapId) {
		this.colorId = colorId;
		this.mapId = mapId;
	}

	public int getColorId() {
		return colorId;
	}

	public int getMapId() {
		return mapId;
	}
}
