/*
 * Shows the given text in a short-duration toast; a one-line wrapper over Toast.makeText.
 */
package com.evnenor.phone.designer.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示
 */
public class ToastUtils {

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
