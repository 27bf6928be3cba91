/*
 * Serializable holder pairing an image address string with an int image id. Create it empty and
 * fill it with the setters, or pass both values to the constructor.
 */
package com.ralvaro.magic_hair.api;

import java.io.Serializable;

public class UploadResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mixImgAddr;
	private int hairImageId;

	public String getMixImgAddr() {
		return mixImgAddr;
	}

	public void setMixImgAddr(String mixImgAddr) {
		this.mixImgAddr = mixImgAddr;
	}

	public int getHairImageId() {
		return hairImageId;
	}

	public void setHairImageId(int hairImageId) {
		this.hairImageId = hairImageId;
	}

	public UploadResponse(String mixImgAddr, int hairImageId) {
		super();
		this.mixImgAddr = mixImgAddr;
		this.hairImageId = hairImageId;
	}

	/**
	 * Leaves the address null and the id 0 until the setters run.
	 */
	public UploadResponse() {
		super();
	}

	@Override
	public String toString() {
		return "UploadResponse [mixImgAddr=" + mixImgAddr + ", hairImageId="
				+ hairImageId + "]";
	}

}
