/*
 * Mutable record of one hair package's download. The file download and the separate info request
 * each keep their own handler and state, alongside a length, a progress count and done flags.
 */
package com.ralvaro.magic_hair.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 一个发型包的下载状态：下载任务和只取信息的任务各有自己的handler和状态
 */
public class DownloadInfo {
	private long packageId;
	/**
	 * Handler of the file download; callers keep it to follow or stop the transfer.
	 */
	private HttpHandler<File> handler;
	private HttpHandler.State state;
	private boolean infoLoaded;
	/**
	 * Handler and state of the info request, kept apart from the file download's pair.
	 */
	private HttpHandler<File> inforHandler;
	private HttpHandler.State inforState;
	/**
	 * fileLength and progress are plain counters set from outside; nothing here derives one from
	 * the other.
	 */
	private long fileLength;
	private long progress;
	private boolean loaded;

	public long getPackageId() {
		return packageId;
	}

	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public void setInfoLoaded(boolean infoLoaded) {
		this.infoLoaded = infoLoaded;
	}

	public void setInforHandler(HttpHandler<File> inforHandler) {
		this.inforHandler = inforHandler;
	}

	public void setInforState(HttpHandler.State inforState) {
		this.inforState = inforState;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
