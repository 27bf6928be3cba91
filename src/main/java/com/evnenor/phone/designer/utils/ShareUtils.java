package com.evnenor.phone.designer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 通过系统的分享（ACTION_SEND 选择器）分享一张图片或一个链接
 */
public class ShareUtils {

	/**
	 * content 是本地存在的图片文件时分享图片，否则把它当作链接文字分享
	 */
	public static void Share(Context context, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		File file = new File(content);
		// isFile is false for a missing path or a directory, so those are shared as text.
		if (file.isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, content);
		}
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
