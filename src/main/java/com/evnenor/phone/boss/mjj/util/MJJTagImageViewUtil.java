/*
 * Makes a TagImageView square, with both sides equal to the screen width from MyApplication's
 * device info. The view must already carry layout params, for example from inflation, or
 * getLayoutParams returns null.
 */
package com.evnenor.phone.boss.mjj.util;

import android.view.ViewGroup;

import com.evnenor.phone.boss.mjj.view.TagImageView;
import com.evnenor.phone.customer.application.MyApplication;

public class MJJTagImageViewUtil {
	/**
	 * 设置ImageView大小为屏幕宽度*屏幕宽度
	 * @param imageView
	 */
	public static void setSize(TagImageView imageView){
		ViewGroup.LayoutParams linearParams = imageView.getLayoutParams();
		linearParams.height = MyApplication.getInstance().getDeviceInfo().getScreenWidth();
		linearParams.width = MyApplication.getInstance().getDeviceInfo().getScreenWidth();
		// Setting the changed params back on the view is what requests a new layout pass.
		imageView.setLayoutParams(linearParams);
	}
}
