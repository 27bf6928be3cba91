/*
 * Builds asset URLs for a style id and merges a hair photo with its mask into a bitmap. A single
 * shared instance is created lazily with double-checked locking. Each URL is the base URL followed
 * by a path template whose %d takes the style id. The base comes from the settings' asset server
 * address when that is non-empty, else the built-in default, and can be replaced later. Merging
 * reads both image sizes, sizes an int buffer to the smaller common area, has the native routine
 * fill it, and wraps it as an ARGB_8888 bitmap.
 */
package com.ralvaro.magic_hair.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralvaro.hair.util.NativeImageUtil;
import com.ralvaro.magic_hair.SettingManager;
import com.ralvaro.magic_hair.util.Logger;

public class HairStyleManager {
	
	private static final String TAG = "HairStyleManager";
	final static String HAIR_SOURCE_PHOTO_URL = "hairphotos/source/h_%d.jpg";
	final static String HAIR_SOURCE_MASK_URL = "hairphotos/sourcemask/h_m_%d.jpg";
	final static String HAIR_JSONS_URL = "hairjsons/h_%d.json";
	final static String HAIR_THUMB_URL = "hairphotos/thumb/h_t_%d.jpg";
	
	private Context mContext = null;
	
	private SettingManager mSettingManager = null;
	
	/**
	 * Volatile so that a thread which sees a non-null instance outside the lock also sees it fully
	 * built.
	 */
	private static volatile HairStyleManager sInstance = null;
	
	private volatile String mBaseUrl = "http://assets.example/";
	
	private static byte[] sLockObj = new byte[0];
	
	/**
	 * Only the first call's context is used; later calls return the same instance and ignore their
	 * argument.
	 */
	public static HairStyleManager getInstance(Context ctx) {
		if(sInstance == null) {
			synchronized(sLockObj) {
				if(sInstance == null) {
					sInstance = new HairStyleManager(ctx);
				}
			}
		}
		return sInstance;
	}
	
	public HairStyleManager(Context context) {
		this.mContext = context.getApplicationContext();
		this.mSettingManager = SettingManager.getInstance();
		final String baseAssetUrl = mSettingManager.getAssetServerAddr();
		if(!TextUtils.isEmpty(baseAssetUrl)) {
			mBaseUrl = baseAssetUrl;
		}
	}
	
	/**
	 * Affects only URLs built after the call; the base is joined directly to the template, so it
	 * needs its own trailing slash.
	 */
	public synchronized void setBaseUrl(String url) {
		mBaseUrl = url;
	}
	
	/**
	 * Returns null when either file cannot be read for its size; otherwise the result has the
	 * smaller width and the smaller height of the two images.
	 */
	public Bitmap mergeImgs(String origPath, String maskPath, int colorId, int mapid) {
		Bitmap resultBmp = null;
		final BitmapFactory.Options o = new BitmapFactory.Options();
		// Reads only the image size, without allocating pixels. outWidth and outHeight are set to -1
		// first, as a file that can't be opened leaves them as they were.
		o.inJustDecodeBounds = true;
		o.outWidth = o.outHeight = -1;
		BitmapFactory.decodeFile(origPath, o);
		int origWidth = o.outWidth;
		int origHeight = o.outHeight;
		if(origWidth == -1 || origHeight == -1) return resultBmp;
		o.outWidth = o.outHeight = -1;
		BitmapFactory.decodeFile(maskPath, o);
		int maskWidth = o.outWidth;
		int maskHeight = o.outHeight;
		if(maskWidth == -1 || maskHeight == -1) return resultBmp;
		// For example, an 800x600 photo and a 640x700 mask give 640x600, a buffer of 384000 ints.
		int width = (origWidth > maskWidth) ? maskWidth : origWidth;
		int height = (origHeight > maskHeight) ? maskHeight : origHeight;
		int pixels[] = new int[width*height];
		long l = System.currentTimeMillis();
		// The native call fills pixels in place with the merged image for the given colour and map
		// ids.
		NativeImageUtil.mergeImgs(mContext, pixels, origPath, maskPath,
				width, height, colorId, mapid);
		// Logs how many milliseconds the native merge took.
		Logger.d(TAG, "" + (System.currentTimeMillis() - l));
		resultBmp = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		return resultBmp;
	}
	
	/**
	 * The base becomes part of the format string, so a percent sign in it would be read as a
	 * format specifier; with base B, id 42 gives B followed by hairphotos/sourcemask/h_m_42.jpg.
	 */
	public String getMaskUrl(long styleId) {
		final String url = mBaseUrl + HAIR_SOURCE_MASK_URL;
		String ret = String.format(url, styleId);	
		return ret;
	}
	
	public String getOrigUrl(long styleId) {
		final String url = mBaseUrl + HAIR_SOURCE_PHOTO_URL;
		final String ret = String.format(url, styleId);
		return ret;
	}
	
	public String getJsonUrl(long styleId) {
		final String url = mBaseUrl + HAIR_JSONS_URL;
		final String ret = String.format(url, styleId);
		return ret;
	}
	
	public String getHairThumbUrl(long styleId) {
		final String url = mBaseUrl + HAIR_THUMB_URL;
		final String ret = String.format(url, styleId);
		return ret;
	}
	
	private void LOGD(String logMe) {
		Logger.d(TAG, logMe);
	}

}
