/*
 * Shows a custom toast built from the toast layout, stretched across the top of the screen. Each
 * show overload keeps its own Toast and TextView in static fields. They are built on first use,
 * and later calls only change the text, so a new message replaces the shown one in place instead
 * of queuing. The two-argument overload fixes a 48 dp top offset when it builds its toast; the
 * three-argument one takes the offset on each call.
 */
package com.evnenor.phone.boss.mjj.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.work.DipPx;

/**
 * Toast弹框显示工具类
 */
public class ToastUtil {
	/**
	 * toast1 and tv_sign_text1 serve the two-argument show, and toast2 and tv_sign_text2 serve the
	 * three-argument one. Each pair belongs together, because the text view lives inside that
	 * toast's own layout.
	 */
	public static Toast toast1 = null;
	public static TextView tv_sign_text1 = null;
	public static Toast toast2 = null;
	public static TextView tv_sign_text2 = null;
	
	public static void show(Context context, String msg){
		// The toast is rebuilt if either field of the pair is null, so clearing one of them forces
		// a fresh layout and toast.
		if(null == toast1 || tv_sign_text1 == null){
			// Both the layout and the Toast use only the application context, as they are kept
			// in static fields.
			View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast,null);
			tv_sign_text1 = (TextView)layout.findViewById(R.id.tv_sign_text);
			toast1 = new Toast(context.getApplicationContext());
			// The dp offset is converted to pixels only once, using the density of the first
			// caller's context.
			toast1.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, DipPx.dip2px(context,48));
			toast1.setDuration(Toast.LENGTH_SHORT);
			toast1.setView(layout);
		}
		tv_sign_text1.setText(msg);
		toast1.show();
	}

	public static void show(Context context, String msg, int hight){
		if(null == toast2 || tv_sign_text2 == null){
			View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast,null);
			tv_sign_text2 = (TextView)layout.findViewById(R.id.tv_sign_text);
			toast2 = new Toast(context.getApplicationContext());
			toast2.setDuration(Toast.LENGTH_SHORT);
			toast2.setView(layout);
		}
		tv_sign_text2.setText(msg);
		// Gravity is applied on every call, so each caller's hight in dp takes effect on the
		// cached toast too; a hight of 48 matches the two-argument overload's position.
		toast2.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, DipPx.dip2px(context,hight));
		toast2.show();
	}
}
