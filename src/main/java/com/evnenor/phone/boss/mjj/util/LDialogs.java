/*
 * Builds loading dialogs that show the progress layout in LoadingDialogStyle and that outside
 * touches do not close; callers show and dismiss them. The titled overload inflates the layout
 * itself so it can set tv_title before returning.
 */
package com.evnenor.phone.boss.mjj.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;

public class LDialogs {

	/**
	 * 创建进度动画框
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog alertProgress(Context context) {
		Dialog dialog = new Dialog(context, R.style.LoadingDialogStyle);
		// Only outside touches are blocked; the Back key can still cancel the dialog, because
		// setCancelable is left at its default.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.progress);
		return dialog;
	}

	/**
	 * 创建进度动画框,带标题的
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog alertProgress(Context context, String titel) {
		Dialog dialog = new Dialog(context, R.style.LoadingDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(R.layout.progress,
				null);
		dialog.setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(titel);
		return dialog;
	}
}
