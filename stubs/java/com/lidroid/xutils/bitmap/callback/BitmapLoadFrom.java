/*
 * Stand-in for xUtils 2's BitmapLoadFrom: where a picture came from (universal-image-loader, which
 * does the loading here, does not tell its caches apart, so always the address).
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
