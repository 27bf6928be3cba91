/*
 * Decodes an image file at a reduced size off the main thread and writes the bitmap back through
 * ImageUtils, yielding the saved File or null.
 */
package com.evnenor.phone.customer.manager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.utils.ImageUtils;

import java.io.File;

public class ImageLoadTask extends AsyncTask<Void, Void,File>{

	File file = null;
	StringBuilder errorMsg = new StringBuilder();
	private boolean createFile = false;
	public ImageLoadTask(File file, boolean createFile) {
		this.file = file;
		this.createFile = createFile;
	}
	
	@Override
	public File doInBackground(Void... params) {
		File obj = null;
		
		if (file != null) {
			Uri mUri = Uri.fromFile(file);
			// Scaled against 1280 by 1280 bounds; decode errors are appended to errorMsg rather
			// than thrown.
			Bitmap bmp = ImageUtils.scaleDecode(MyApplication.getInstance()
					.getContentResolver(), mUri, 1280, 1280, 1, errorMsg);

			if (bmp != null) {
				// Nothing is saved, and null is returned, when the file is null or decoding gives
				// no bitmap.
				obj = ImageUtils.saveBitmapForLocalPath(createFile, file, bmp, 0, false);
			}
		}
		
		return obj;
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
	}
}
