/*
 * Builds a hair overlay pixel by pixel: each output pixel takes its colour from the photo,
 * optionally tinted, and its alpha from the mask's luminance times the mask's own alpha.
 */
package com.ralvaro.hair.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * 合成发型图：发型照片按遮罩的灰度(和遮罩本身的透明度)取透明度，再按颜色染色
 */
public class NativeImageUtil {
	/**
	 * 各颜色id对应的染色
	 */
	private static final int[] HAIR_COLORS = {
			0xFF2B1B10, 0xFF5A3218, 0xFF8A4B22, 0xFFB0702E, 0xFFD2A04A,
			0xFF7A1E1E, 0xFFA0362C, 0xFF4A2A4E, 0xFF6B6B6B, 0xFFC8B49A };

	/**
	 * 结果写入pixels(ARGB，未预乘)，宽高为width x height。colorId小于0时保留原色
	 */
	public static void mergeImgs(Context context, int[] pixels, String origPath, String maskPath,
			int width, int height, int colorId, int mapId) {
		Bitmap orig = BitmapFactory.decodeFile(origPath);
		Bitmap mask = BitmapFactory.decodeFile(maskPath);
		if (orig == null || mask == null) {
			return;
		}
		int[] origRow = new int[width];
		int[] maskRow = new int[width];
		// colorId wraps around the table, so 12 picks index 2.
		int tint = colorId < 0 ? 0 : HAIR_COLORS[colorId % HAIR_COLORS.length];
		for (int y = 0; y < height; y++) {
			// Each row read covers width pixels at row y, so both images must be at least width x
			// height and pixels must hold width*height entries.
			orig.getPixels(origRow, 0, width, 0, y, width, 1);
			mask.getPixels(maskRow, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				int c = origRow[x];
				int m = maskRow[x];
				// 遮罩透明的地方也不是头发
				int alpha = (Color.red(m) * 30 + Color.green(m) * 59 + Color.blue(m) * 11) / 100 * Color.alpha(m) / 255;
				int r = Color.red(c);
				int g = Color.green(c);
				int b = Color.blue(c);
				if (colorId >= 0) {
					// 保留明暗，换成目标颜色，与原色各占一半
					int lum = (r * 30 + g * 59 + b * 11) / 100;
					// Example: grey (100,100,100) with a tint red of 200 gives lum 100, tint part
					// 200*200/255 = 156, r = (100+156)/2 = 128. Bright pixels can exceed 255, e.g.
					// (255+510)/2 = 382, hence the clamp below.
					r = (r + Color.red(tint) * lum * 2 / 255) / 2;
					g = (g + Color.green(tint) * lum * 2 / 255) / 2;
					b = (b + Color.blue(tint) * lum * 2 / 255) / 2;
				}
				pixels[y * width + x] = Color.argb(alpha, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
			}
		}
		orig.recycle();
		mask.recycle();
	}
}
