package com.braberia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间的显示
 */
public class MyDateUtils {

	/**
	 * addTime 为 "yyyy-MM-dd HH:mm:ss"：今天显示 "HH:mm"，昨天显示 "昨天 HH:mm"，今年显示
	 * "MM-dd HH:mm"，更早显示 "yyyy-MM-dd"；无法解析时原样返回。
	 */
	public static String getDate(String addTime) {
		if (addTime == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(addTime);
		} catch (ParseException e) {
			return addTime;
		}
		Calendar time = Calendar.getInstance();
		time.setTime(date);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String pattern;
		if (!time.before(today)) {
			pattern = "HH:mm";
		} else if (!time.before(yesterday)) {
			pattern = "昨天 HH:mm";
		} else if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "yyyy-MM-dd";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
