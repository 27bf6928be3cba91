/*
 * Holds a client release description as plain string properties: client type, version string,
 * address and text.
 */
package com.evnenor.phone.customer.domain;

/**
 * 客户端版本
 */
public class ClientVersion {
	private String clientType;
	/**
	 * The version is an opaque string; this class neither parses nor compares versions.
	 */
	private String version;
	private String url;
	private String description;

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
