/*
 * Opens the photo editor on a new photo with the style id passed as an extra, so the contour can
 * be confirmed for that style.
 */
package com.ralvaro.magic_hair.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 换了照片后重新确认头发轮廓，然后用原来的发型打开发型编辑
 */
public class HairContourConfirmActivity extends PhotoEditActivity {

	public static void start(Activity activity, Uri imgUri, long styleId) {
		Intent intent = new Intent(activity, HairContourConfirmActivity.class);
		intent.setData(imgUri);
		intent.putExtra(EXTRA_STYLE_ID, styleId);
		activity.startActivity(intent);
	}
}
