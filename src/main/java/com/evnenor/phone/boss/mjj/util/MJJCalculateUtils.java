/*
 * Divides two ints as doubles and rounds the quotient to three decimals, half up, returning it as
 * a float.
 */
package com.evnenor.phone.boss.mjj.util;

import java.math.BigDecimal;

public class MJJCalculateUtils {
	
	/**
	 * 两个整数相除保留3位小数
	 * scale大于0，则表示 BigDecimal 值右边的数字位数。
	 * divider被除数,dividedScale除数
	 * @return
	 */
	public static float setScaleValue(int scale,int divider,int dividedScale) {
		scale = 3;
		int roundingMode = BigDecimal.ROUND_HALF_UP;
		// For example, 2 and 3 give 0.6666…, which rounds to 0.667. A zero divisor yields Infinity
		// or NaN, which the BigDecimal constructor rejects with NumberFormatException.
		float f = new BigDecimal((double)divider/dividedScale).setScale(scale, roundingMode).floatValue();
		return f;
	}
}
