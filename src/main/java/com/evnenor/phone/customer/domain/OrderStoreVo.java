/*
 * Holds a store record for appointments as strings: branch id, name, address, main photo, average
 * remark, distance, city and telephone. It is built empty or through the eight-argument
 * constructor.
 */
package com.evnenor.phone.customer.domain;

/**
 * 预约门店
 */
public class OrderStoreVo {
	private String branchId;
	private String name;
	private String address;
	private String mainPhoto;
	private String avgComRemark;
	/**
	 * Distance is kept as text; no unit or numeric comparison is applied here.
	 */
	private String distance;
	private String city;
	/**
	 * The telephone is stored as given, with no format check.
	 */
	private String telephone;

	/**
	 * Leaves all fields null until setters run.
	 */
	public OrderStoreVo() {
	}

	/**
	 * Takes eight strings in field order; swapped arguments compile without error and land in the
	 * wrong fields.
	 */
	public OrderStoreVo(String branchId, String name, String address, String mainPhoto, String avgComRemark, String distance, String city, String telephone) {
		this.branchId = branchId;
		this.name = name;
		this.address = address;
		this.mainPhoto = mainPhoto;
		this.avgComRemark = avgComRemark;
		this.distance = distance;
		this.city = city;
		this.telephone = telephone;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMainPhoto() {
		return mainPhoto;
	}

	public void setMainPhoto(String mainPhoto) {
		this.mainPhoto = mainPhoto;
	}

	public String getAvgComRemark() {
		return avgComRemark;
	}

	public void setAvgComRemark(String avgComRemark) {
		this.avgComRemark = avgComRemark;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
