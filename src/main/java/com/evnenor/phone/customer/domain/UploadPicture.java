/*
 * Bean for one picture waiting to upload: its path, a temporary path, an int state and a loading
 * flag.
 */
package com.evnenor.phone.customer.domain;

/**
 * 待上传的图片
 */
public class UploadPicture {
	private String path;
	private String tempPath;
	/**
	 * The meaning of each state value is set by callers; nothing here limits its range.
	 */
	private int state;
	private boolean loading;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
}
