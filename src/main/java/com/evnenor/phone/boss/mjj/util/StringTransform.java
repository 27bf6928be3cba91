/*
 * Parses a string to a float and returns 0 when parsing fails, including for null input.
 */
package com.evnenor.phone.boss.mjj.util;

public class StringTransform {
	public static float str2Float(String s) {
		float f = 0.0f;
		try {
			f = Float.parseFloat(s);
		} catch (Exception e) {
			f = 0.0f;
		}
		return f;
	}
}
