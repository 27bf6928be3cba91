package com.aviary.glimageview;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLImageView的Renderer：把绘制交给GLImagingProgram
 */
public class GLImageViewRenderer implements GLSurfaceView.Renderer {

	/**
	 * 读出画面后在GL线程回调
	 */
	public interface OnBitmapReadOutCompleted {
		void onBitmapReadOutCompleted(Bitmap bitmap);
	}

	/**
	 * 读出一块区域后在GL线程回调
	 */
	public interface OnReadSubTexListener {
		void onSubTexRead(int[] pixels);
	}

	private final GLImagingProgram mProgram;

	public GLImageViewRenderer(GLImagingProgram program) {
		mProgram = program;
	}

	public GLImagingProgram getProgram() {
		return mProgram;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mProgram.setup();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mProgram.setFramebufferSize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		mProgram.render(null, null);
	}

	/**
	 * 重画一次并读出整个画面，画面还没有大小时返回null。须在GL线程调用
	 */
	Bitmap readBitmap(int width, int height) {
		if (width <= 0 || height <= 0) {
			return null;
		}
		mProgram.render(null, null);
		int[] pixels = mProgram.readImage(0, 0, width, height);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
