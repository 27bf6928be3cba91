package com.braberia.bean;

import java.io.Serializable;

/**
 * 系统通知，对应 notificationMessage 表的一行
 */
public class SysNotificationModle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId;
	private int type; // 1:评价 2:预约
	private int browseStatus; // 0:未看过 1:已看过
	private String addTime;
	private String appointmentId;
	private int actionStatus; // 0:未处理 1:已处理
	private String text;
	private String branchId;
	private String designerUserId;
	private String branchName;
	private String city;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBrowseStatus() {
		return browseStatus;
	}

	public void setBrowseStatus(int browseStatus) {
		this.browseStatus = browseStatus;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getDesignerUserId() {
		return designerUserId;
	}

	public void setDesignerUserId(String designerUserId) {
		this.designerUserId = designerUserId;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
