/*
 * Holds one hairstyle record and is Parcelable so it can pass between Android components.
 * writeToParcel writes the ten fields in a fixed order, and CREATOR reads them back in that same
 * order into a new object. When a field is added, removed or moved, both lists must change
 * together.
 */
package com.evnenor.phone.customer.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的发型（发型展示），按分组显示，在界面间以 Parcelable 传递
 */
public class ModeVo implements Parcelable {
	/**
	 * A long id, written with writeLong and read with readLong; changing its type means changing
	 * both calls.
	 */
	private long id;
	private String website;
	private String addTime;
	private String remarks;
	private String branchId;
	private String branchName;
	private String designerUserId;
	private String designerName;
	/**
	 * groupId is an int and travels through writeInt and readInt, unlike the string fields around
	 * it.
	 */
	private int groupId;
	private String groupName;

	public static final Parcelable.Creator<ModeVo> CREATOR = new Parcelable.Creator<ModeVo>() {
		@Override
		public ModeVo createFromParcel(Parcel in) {
			// Builds the object with the no-argument constructor and assigns fields directly, so
			// no setter runs during unparceling.
			ModeVo vo = new ModeVo();
			vo.id = in.readLong();
			vo.website = in.readString();
			vo.addTime = in.readString();
			vo.remarks = in.readString();
			vo.branchId = in.readString();
			vo.branchName = in.readString();
			vo.designerUserId = in.readString();
			vo.designerName = in.readString();
			vo.groupId = in.readInt();
			vo.groupName = in.readString();
			return vo;
		}

		@Override
		public ModeVo[] newArray(int size) {
			// Required by the Parcelable contract for arrays of this type; the entries start null.
			return new ModeVo[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match createFromParcel: swapping, say, remarks and branchId on one side
		// alone swaps their values after a round trip.
		dest.writeLong(id);
		dest.writeString(website);
		dest.writeString(addTime);
		dest.writeString(remarks);
		dest.writeString(branchId);
		dest.writeString(branchName);
		dest.writeString(designerUserId);
		dest.writeString(designerName);
		dest.writeInt(groupId);
		dest.writeString(groupName);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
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

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
