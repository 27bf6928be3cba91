/*
 * Holds one appointment time choice as four strings: weekday text, mouth text, a time and the time
 * the user selected.
 */
package com.evnenor.phone.customer.domain;

/**
 * 预约时间
 */
public class MyTimeVo {
	private String weekdayText;
	private String mouthText;
	private String time;
	/**
	 * userSelectTime is kept apart from time; this class derives neither from the other.
	 */
	private String userSelectTime;

	public String getWeekdayText() {
		return weekdayText;
	}

	public void setWeekdayText(String weekdayText) {
		this.weekdayText = weekdayText;
	}

	public String getMouthText() {
		return mouthText;
	}

	public void setMouthText(String mouthText) {
		this.mouthText = mouthText;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserSelectTime() {
		return userSelectTime;
	}

	public void setUserSelectTime(String userSelectTime) {
		this.userSelectTime = userSelectTime;
	}
}
