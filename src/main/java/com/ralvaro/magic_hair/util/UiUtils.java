/*
 * Shows a short toast with the text of a string resource id.
 */
package com.ralvaro.magic_hair.util;

import android.content.Context;
import android.widget.Toast;

public class UiUtils {

	public static void toastMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
