/*
 * Holds the signed-in user's profile: two ids, name, nickname, photo, gender, mobile number and a
 * token string, each with a plain getter and setter.
 */
package com.evnenor.phone.customer.domain;

/**
 * 登录用户
 */
public class LoginVo {
	private String userId;
	/**
	 * systemId is an identifier separate from userId; neither is derived from the other here.
	 */
	private String systemId;
	private String name;
	private String nickName;
	private String photo;
	private String gender;
	private String mobile;
	/**
	 * The token is kept as a plain string in memory; this class neither checks nor refreshes it.
	 */
	private String rongToken;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRongToken() {
		return rongToken;
	}

	public void setRongToken(String rongToken) {
		this.rongToken = rongToken;
	}
}
