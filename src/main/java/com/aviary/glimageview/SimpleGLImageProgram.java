package com.aviary.glimageview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.ralvaro.hair.core.HairDataCache;
import com.ralvaro.hair.core.render.BaseGLRenderer;
import com.ralvaro.hair.core.render.FilterPipeline;
import com.ralvaro.hair.core.render.GLUtils;
import com.ralvaro.hair.core.render.HairRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * 画照片和叠在上面的头发，再经过滤镜链画到屏幕上。所有方法在GL线程调用
 */
public class SimpleGLImageProgram implements GLImagingProgram {

	private final HairDataCache mHairData;
	private final FilterPipeline mPipeline = new FilterPipeline();
	private HairRenderer mHairRenderer;
	private BaseGLRenderer mScreenRenderer;
	private Bitmap mBitmap;
	private int mWidth;
	private int mHeight;

	public SimpleGLImageProgram(HairDataCache hairData) {
		mHairData = hairData;
	}

	@Override
	public void setup() {
	}

	@Override
	public void setFramebufferSize(int width, int height) {
		releaseRenderers();
		mWidth = width;
		mHeight = height;
		mHairRenderer = new HairRenderer();
		mHairRenderer.initWithViewPortSize(width, height);
		mScreenRenderer = new BaseGLRenderer();
		mScreenRenderer.initWithRenderSize(width, height);
		if (mBitmap != null) {
			setBitmap(mBitmap);
		}
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mHairData.setImageSize(bitmap.getWidth(), bitmap.getHeight(), mWidth);
		if (mHairRenderer != null) {
			mHairRenderer.setBaseImage(bitmap);
		}
	}

	@Override
	public void render(Matrix mvp, RectF previewRect) {
		if (mHairRenderer == null) {
			return;
		}
		GLUtils.GLTexture hair = mHairData.getHairTexture();
		int meshSize = mHairData.getMeshSize();
		if (hair != null && meshSize > 0) {
			mHairRenderer.renderHair(null, hair, meshSize, meshSize, mHairData.getDeformedVertices());
		} else {
			mHairRenderer.renderBaseImage();
		}
		mPipeline.renderWithTexture(mHairRenderer.getTextureForOutput());
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(0, 0, mWidth, mHeight);
		mScreenRenderer.drawTexture(mPipeline.getOutputTexture());
	}

	/**
	 * 读出屏幕的一块，x、y从左下角算起；结果是ARGB，按从上到下的行排列
	 */
	@Override
	public int[] readImage(int x, int y, int width, int height) {
		IntBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
		GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
		int[] rgba = new int[width * height];
		buffer.get(rgba);
		int[] pixels = new int[width * height];
		boolean littleEndian = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int c = rgba[row * width + col];
				int r, g, b, a;
				if (littleEndian) {
					r = c & 0xff; g = (c >> 8) & 0xff; b = (c >> 16) & 0xff; a = (c >>> 24);
				} else {
					r = c >>> 24; g = (c >> 16) & 0xff; b = (c >> 8) & 0xff; a = c & 0xff;
				}
				pixels[(height - 1 - row) * width + col] = (a << 24) | (r << 16) | (g << 8) | b;
			}
		}
		return pixels;
	}

	@Override
	public void addFilterRenderer(BaseGLRenderer filterRenderer) {
		mPipeline.addFilter(filterRenderer);
	}

	@Override
	public void clearFilterRenderers() {
		mPipeline.clearFilters();
	}

	/**
	 * 放掉所有GL资源；照片留着，下次有了画面大小再上传
	 */
	@Override
	public void release() {
		mPipeline.clearFilters();
		releaseRenderers();
		mHairData.releaseTexture();
	}

	private void releaseRenderers() {
		if (mHairRenderer != null) {
			mHairRenderer.release();
			mHairRenderer = null;
		}
		if (mScreenRenderer != null) {
			mScreenRenderer.release();
			mScreenRenderer = null;
		}
	}
}
