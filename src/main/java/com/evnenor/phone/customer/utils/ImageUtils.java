/*
 * Decodes images at reduced size and saves bitmaps as JPEG. scaleDecode opens the Uri twice: the
 * first pass reads only the bounds to choose a power-of-two sample size, and the second pass
 * decodes the pixels. saveBitmapForLocalPath can rotate the bitmap before compressing it at
 * quality 90. Failures come back as null; scaleDecode appends the reason to errorMsg, which must
 * be non-null and is never cleared.
 */
package com.evnenor.phone.customer.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.evnenor.phone.customer.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片缩放和保存
 */
public class ImageUtils {

	/**
	 * 按 2 的倍数缩小解码，使宽高不超过 maxWidth、maxHeight。
	 * 
	 * @param minSampleSize 最小缩小倍数
	 * @param errorMsg 失败时写入原因
	 * @return 失败时为 null
	 */
	public static Bitmap scaleDecode(ContentResolver resolver, Uri uri, int maxWidth,
			int maxHeight, int minSampleSize, StringBuilder errorMsg) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass allocates no pixels; it only fills outWidth and outHeight.
			options.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// Data that is not a decodable image leaves these sizes at or below zero.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				errorMsg.append("无法识别的图片");
				return null;
			}
			int sampleSize = Math.max(1, minSampleSize);
			// Starting from minSampleSize (at least 1), the factor doubles until both sides fit,
			// using integer division. For example, 4000x3000 with limits 1280x1280 goes 1 → 2
			// (2000x1500) → 4 (1000x750), so 4 is used.
			while (options.outWidth / sampleSize > maxWidth
					|| options.outHeight / sampleSize > maxHeight) {
				sampleSize *= 2;
			}
			// Fresh Options clear inJustDecodeBounds so this pass really decodes.
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = resolver.openInputStream(uri);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
			if (bitmap == null) {
				errorMsg.append("图片解码失败");
			}
			return bitmap;
		} catch (IOException e) {
			errorMsg.append(e.getMessage());
		} catch (OutOfMemoryError e) {
			// Catching the error lets a huge image give null and a message instead of ending the
			// app.
			errorMsg.append("内存不足");
		}
		return null;
	}

	/**
	 * 把图片存为 JPEG。
	 * 
	 * @param createFile true 时另存为缓存目录下的新临时文件（清除缓存时一并删除），false 时覆盖 source
	 * @param degree 旋转角度
	 * @param recycle 保存后回收 bitmap
	 * @return 保存的文件，失败时为 null
	 */
	public static File saveBitmapForLocalPath(boolean createFile, File source, Bitmap bitmap,
			int degree, boolean recycle) {
		File file = source;
		if (createFile) {
			// Prefixing the current milliseconds keeps repeated saves of the same source from
			// overwriting each other.
			file = new File(MyApplication.getInstance().getExternalCacheDir(),
					System.currentTimeMillis() + "_" + source.getName());
		}
		Bitmap out = bitmap;
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// The matrix produces a new rotated bitmap; filter true smooths it.
			out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
					true);
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}
		// Only the temporary rotated copy is always recycled here. The caller's bitmap is recycled
		// only when recycle is true, and otherwise stays usable.
		if (out != bitmap) {
			out.recycle();
		}
		if (recycle) {
			bitmap.recycle();
		}
		return file;
	}
}
