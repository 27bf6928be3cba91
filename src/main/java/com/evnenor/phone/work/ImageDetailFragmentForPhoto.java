package com.evnenor.phone.work;

import android.support.v4.app.Fragment;

/**
 * 预览本地图片的一页，path 为文件路径
 */
public class ImageDetailFragmentForPhoto extends ImageDetailFragment {

	public static Fragment newInstance(String path, ImageTouchCallBack callBack, boolean fill) {
		ImageDetailFragmentForPhoto f = new ImageDetailFragmentForPhoto();
		f.init("file://" + path, callBack, fill);
		return f;
	}
}
