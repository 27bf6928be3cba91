package com.evnenor.phone.boss.mjj.bean;

/**
 * 屏幕尺寸和缓存目录，启动时由 WelcomeActivity 设置
 */
public class DeviceInfo {

	private int screenWidth;
	private int screenHeight;
	private String cachePath; // 以分隔符结尾

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
}
