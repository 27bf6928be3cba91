/*
 * Parcelable description of a downloadable hairstyle package: hot, recommended and new flags,
 * checksum, thumbnail, zip download URL and local zip, size, name, id, and its list of styles.
 * Identity rests on packageId alone: hashCode hashes it and equals compares it, also accepting a
 * HairPackage whose content id matches. Every field except packageStatus crosses a parcel, and the
 * reading constructor must follow the write order field for field. packageStatus is meant to hold
 * one of the PACK_ status codes.
 */
package com.ralvaro.magic_hair.style;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvaro.magic_hair.api.HairPackage;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class HairstylePackage implements Parcelable {
	
	/**
	 * packageStatus starts at 0, the same value as PACK_NEED_ZIP, so a new package reads as
	 * needing unzip.
	 */
	public static int PACK_NEED_ZIP = 0;
	
	public static int PACK_ALREADY_UNZIP = 1111;
	
	public static int PACK_ZIP_MD5_INVALID = 2;
	
	public static int PACK_ZIP_NOT_FOUND = 3;
	
	private int isHot = 0;

    private int isRecommend = 0;

    private int isNew = 0;

    private String md5 = "";

    private String thumb = "";

    private ArrayList<HairstyleItem> styles;

    private String zipDownloadURL = "";

    private String packageZip = "";
    
    private int packageStatus = 0;

    private float packageSize = 0.0f;

    private String packageName = "";

    /**
     * Defaults to 1, so two packages whose ids were never set count as equal.
     */
    private long packageId = 1L;
    
    public HairstylePackage() {
    	
    }
    
    /**
     * Reads fields in exactly writeToParcel's order; packageStatus is not written, so a rebuilt
     * package has status 0.
     */
    public HairstylePackage(Parcel in) {
    	this.isHot = in.readInt();
    	this.isRecommend = in.readInt();
    	this.isNew = in.readInt();
    	this.md5 = in.readString();
    	this.thumb = in.readString();
    	// Each style is parcelled as a HairstyleItem, so only its id, thumbnail and display
    	// strings survive.
    	this.styles = in.readArrayList(HairstyleItem.class.getClassLoader());
    	this.zipDownloadURL = in.readString();
    	this.packageZip = in.readString();
    	this.packageSize = in.readFloat();
    	this.packageName = in.readString();
    	this.packageId = in.readLong();
    }

	public List<HairstyleItem> getStyles() {
		return styles;
	}

	public void setStyles(ArrayList<HairstyleItem> styles) {
		this.styles = styles;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public int getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public String getZipDownloadURL() {
		return zipDownloadURL;
	}

	public void setZipDownloadURL(String zipDownloadURL) {
		this.zipDownloadURL = zipDownloadURL;
	}

	public float getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(float packageSize) {
		this.packageSize = packageSize;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String name) {
		this.packageName = name;
	}

	public long getPackageId() {
		return packageId;
	}

	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}

	public int getPackageStatus() {
		return packageStatus;
	}

	public void setPackageStatus(int packageStatus) {
		this.packageStatus = packageStatus;
	}

	public String getPackageZip() {
		return packageZip;
	}

	public void setPackageZip(String packageZip) {
		this.packageZip = packageZip;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if(dest != null) {
		   dest.writeInt(isHot);
		   dest.writeInt(isRecommend);
		   dest.writeInt(isNew);
		   dest.writeString(md5);
		   dest.writeString(thumb);
		   dest.writeList(styles);
		   dest.writeString(zipDownloadURL);
		   dest.writeString(packageZip);
		   dest.writeFloat(packageSize);
		   dest.writeString(packageName);
		   dest.writeLong(packageId);
		}
	}
	
	public static final Parcelable.Creator<HairstylePackage> CREATOR = new Parcelable.Creator<HairstylePackage>() {
		
		@Override
		public HairstylePackage createFromParcel(Parcel source) {
			return new HairstylePackage(source);
		}

		@Override
		public HairstylePackage[] newArray(int size) {
			return new HairstylePackage[size];
		}
    };
    
    @Override
    public int hashCode() {
    	// Uses only packageId, matching equals, so packages with equal ids land in the same hash
    	// bucket.
    	return Long.valueOf(packageId).hashCode();
    }
    
    /**
     * Any type other than HairPackage or HairstylePackage gives false, and each branch prints a
     * line to standard output.
     */
    @Override
  	public boolean equals(Object obj) {
  		if (this == obj) return true;
  		if (obj == null) return false;
  		boolean ret = true;
  		//模板的比较，只要id相等就是同一个模板
  		if (obj instanceof HairPackage) {
  			System.out.println("truetruetrue");
  			if (this.packageId != ((HairPackage) obj).getContentId()) return false;
  		} else {
  			System.out.println("falsefalsefalsefalse");
  			if(!(obj instanceof HairstylePackage)) return false;
  		    if (this.packageId != ((HairstylePackage) obj).packageId) return false;
  		}
  		return ret;
  	}

	/**
	 * The styles list is left out: the text shows styles= with no value after it.
	 */
	@Override
	public String toString() {
		return "HairstylePackage [isHot=" + isHot + ", isRecommend="
				+ isRecommend + ", isNew=" + isNew + ", md5=" + md5
				+ ", thumb=" + thumb + ", styles=" 
				+ ", zipDownloadURL=" + zipDownloadURL + ", packageZip="
				+ packageZip + ", packageStatus=" + packageStatus
				+ ", packageSize=" + packageSize + ", packageName="
				+ packageName + ", packageId=" + packageId + "]";
	}

}
