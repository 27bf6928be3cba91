/*
 * Category-and-URL pair for the image cache; obtain always tags the given URI string with the
 * original-picture category.
 */
package com.ralvaro.magic_hair.cache;

/**
 * 缓存图片的分类和地址
 */
public class ImageInfo {
	private String category;
	private String url;

	public static ImageInfo obtain(String uriString) {
		ImageInfo info = new ImageInfo();
		info.category = ImageCategories.CATEGORY_ORIG_PIC;
		info.url = uriString;
		return info;
	}

	public String getCategory() {
		return category;
	}

	public String getUrl() {
		return url;
	}
}
