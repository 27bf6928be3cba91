/*
 * Serializable bean for a downloadable hairstyle package, holding group data, a content id,
 * picture and file addresses, size and count strings, and its list of HairInfo entries. Identity
 * rests on contentId alone. equals matches another HairPackage by contentId, and a
 * HairstylePackage or DownloadInfo by its package id, while hashCode is derived from the same
 * value. So two beans whose other fields differ still count as the same package.
 */
package com.ralvaro.magic_hair.api;

import com.ralvaro.magic_hair.download.DownloadInfo;
import com.ralvaro.magic_hair.style.HairstylePackage;

import java.io.Serializable;
import java.util.List;

/**
 * 发型包对象
 */
public class HairPackage  implements Serializable  {
	

	private static final long serialVersionUID = 1L;
	private long groupId; //组编码
	private String groupName; //组名称
	private int tagType; //0:最新,1:最热
	/**
	 * Sole key for equals and hashCode; no other field affects equality.
	 */
	private long contentId;
	private String name;
	private String picAddress;
	private String sdFile;
	private String sdFileInfo;
	private String packetSize; // 发型包大小
	private String hairCount; // 发型包中发型数目
	private List<HairInfo> hairInfos;//组内的发型列表     
	
	/**
	 * Starts at 0 for beans built with the no-arg constructor; the full constructor overwrites it.
	 */
	private int show = 0; // 是否要显示
	
	
	public HairPackage() {
	}
	
	/**
	 * Stores the hairInfos list by reference, so later changes to the passed list show through
	 * getHairInfos.
	 */
	public HairPackage(long groupId, String groupName, int tagType,
			long contentId, String name, String picAddress, String sdFile,
			String sdFileInfo, String packetSize, String hairCount,
			List<HairInfo> hairInfos, int show) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.tagType = tagType;
		this.contentId = contentId;
		this.name = name;
		this.picAddress = picAddress;
		this.sdFile = sdFile;
		this.sdFileInfo = sdFileInfo;
		this.packetSize = packetSize;
		this.hairCount = hairCount;
		this.hairInfos = hairInfos;
		this.show = show;
	}







	public String getPacketSize() {
		return packetSize;
	}

	public void setPacketSize(String packetSize) {
		this.packetSize = packetSize;
	}

	public String getHairCount() {
		return hairCount;
	}

	public void setHairCount(String hairCount) {
		this.hairCount = hairCount;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public List<HairInfo> getHairInfos() {
		return hairInfos;
	}

	public void setHairInfos(List<HairInfo> hairInfos) {
		this.hairInfos = hairInfos;
	}

	public int getTagType() {
		return tagType;
	}

	public void setTagType(int tagType) {
		this.tagType = tagType;
	}

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicAddress() {
		return picAddress;
	}

	public void setPicAddress(String picAddress) {
		this.picAddress = picAddress;
	}

	public String getSdFile() {
		return sdFile;
	}

	public void setSdFile(String sdFile) {
		this.sdFile = sdFile;
	}

	public String getSdFileInfo() {
		return sdFileInfo;
	}

	public void setSdFileInfo(String sdFileInfo) {
		this.sdFileInfo = sdFileInfo;
	}

	@Override
	public boolean equals(Object o) {
		// Starts true and is cleared by any mismatching branch; the same reference returns true at
		// once.
		boolean equals = true;
		if (o == this) {
			return equals;
		}
		if (o == null) {
			equals = false;
		} else if (o instanceof HairstylePackage) {
			// Cross-type match: a HairstylePackage equals this bean when its package id equals
			// contentId, for example 42 against 42.
			if (contentId != ((HairstylePackage) o).getPackageId()) {
				equals = false;
			} 
		} else if (o instanceof DownloadInfo) {
			if (contentId != ((DownloadInfo) o).getPackageId()) {
				equals = false;
			} 
		} else if (o instanceof HairPackage) {
			if (contentId != ((HairPackage) o).contentId) {
				equals = false;
			} 
		} else {//非 HairPackage
			// Any other type is unequal, including a Long holding the same id value.
			equals = false;
		}
		return equals;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits. For contentId 0x100000002, the high word 1 XOR the low
		// word 2 gives 3.
		return (int) (contentId ^ (contentId >>> 32));
	}


	@Override
	public String toString() {
		// hairInfos is rendered by the list's own toString, so the output grows with the number of
		// hairstyles.
		return "HairPackage [groupId=" + groupId + ", groupName=" + groupName
				+ ", tagType=" + tagType + ", contentId=" + contentId
				+ ", name=" + name + ", picAddress=" + picAddress + ", sdFile="
				+ sdFile + ", sdFileInfo=" + sdFileInfo + ", packetSize="
				+ packetSize + ", hairCount=" + hairCount + ", hairInfos="
				+ hairInfos + ", show=" + show + "]";
	}
}
