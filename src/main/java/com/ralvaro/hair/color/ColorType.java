/*
 * Hair colour choices with integer ids: COLOR0 to COLOR9 use 0 to 9, DEFAULT (original colour)
 * uses -1, and INVALID (an empty slot) uses -2.
 */
package com.ralvaro.hair.color;

/**
 * 染发颜色类型。DEFAULT是原色，INVALID是界面上的空位，两者的id小于0
 */
public enum ColorType {
	DEFAULT(-1),
	INVALID(-2),
	COLOR0(0),
	COLOR1(1),
	COLOR2(2),
	COLOR3(3),
	COLOR4(4),
	COLOR5(5),
	COLOR6(6),
	COLOR7(7),
	COLOR8(8),
	COLOR9(9);

	public int id;

	private ColorType(int id) {
		this.id = id;
	}
}
