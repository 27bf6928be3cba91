/*
 * Stand-in for the zxing camera QR scanner screen (a device, and its code is not in the tree): a
 * plain screen that opens and shows its name.
 */
package com.mining.app.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("扫一扫");
		title.setGravity(Gravity.CENTER);
		setContentView(title);
	}
}
