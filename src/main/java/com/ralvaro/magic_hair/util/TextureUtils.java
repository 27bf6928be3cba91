/*
 * Uploads a bitmap into a new OpenGL ES 2.0 texture and returns its id. It must run on a thread
 * with a current GL context, and the caller owns the texture and must delete it.
 */
package com.ralvaro.magic_hair.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class TextureUtils {

	/**
	 * 由图片生成纹理，返回纹理id，须在GL线程调用
	 */
	public static int loadTexture(Bitmap bitmap) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		// Linear filtering without mipmaps, so sampling uses only level 0.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Clamping stops edge pixels from wrapping to the opposite side.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// Unbinding leaves texture unit state clean, so later calls do not change this texture by
		// accident.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return textures[0];
	}
}
