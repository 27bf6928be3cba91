/*
 * Bitmap helpers for decoding and saving images. Decoding reads from assets or a content URI, with
 * a bounded, subsampled variant for large photos. Saving optionally rotates, writes a JPEG named
 * by the current time and can ask the media scanner to register it. Every failure path returns
 * null instead of throwing.
 */
package com.ralvaro.magic_hair.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.ralvaro.magic_hair.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

	/**
	 * 读取assets中的图片，不存在时返回null
	 */
	public static Bitmap decodeAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				// decodeStream itself returns null for data it cannot decode.
				return BitmapFactory.decodeStream(in);
			} finally {
				FileUtils.closeQuietly(in);
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap decode(Context context, Uri uri) {
		try {
			// A missing or unreadable URI throws an IOException subclass, which ends in null.
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				FileUtils.closeQuietly(in);
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 按比例缩小读取图片，结果不超过maxWidth x maxHeight，采样率不小于minSampleSize
	 */
	public static Bitmap scaleDecode(ContentResolver resolver, Uri uri, int maxWidth, int maxHeight, int minSampleSize) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the image size, without allocating pixels.
			o.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, o);
			FileUtils.closeQuietly(in);
			// A non-positive size means the data is not a readable image.
			if (o.outWidth <= 0 || o.outHeight <= 0) {
				return null;
			}
			// Doubles the sample while the result would still be at least the limit. E.g.
			// 4000x3000 with 720x720: 4000/2 and 4000/4 are at least 720, 4000/8 = 500 and 3000/8
			// = 375 are not, so the sample is 4 and decoding gives about 1000x750.
			int sample = Math.max(1, minSampleSize);
			while (o.outWidth / (sample * 2) >= maxWidth || o.outHeight / (sample * 2) >= maxHeight) {
				sample *= 2;
			}
			o.inJustDecodeBounds = false;
			o.inSampleSize = sample;
			in = resolver.openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(in, null, o);
			FileUtils.closeQuietly(in);
			if (bmp == null) {
				return null;
			}
			float scale = Math.min((float) maxWidth / bmp.getWidth(), (float) maxHeight / bmp.getHeight());
			// Only shrinks and never enlarges. Continuing the example, min(720/1000, 720/750) =
			// 0.72 gives 720x540, and Math.max keeps each side at least 1.
			if (scale < 1) {
				Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
						Math.max(1, (int) (bmp.getHeight() * scale)), true);
				// The sampled bitmap is recycled once its scaled copy replaces it.
				bmp.recycle();
				bmp = scaled;
			}
			return bmp;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 保存到相册目录，addToMediaStore时让媒体库扫描登记；失败返回null
	 */
	public static Uri saveBitmapToGallery(Context context, Bitmap bitmap, int rotation, boolean addToMediaStore) {
		// Writes into the shared public Pictures folder.
		File file = saveBitmap(bitmap, rotation, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		if (file == null) {
			return null;
		}
		if (addToMediaStore) {
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
		}
		return Uri.fromFile(file);
	}

	/**
	 * 保存到本地照片目录，返回文件路径，失败返回null
	 */
	public static String saveBitmapForLocalPath(Context context, Bitmap bitmap, int rotation, boolean addToMediaStore) {
		// Writes into the app's own photo folder taken from Config.
		File file = saveBitmap(bitmap, rotation, new File(Config.IMAGE_PATH_MY));
		if (file == null) {
			return null;
		}
		if (addToMediaStore) {
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
		}
		return file.getAbsolutePath();
	}

	private static File saveBitmap(Bitmap bitmap, int rotation, File dir) {
		Bitmap out = bitmap;
		// Any multiple of 360, including 0 and -360, keeps the original bitmap and skips the copy.
		if (rotation % 360 != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		dir.mkdirs();
		// File names come from the current time in milliseconds.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// JPEG at quality 90; compress returning false counts as failure.
			if (!out.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			FileUtils.closeQuietly(os);
			// Only the rotated copy is recycled; the caller's bitmap stays usable.
			if (out != bitmap) {
				out.recycle();
			}
		}
	}

	/**
	 * 由扩展名得到MIME类型，未知时按jpeg
	 */
	public static String getMIMETypeByExtention(Uri uri) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		// Lowercased so an extension such as "JPG" still matches the type map; a missing or
		// unknown extension falls back to image/jpeg.
		String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		return type == null ? "image/jpeg" : type;
	}
}
