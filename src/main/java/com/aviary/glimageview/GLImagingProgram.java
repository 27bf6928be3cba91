package com.aviary.glimageview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.ralvaro.hair.core.render.BaseGLRenderer;

/**
 * 图像处理器. CPU和GPU
 * 
 *
 */
public interface GLImagingProgram {
	/**
	 * OpenGL初始化OpenGL ES资源
	 */
	void setup();

	/**
	 * Ensures resources have been cleaned up like bitmap refs and textures.
	 */
	void release();

	/**
	 * 渲染图片到缓冲区
	 * 
	 * @param mvp
	 *            矩阵
	 * @param previewRect
	 *            预览区域
	 */
	void render(Matrix mvp, RectF previewRect);

	/**
	 * Sets the image to edit
	 * 
	 * @param bitmap
	 *            原始图片
	 */
	void setBitmap(final Bitmap bitmap);

	/**
	 * Sets the size of the internal framebuffer.
	 * 
	 * @param width
	 *            Width
	 * @param height
	 *            Height
	 */
	void setFramebufferSize(int width, int height);

	/**
	 * Reads the contents of the internal program framebuffer.
	 * 
	 * @param x
	 *            X position in buffer
	 * @param y
	 *            Y position in buffer
	 * @param width
	 *            Width of buffer to read
	 * @param height
	 *            Height of buffer to read
	 * @return Pixels of the specified region
	 */
	int[] readImage(int x, int y, int width, int height);

	/**
	 * 添加一个{@link BaseGLRenderer}到渲染队列
	 * 
	 * @param filterRenderer
	 *            add the filter
	 */
	void addFilterRenderer(BaseGLRenderer filterRenderer);

	/**
	 * Empties out this rendering programs filter renderer list
	 */
	void clearFilterRenderers();
}
