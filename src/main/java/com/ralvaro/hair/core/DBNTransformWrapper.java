/*
 * Loads the native library and creates a native object, keeping the handle it returns in mPtr.
 * Each instance method passes that handle to a native counterpart. Control points, vertices and
 * texture coordinates are computed natively into the caller's float arrays. The calls belong
 * between construction and release. release passes the same handle to native code, and the field
 * keeps that value afterwards.
 */
package com.ralvaro.hair.core;

import android.content.Context;

import com.ralvaro.magic_hair.util.Logger;
import com.evnenor.phone.customer.utils.CommonUtil;

/**
 * 主要NDK用来计算染发
 */
public class DBNTransformWrapper {

	/**
	 * Holds the handle from native init. Java only passes it back to native calls and logs it.
	 */
	private long mPtr;

	static {
		// Runs once when the class is first used; if the library cannot be found,
		// UnsatisfiedLinkError is thrown before any instance exists.
		System.loadLibrary("dbn");
		Logger.i("1876543214987654321987654321`");
		CommonUtil.log("huo", "System.loadLibrary(dbn)");
	}

	public DBNTransformWrapper(Context context) {
		mPtr = init(context);
		CommonUtil.log("huo", "mPtr = init(context)");

		
		Logger.d("DBN", "Pointer Address: " + mPtr);
	}

	public void release() {
		release(mPtr);
	}

	// control points calculation
	public int calculateControlPoints(float[] reference_hair,
			float[] reference_selected, float[] selected, float[] hair,
			int ref_hair_pixel_number, int hair_number) {
		CommonUtil.log("huo", "执行底层库calculateControlPoints");
		// The native int result is returned unchanged, and its meaning is defined on the native
		// side.
		return this.calculateControlPoints(mPtr, reference_hair,
				reference_selected, selected, hair, ref_hair_pixel_number,
				hair_number);
	}

	// calculate vertice and texture coordinates.
	public int calculateVerticeAndTexCoords(float[] vertice, float[] texCoords,
			float[] hair, float[] control, int hair_number, int width,
			int height) {
		CommonUtil.log("huo", "执行底层库calculateVerticeAndTexCoords");
		return this.calculateVerticeAndTexCoords(mPtr, vertice, texCoords,
				hair, control, hair_number, width, height);
	}

	/**
	 * Receives the Context from the constructor and returns the handle stored in mPtr.
	 */
	private native long init(Context context);

	public static native void certify(String String);

	private native void release(long ptr);

	private native int calculateControlPoints(long ptr,
			float[] reference_hair, float[] reference_selected,
			float[] selected, float[] hair, int ref_hair_pixel_number,
			int hair_number);

	private native int calculateVerticeAndTexCoords(long ptr, float[] vertice,
			float[] texCoords, float[] hair, float[] control, int hair_number,
			int width, int height);
}
