package com.braberia.bean;

/**
 * 好友，由 Friend/findFriends2 的 pageItems 解析，也存在本地 users 表中
 */
public class MUser {

	private String userId;
	private String name;
	private String photo;
	private String role; // 1:店长 2:造型师 3:顾客 4:前台
	private String level;
	private String branchName;

	public MUser() {
	}

	public MUser(String userId, String branchName, String name, String photo, String role, String level) {
		this.userId = userId;
		this.branchName = branchName;
		this.name = name;
		this.photo = photo;
		this.role = role;
		this.level = level;
	}

	public MUser(String userId, String name, String photo) {
		this.userId = userId;
		this.name = name;
		this.photo = photo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
}
