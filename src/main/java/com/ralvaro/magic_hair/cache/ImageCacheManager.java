/*
 * In-memory bitmap cache shared across the process. getInstance creates the single instance lazily
 * under a class lock and keeps only the application context, so an activity passed in is not
 * retained. Entries are keyed by the category and the URL joined with an underscore.
 */
package com.ralvaro.magic_hair.cache;

import android.content.Context;
import android.graphics.Bitmap;

import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * 图片的内存缓存，按分类和地址存取
 */
public class ImageCacheManager {
	private static ImageCacheManager sInstance;

	private final BitmapLruCache mCache;

	private ImageCacheManager(Context context) {
		// Memory cache only, with its size limit derived from the available heap.
		mCache = new BitmapLruCache.Builder(context).setMemoryCacheEnabled(true)
				.setMemoryCacheMaxSizeUsingHeapSize().build();
	}

	public static synchronized ImageCacheManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageCacheManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public CacheableBitmapDrawable getBitmapByCategoryAndUrl(String category, String url) {
		// Returns null on a miss or after the entry has been evicted.
		return mCache.getFromMemoryCache(category + "_" + url);
	}

	public void putBitmapByCategoryAndUrl(Bitmap bitmap, String category, String url) {
		mCache.put(category + "_" + url, bitmap);
	}
}
