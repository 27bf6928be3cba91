/*
 * A dialog styled by R.style.CustomProgressDialog. Its layout is set in the private constructor,
 * so setMessage can change the text view as soon as creatNewDialog returns.
 */
package com.evnenor.phone.customer.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;

/**
 * 加载中对话框：转圈和一行提示文字
 */
public class CustomProgressDialog extends Dialog {
	private TextView message;

	private CustomProgressDialog(Activity context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.dialog_custom_progress);
		message = (TextView) findViewById(R.id.progress_dialog_message);
	}

	public static CustomProgressDialog creatNewDialog(Activity context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
