/*
 * Holds one appointment's detail: ids and reservation number, user, status, city, branch,
 * designer, arrival time, service item, message, amount, account type, remark status and a list of
 * consumption lines. It is Serializable, and the ArrayList field with its Serializable
 * ConsumptonDetailsVo elements keeps the whole object graph serializable.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 预约详情
 */
public class OrderDetailVo implements Serializable {
	/**
	 * A fixed stream id; change it and earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String appointmentId;
	private String reservationNumber;
	private String userId;
	/**
	 * status, accountType and remarkStatus are code strings; this class defines none of their
	 * values.
	 */
	private String status;
	private String city;
	private String branchId;
	private String branchName;
	private String designerUserId;
	private String designerName;
	private String arriveTime;
	private String serviceItem;
	private String reservationMessage;
	/**
	 * The amount is text and is not summed from consumptonDetails; the two are set separately, and
	 * nothing checks that they agree.
	 */
	private String monetary;
	private String accountType;
	private String remarkStatus;
	/**
	 * Null until its setter runs, so readers must handle a missing list.
	 */
	private ArrayList<ConsumptonDetailsVo> consumptonDetails;

	public String getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	public String getReservationNumber() {
		return reservationNumber;
	}

	public void setReservationNumber(String reservationNumber) {
		this.reservationNumber = reservationNumber;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getDesignerUserId() {
		return designerUserId;
	}

	public void setDesignerUserId(String designerUserId) {
		this.designerUserId = designerUserId;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getServiceItem() {
		return serviceItem;
	}

	public void setServiceItem(String serviceItem) {
		this.serviceItem = serviceItem;
	}

	public String getReservationMessage() {
		return reservationMessage;
	}

	public void setReservationMessage(String reservationMessage) {
		this.reservationMessage = reservationMessage;
	}

	public String getMonetary() {
		return monetary;
	}

	public void setMonetary(String monetary) {
		this.monetary = monetary;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getRemarkStatus() {
		return remarkStatus;
	}

	public void setRemarkStatus(String remarkStatus) {
		this.remarkStatus = remarkStatus;
	}

	public ArrayList<ConsumptonDetailsVo> getConsumptonDetails() {
		// Returns the held list itself, so changes made through it change this order.
		return consumptonDetails;
	}

	public void setConsumptonDetails(ArrayList<ConsumptonDetailsVo> consumptonDetails) {
		// Stores the given list without copying, so the caller and this object share it.
		this.consumptonDetails = consumptonDetails;
	}
}
