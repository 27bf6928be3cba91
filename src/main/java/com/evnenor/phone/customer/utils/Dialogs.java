/*
 * Builds alert dialogs whose buttons report back through DialogClickListener. The showDialog
 * overloads and showTwoBtnDialogForMessage all funnel into show, which adds a negative button only
 * when its text is non-null. showBottomTwoDialog instead builds a one-item list placed at the
 * bottom of the window. Each method shows the dialog before returning it, so callers keep the
 * result only to dismiss it later.
 */
package com.evnenor.phone.customer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;

/**
 * 提示对话框
 */
public class Dialogs {

	/**
	 * confirm fires for the positive button or the list item, and cancel for the negative button.
	 * Neither fires when the dialog is closed with Back, since no cancel listener is set.
	 */
	public interface DialogClickListener {
		void confirm();

		void cancel();
	}

	/**
	 * 确定、取消两个按钮的提示框
	 */
	public static Dialog showDialog(Activity context, String title, String message,
			DialogClickListener listener) {
		return showDialog(context, title, message, listener, "确定", "取消");
	}

	/**
	 * 自定义两个按钮文字的提示框
	 */
	public static Dialog showDialog(Activity context, String title, String message,
			DialogClickListener listener, String confirmText, String cancelText) {
		// This overload is always cancelable with Back.
		return show(context, title, message, listener, confirmText, cancelText, true);
	}

	/**
	 * @param onlyConfirm 只有一个确定按钮
	 * @param cancelable 返回键可关闭
	 */
	public static Dialog showDialog(Activity context, String title, String message,
			DialogClickListener listener, boolean onlyConfirm, boolean cancelable) {
		// onlyConfirm passes null as the cancel text, so show leaves out the negative button and
		// cancel is never called.
		return show(context, title, message, listener, "确定", onlyConfirm ? null : "取消",
				cancelable);
	}

	/**
	 * 是否保存图片
	 */
	public static Dialog showTwoBtnDialogForMessage(Activity context,
			DialogClickListener listener) {
		return showDialog(context, "保存图片", "是否将图片保存到手机", listener, "保存", "取消");
	}

	/**
	 * 底部弹出的“保存图片 / 取消”
	 */
	public static Dialog showBottomTwoDialog(Activity context, final DialogClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setItems(new String[] { "保存图片" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.confirm();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).create();
		// The window exists once create() has run, so the gravity is set before show and the
		// dialog opens at the bottom of the screen.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		return dialog;
	}

	private static Dialog show(Activity context, String title, String message,
			final DialogClickListener listener, String confirmText, String cancelText,
			boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setCancelable(cancelable)
				.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// listener must be non-null; it is called without a check when the button
						// is pressed.
						listener.confirm();
					}
				});
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.cancel();
				}
			});
		}
		// show() both creates and displays the dialog, and returns it.
		return builder.show();
	}
}
