/*
 * Serializable bean for one hairstyle, holding a long id, a name and two address strings, with
 * accessors and a toString for logging.
 */
package com.ralvaro.magic_hair.api;

import java.io.Serializable;

public class HairInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long hairId;

	private String hairName;

	private String thumbnailAddress;

	private String mirrorAddress;

	public long getHairId() {
		return hairId;
	}

	/**
	 * Int overload; the argument widens to long, so setHairId(5) and setHairId(5L) store the same
	 * id.
	 */
	public void setHairId(int hairId) {
		this.hairId = hairId;
	}

	public String getHairName() {
		return hairName;
	}

	public void setHairName(String hairName) {
		this.hairName = hairName;
	}

	public String getThumbnailAddress() {
		return thumbnailAddress;
	}

	public void setThumbnailAddress(String thumbnailAddress) {
		this.thumbnailAddress = thumbnailAddress;
	}

	public String getMirrorAddress() {
		return mirrorAddress;
	}

	public void setMirrorAddress(String mirrorAddress) {
		this.mirrorAddress = mirrorAddress;
	}

	/**
	 * Long overload, chosen whenever the caller passes a long value.
	 */
	public void setHairId(long hairId) {
		this.hairId = hairId;
	}

	@Override
	public String toString() {
		return "HairInfo [hairId=" + hairId + ", hairName=" + hairName
				+ ", thumbnailAddress=" + thumbnailAddress + ", mirrorAddress="
				+ mirrorAddress + "]";
	}

}
