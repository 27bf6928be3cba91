/*
 * Counts the pages needed for size items, rounding up: 25 items at 10 per page give 3, 30 give 3,
 * and zero or negative sizes give 0.
 */
package com.evnenor.phone.boss.mjj.util;

public class PageUtil {

	public static int getPage(int size, int pageSize) {

		int page = 0;

		if (size <= 0) {

			return 0;

		}

		// A pageSize of 0 throws ArithmeticException here once size is positive.
		if (size % pageSize == 0) {

			page = size / pageSize;

		} else {

			page = size / pageSize + 1;

		}

		return page;

	}
}
