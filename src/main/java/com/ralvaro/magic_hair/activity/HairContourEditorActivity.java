/*
 * Lets the user adjust the hair contour of a photo: the starting points come from a JSON extra,
 * and confirm returns the edited reference points to the caller.
 */
package com.ralvaro.magic_hair.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.ralvaro.hair.core.Point;
import com.ralvaro.hair.core.render.RefPoints;

/**
 * 调整头发轮廓：从编辑页传来的轮廓开始拖动圆点，确定后把新的参考点("ref_points")返回
 */
public class HairContourEditorActivity extends PhotoEditActivity {
	private static final String EXTRA_CONTOUR = "contour";

	/**
	 * contourJson是轮廓点(Point)的JSON数组，按照片宽高的比例
	 */
	public static void startForResult(Activity activity, int requestCode, Uri imgUri, String contourJson, int colorId,
			int mapId) {
		Intent intent = new Intent(activity, HairContourEditorActivity.class);
		intent.setData(imgUri);
		intent.putExtra(EXTRA_CONTOUR, contourJson);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected float[] initialRefPoints() {
		RefPoints refPoints = new RefPoints();
		// The extra is parsed into Point objects, set as the contour and flattened for the editor.
		refPoints.setHairContour(JSON.parseArray(getIntent().getStringExtra(EXTRA_CONTOUR), Point.class));
		return refPoints.toFloatArray();
	}

	@Override
	protected void confirm() {
		Intent data = new Intent();
		// mRefPoints is the editor's current float array, returned as is.
		data.putExtra("ref_points", mRefPoints);
		setResult(RESULT_OK, data);
		finish();
	}
}
