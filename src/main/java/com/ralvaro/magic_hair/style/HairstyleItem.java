/*
 * Parcelable record of one hairstyle: its id, thumbnail, local paths of the mask, photo and JSON
 * files, the chosen colour and map ids, and extra display strings. Only the id, thumbnail and
 * display strings are written to a parcel, so an item rebuilt from one has null paths and null
 * colour and map ids. The parcel constructor reads those three values in the same order
 * writeToParcel writes them.
 */
package com.ralvaro.magic_hair.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class HairstyleItem implements Parcelable{
	
	private long styleId;
	
	private String thumb;
	
	private String maskPath;
	
	private String origPath;
	
	private String jsonPath;
	
	/**
	 * Boxed so that null can mean no colour chosen yet; the same holds for mapId.
	 */
	private Integer colorId;
	
	private Integer mapId;
	
	private ArrayList<String> moreDisplay;
	
    public HairstyleItem() {
    	
    }
    
    /**
     * The id is unboxed on assignment, so a null styleId throws NullPointerException.
     */
    public HairstyleItem(Long styleId, String origPath, String maskPath, String jsonPath,
    		             Integer colorId, Integer mapId) {
    	this.styleId = styleId;
    	this.maskPath = maskPath;
    	this.origPath = origPath;
    	this.jsonPath = jsonPath;
    	this.colorId = colorId;
    	this.mapId = mapId;
    }

	public long getStyleId() {
		return styleId;
	}

	public void setStyleId(long styleId) {
		this.styleId = styleId;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getMaskPath() {
		return maskPath;
	}

	public void setMaskPath(String maskPath) {
		this.maskPath = maskPath;
	}

	public String getOrigPath() {
		return origPath;
	}

	public void setOrigPath(String origPath) {
		this.origPath = origPath;
	}

	public String getJsonPath() {
		return jsonPath;
	}

	public void setJsonPath(String jsonPath) {
		this.jsonPath = jsonPath;
	}

	public Integer getColorId() {
		return colorId;
	}

	public void setColorId(Integer colorId) {
		this.colorId = colorId;
	}

	public Integer getMapId() {
		return mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes through it change the item.
	 */
	public List<String> getMoreDisplay() {
		return moreDisplay;
	}

	public void setMoreDisplay(ArrayList<String> moreDisplay) {
		this.moreDisplay = moreDisplay;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any change to what is written here must be mirrored, in the same order, in the Parcel
		// constructor.
		if(dest != null) {
		    dest.writeLong(styleId);
		    dest.writeString(thumb);
		    dest.writeList(moreDisplay);
		}
	}
	
	public static final Parcelable.Creator<HairstyleItem> CREATOR = new Parcelable.Creator<HairstyleItem>() {
		
		@Override
		public HairstyleItem createFromParcel(Parcel source) {
			return new HairstyleItem(source);
		}

		@Override
		public HairstyleItem[] newArray(int size) {
			return new HairstyleItem[size];
		}
    };
    
    /**
     * A null parcel leaves every field at its default.
     */
    public HairstyleItem(Parcel in) {
    	if(in != null) {
    	   this.styleId = in.readLong();
    	   this.thumb = in.readString();
    	   this.moreDisplay = in.readArrayList(String.class.getClassLoader());
    	}
    }

	@Override
	public String toString() {
		return "HairstyleItem [styleId=" + styleId + ", thumb=" + thumb
				+ ", maskPath=" + maskPath + ", origPath=" + origPath
				+ ", jsonPath=" + jsonPath + ", colorId=" + colorId
				+ ", mapId=" + mapId + ", moreDisplay=" + moreDisplay + "]";
	}

}
