/*
 * Shows one icon-and-text dialog at a time through a single shared instance; each new show
 * dismisses the previous dialog, and dismiss can be called when nothing is showing.
 */
package com.ralvaro.magic_hair;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;

/**
 * 全局唯一的提示框：图标加文字，同一时间只显示一个
 */
public class TipsDialog {
	private static final TipsDialog sInstance = new TipsDialog();

	private Dialog mDialog;

	public static TipsDialog getInstance() {
		return sInstance;
	}

	public void showProcess(Activity activity, int iconRes, String text, boolean cancelable) {
		dismiss();
		// A finishing activity gets no dialog, though the previous one has still been dismissed.
		if (activity.isFinishing()) {
			return;
		}
		mDialog = new Dialog(activity, R.style.TipsDialog);
		mDialog.setContentView(R.layout.tips_dialog);
		((ImageView) mDialog.findViewById(R.id.tips_icon)).setImageResource(iconRes);
		((TextView) mDialog.findViewById(R.id.tips_text)).setText(text);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				try {
					mDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// 所在页面的窗口已经移除
				}
			}
			// Cleared even if dismissing threw, so the next show starts fresh.
			mDialog = null;
		}
	}
}
