package com.aviary.glimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用OpenGL显示一张图片。设置图片后，视图按图片比例缩放到父视图内，并通知监听者新的宽高
 */
public class GLImageView extends GLSurfaceView {

	public interface OnLayoutParamsChangeListener {
		void onLayoutChanged(View view, ViewGroup.LayoutParams params);
	}

	private GLImageViewRenderer mRenderer;
	private OnLayoutParamsChangeListener mLayoutListener;
	private Bitmap mImage;

	public GLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
	}

	public void setupRendererWithProgram(GLImagingProgram program) {
		mRenderer = new GLImageViewRenderer(program);
		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setOnLayoutParamsChangeListener(OnLayoutParamsChangeListener listener) {
		mLayoutListener = listener;
	}

	/**
	 * 显示图片：交给绘制程序，并把视图大小调成图片在父视图中按比例放下的大小
	 */
	public void setImage(final Bitmap bitmap) {
		mImage = bitmap;
		queueEvent(new Runnable() {

			@Override
			public void run() {
				mRenderer.getProgram().setBitmap(bitmap);
			}
		});
		fitToParent();
	}

	private void fitToParent() {
		final View parent = (View) getParent();
		if (parent == null || mImage == null) {
			return;
		}
		if (parent.getWidth() == 0 || parent.getHeight() == 0) {
			// 父视图还没有布局，布局后再调整
			parent.addOnLayoutChangeListener(new OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
					parent.removeOnLayoutChangeListener(this);
					fitToParent();
				}
			});
			return;
		}
		float scale = Math.min((float) parent.getWidth() / mImage.getWidth(), (float) parent.getHeight() / mImage.getHeight());
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = Math.round(mImage.getWidth() * scale);
		params.height = Math.round(mImage.getHeight() * scale);
		setLayoutParams(params);
		if (mLayoutListener != null) {
			mLayoutListener.onLayoutChanged(this, params);
		}
	}

	/**
	 * 读出当前画面。handler不为null时回调发到handler所在线程，否则在GL线程回调
	 */
	public void requestBitmap(final GLImageViewRenderer.OnBitmapReadOutCompleted listener, final Handler handler) {
		queueEvent(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = mRenderer.readBitmap(getWidth(), getHeight());
				if (handler == null) {
					listener.onBitmapReadOutCompleted(bitmap);
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							listener.onBitmapReadOutCompleted(bitmap);
						}
					});
				}
			}
		});
	}

	/**
	 * 读出画面的一块，left、top从左下角算起，单位是像素
	 */
	public void requestSubTex(final int left, final int top, final int width, final int height,
			final GLImageViewRenderer.OnReadSubTexListener listener) {
		queueEvent(new Runnable() {

			@Override
			public void run() {
				mRenderer.getProgram().render(null, null);
				listener.onSubTexRead(mRenderer.getProgram().readImage(left, top, width, height));
			}
		});
	}
}
