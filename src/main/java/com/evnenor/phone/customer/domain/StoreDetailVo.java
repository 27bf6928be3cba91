/*
 * Bean for one store's detail: identity, location and contact text, photos, fare list and three
 * average remark scores, plus the designers working there as OrderDesignerVo items. Every field
 * except designerList is a String, so numeric values such as the averages and designerCount must
 * be parsed by whoever reads them. Accessors store and return values as they are, with no checks.
 */
package com.evnenor.phone.customer.domain;

import java.util.List;

/**
 * 门店详情
 */
public class StoreDetailVo {
	private String branchId;
	private String name;
	private String type;
	private String city;
	private String address;
	private String telephone;
	private String mainPhoto;
	/**
	 * A single string rather than a list; any splitting into separate photos is left to the code
	 * that reads it.
	 */
	private String photos;
	/**
	 * Also kept as one string, unlike designerList, which is a typed list.
	 */
	private String fareList;
	/**
	 * The three averages (avgComRemark, avgEnvRemark, avgSerRemark) are separate strings; none is
	 * computed from the others.
	 */
	private String avgComRemark;
	private String avgEnvRemark;
	private String avgSerRemark;
	/**
	 * Count held as text and set independently, so it is not derived from designerList and the two
	 * can differ.
	 */
	private String designerCount;
	/**
	 * The getter returns the same list that was set, so changes made by a caller show through this
	 * object.
	 */
	private List<OrderDesignerVo> designerList;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMainPhoto() {
		return mainPhoto;
	}

	public void setMainPhoto(String mainPhoto) {
		this.mainPhoto = mainPhoto;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getFareList() {
		return fareList;
	}

	public void setFareList(String fareList) {
		this.fareList = fareList;
	}

	public String getAvgComRemark() {
		return avgComRemark;
	}

	public void setAvgComRemark(String avgComRemark) {
		this.avgComRemark = avgComRemark;
	}

	public String getAvgEnvRemark() {
		return avgEnvRemark;
	}

	public void setAvgEnvRemark(String avgEnvRemark) {
		this.avgEnvRemark = avgEnvRemark;
	}

	public String getAvgSerRemark() {
		return avgSerRemark;
	}

	public void setAvgSerRemark(String avgSerRemark) {
		this.avgSerRemark = avgSerRemark;
	}

	public String getDesignerCount() {
		return designerCount;
	}

	public void setDesignerCount(String designerCount) {
		this.designerCount = designerCount;
	}

	public List<OrderDesignerVo> getDesignerList() {
		return designerList;
	}

	public void setDesignerList(List<OrderDesignerVo> designerList) {
		this.designerList = designerList;
	}
}
