/*
 * Plain holder for two address strings, one for an asset server and one for an HTTP service, with
 * setters for filling it and a toString that prints both.
 */
package com.ralvaro.magic_hair.http;

public class AppConfigResponse {
	private String assetServerAddress;
	private String httpServiceAddress;
	
	public String getAssetServerAddress() {
		return assetServerAddress;
	}
	public void setAssetServerAddress(String assetServerAddress) {
		this.assetServerAddress = assetServerAddress;
	}
	public String getHttpServiceAddress() {
		return httpServiceAddress;
	}
	public void setHttpServiceAddress(String httpServiceAddress) {
		this.httpServiceAddress = httpServiceAddress;
	}
	
	@Override
	public String toString() {
		return "AppConfigResponse [assetServerAddress=" + assetServerAddress
				+ ", httpServiceAddress2=" + httpServiceAddress + "]";
	}
	
}
