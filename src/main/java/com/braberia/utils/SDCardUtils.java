package com.braberia.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡工具
 */
public class SDCardUtils {

	/**
	 * 把聊天图片（PNG 数据）存到 SD卡的 chat/images 下，文件名由图片地址得出，同一张图再存会覆盖；
	 * 存好后通知图库。SD卡不可用或写入失败返回 false。
	 */
	public static boolean saveImage2(String url, byte[] png, Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "chat" + File.separator + "images");
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		File file = new File(dir, Integer.toHexString(url.hashCode()) + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(png);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] { file.getAbsolutePath() },
				null, null);
		return true;
	}
}
