/*
 * One image in the picker: an id and a file path, with imageId "-1" marking the camera cell.
 * Equality and the hash use only the path, so copies rebuilt from a Parcel, for example after
 * being passed in an Intent, match the originals.
 */
package com.example.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册里的一张图片；imageId 为 "-1" 的是拍照格
 */
public class ImageItem implements Parcelable {

	private String imageId;
	private String imagePath;

	public ImageItem() {
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * 同一路径即同一张图片（选中列表经过 Intent 传递后仍能比较）
	 */
	@Override
	public boolean equals(Object o) {
		// imageId is ignored, so two items with the same path are equal, and two items with null
		// paths are also equal.
		if (!(o instanceof ImageItem)) {
			return false;
		}
		String path = ((ImageItem) o).imagePath;
		return imagePath == null ? path == null : imagePath.equals(path);
	}

	@Override
	public int hashCode() {
		// Matches equals: a null path hashes to 0, and otherwise the path's own hash is used.
		return imagePath == null ? 0 : imagePath.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (id, then path) must match the read order in createFromParcel.
		dest.writeString(imageId);
		dest.writeString(imagePath);
	}

	public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel source) {
			ImageItem item = new ImageItem();
			item.imageId = source.readString();
			item.imagePath = source.readString();
			return item;
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};
}
