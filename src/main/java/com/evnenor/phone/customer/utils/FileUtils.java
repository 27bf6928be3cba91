/*
 * Reports external storage as usable only when its state equals MEDIA_MOUNTED, which excludes
 * read-only mounts.
 */
package com.evnenor.phone.customer.utils;

import android.os.Environment;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * SD卡是否可用（已挂载且可读写）
	 */
	public static boolean checkSdCardUserful() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
