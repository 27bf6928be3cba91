/*
 * Gathers static helpers that the app's screens share: alert dialogs in several shapes, a network
 * prompt that opens wireless settings, a progress dialog factory, toasts, debug logging and
 * version comparison. The only static state is the debug switch that gates logging, plus fixed
 * title and button strings. Each dialog helper builds and shows its dialog at once, except the
 * progress helper, which only sets up the dialog and hands it back.
 */
package com.evnenor.phone.customer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.view.CustomProgressDialog;

import java.math.BigInteger;

/**
 * 通用公用
 */
public class CommonUtil {
	/**
	 * When false, both log methods do nothing.
	 */
	private static boolean debug = true;
	private static final String PROMPT = "提示";
	private static final String YXTAPP_MESSAGE = "确定要退出应用吗？";
	private static final String SURE = "确定";
	private static final String CANCEL = "取消";
	private static final String SEARCHNETWORK = "设置网络";
	private static final String NONETWORK = "请检查您的网络";
	// 声明Handler
	public Handler handler;

	/**
	 * 提示
	 * 
	 * @param context
	 * @param message
	 */
	public static void showInfoDialog(Context context, String message) {
		showInfoDialog(context, message, PROMPT, SURE, null);
	}

	/**
	 * 提示
	 * 
	 * @param titleStr
	 *            标题
	 * @param positiveStr
	 *            确定按钮
	 * @param onClickListener
	 *            确定按钮监听
	 */
	public static void showInfoDialog(Context context, String message,
			String titleStr, String positiveStr,
			DialogInterface.OnClickListener onClickListener) {
		Builder builder = new Builder(context);
		builder.setTitle(titleStr);
		builder.setMessage(message).setCancelable(false);
		// A no-op listener still gives a working button, because an AlertDialog button dismisses
		// the dialog after its listener runs. With cancelable turned off, that button is the only
		// way to close the dialog.
		if (onClickListener == null) {
			onClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			};
		}

		builder.setPositiveButton(positiveStr, onClickListener);
		builder.show();
	}

	/**
	 * 提示
	 * 
	 * @param context
	 * @param message
	 */
	public static void showInfoDialog(Context context, String message,
			String titleStr, String positiveStr, String negativeStr,
			DialogInterface.OnClickListener onClickListener) {
		Builder builder = new Builder(context);
		builder.setTitle(titleStr);
		builder.setMessage(message);
		// Without a listener no buttons are added, so the user can only leave the dialog by
		// cancelling it.
		if (onClickListener != null) {
			builder.setPositiveButton(positiveStr, onClickListener);
			builder.setNegativeButton(negativeStr, null);
		}
		builder.show();
	}

	/**
	 * 网络提示 检查网络连接
	 * 
	 * @param context
	 */
	public static void showInfoDialogNoNetwork(final Activity context,
			DialogInterface.OnClickListener onConfirmListener,
			DialogInterface.OnClickListener onCancelListener) {
		Dialogs.showDialog(context, "网络提示", "请检查您的网络",
				new Dialogs.DialogClickListener() {
					@Override
					public void confirm() {
						// Confirm sends the user to the system wireless settings screen; cancel
						// does nothing.
						Intent intent = new Intent(
								Settings.ACTION_WIRELESS_SETTINGS);
						context.startActivity(intent);
					}

					@Override
					public void cancel() {
					}
				}, "设置", "取消");
	}
	/**
	 * 无法连接服务器提示
	 * 
	 * @param activity
	 */
	public static void showErrorDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("无法连接服务器，请联系运营商")
				.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}
	/**
	 * 退出时提示
	 * 
	 * @param context
	 */
	public static void showInfoDialogApp(Activity context) {
		Builder builder = new Builder(context);
		// The prompt layout is inflated with no parent and set as the dialog's whole content. Both
		// buttons have null listeners, so either one just closes the dialog.
		View dialogs_prompt = context.getLayoutInflater().inflate(
				R.layout.dialogs_prompt, null);
		builder.setView(dialogs_prompt);
		builder.setNegativeButton(SURE, null);
		builder.setNeutralButton(CANCEL, null);
		builder.show();
	}

	/**
	 * 等候对话框
	 * 
	 * @param context
	 * @param str
	 * @return
	 */
	public static CustomProgressDialog showProgressDialog(Activity context,
			String str) {
		// The dialog is set up but not shown, so the caller must show and dismiss it. The back key
		// cancels it, but a touch outside does not.
		final CustomProgressDialog progressDialog = CustomProgressDialog.creatNewDialog(context);
		progressDialog.setMessage(str);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	/**
	 * 等候对话框
	 * 
	 * @param context
	 * @return
	 */
	public static CustomProgressDialog showProgressDialog(Activity context) {
		return CommonUtil.showProgressDialog(context, "小喵正在努力加载中...");
	}

	/**
	 * 提示
	 * 
	 * @param context
	 * @param text 提示内容
	 * @param duration 显示时间
	 */
	public static Toast showToast(Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
		return toast;
	}

	/**
	 * 提示
	 * 
	 * @param context
	 * @param resource 提示内容(资源id)
	 * @param duration 显示时间
	 */
	public static Toast showToast(Context context, int resource, int duration) {
		Toast toast = Toast.makeText(context, resource, duration);
		toast.show();
		return toast;
	}

	/**
	 * 日志
	 * 
	 * @param cls
	 * @param msg
	 */
	public static void log(Class<?> cls, String msg) {
		if (debug) {
			Log.i(cls.getName(), msg);
		}
	}

	/**
	 * 日志
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            消息
	 */
	public static void log(String tag, String msg) {
		if (debug) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 比较版本号：按点分段比较，两段都是数字时按数值比较，缺的段按 0 算，所以 "1.9" 早于 "1.10"。
	 * 
	 * @return 负数表示 a 更旧，0 表示相同，正数表示 a 更新
	 */
	public static int compareVersion(String a, String b) {
		// split takes a regex, so the dot is escaped. A null argument throws NullPointerException.
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// The shorter version is padded with "0" segments, so "1.0" equals "1".
			String p = i < x.length ? x[i] : "0";
			String q = i < y.length ? y[i] : "0";
			int c;
			// BigInteger keeps long numeric segments from overflowing. Example: "1.9" against
			// "1.10" ties on 1, then 9 against 10 gives a negative result. If either segment is
			// not all digits, plain string order applies, so "1.a" sorts after "1.2".
			if (p.matches("\\d+") && q.matches("\\d+")) {
				c = new BigInteger(p).compareTo(new BigInteger(q));
			} else {
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
