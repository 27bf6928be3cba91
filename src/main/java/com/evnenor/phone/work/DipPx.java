/*
 * Converts dp to whole pixels using the screen density.
 */
package com.evnenor.phone.work;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DipPx {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds positive results to the nearest integer; for example,
		// 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
