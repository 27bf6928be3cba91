/*
 * Holds the hair overlay state shared by the UI thread and the GL thread, and every access to it
 * locks the instance. updateHairTexture runs on the GL thread: it builds the hair texture, reads
 * the style's "contour" and "hair" arrays, and computes control points from the reference points
 * when needed. updateMesh then turns the control points into a deformed mesh. The gesture methods
 * edit the control points in place, rebuild the mesh, and then notify the observer outside the
 * lock unless paused. setImageSize and setRefPoints must be called before updateHairTexture, or no
 * control points are made and the mesh size stays 0.
 */
package com.ralvaro.hair.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvaro.hair.core.render.GLUtils;
import com.ralvaro.magic_hair.style.HairStyleManager;
import com.ralvaro.magic_hair.style.HairstyleItem;
import com.ralvaro.magic_hair.util.FileUtils;
import com.ralvaro.magic_hair.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 叠在照片上的头发：参考点、控制点、头发纹理和变形网格。
 * <p>参考点是用户在照片上定的头发轮廓，按照片宽高的比例；控制点是头发轮廓在照片上的像素位置。
 * 发型的json给出发型图上的轮廓("contour"，与参考点一一对应)和头发轮廓("hair")，单位是发型图的像素。
 * 控制点和网格由DBNTransformWrapper计算
 */
public class HairDataCache {

	public interface HairDataObserver {
		void onHairDataChanged(HairDataCache hairData);
	}

	private static final String TAG = "HairDataCache";

	/** 网格每边的顶点数 */
	private static final int MESH_SIZE = 17;

	private final Context mContext;
	private final DBNTransformWrapper mTransform;
	private HairDataObserver mObserver;
	/**
	 * While paused, changes still apply, but the observer is not called.
	 */
	private boolean mPaused = false;

	/**
	 * x,y pairs as fractions of the photo's width and height, for example 0.5 meaning the middle.
	 */
	private float[] mRefPoints;
	/**
	 * x,y pairs in photo pixels, one pair per point of mStyleHair; null means they are computed
	 * again at the next updateHairTexture.
	 */
	private float[] mControlPoints;
	private float[] mStyleContour;
	private float[] mStyleHair;
	/**
	 * Tells a colour change, where the id is the same and adjusted points are kept, from a style
	 * change, where the points are reset.
	 */
	private long mStyleId = 0;

	private GLUtils.GLTexture mHairTexture;
	private float[] mVertices;
	private float[] mTexCoords;
	/**
	 * Vertices per side of the current mesh; 0 means there is no mesh.
	 */
	private int mMeshSize = 0;

	private int mImageWidth = 0;
	private int mImageHeight = 0;
	/** 照片上一个像素在屏幕上的宽度 */
	private float mViewScale = 1;

	public HairDataCache(Context context) {
		// Keeping the application context means the cache does not hold on to an Activity passed
		// in.
		mContext = context.getApplicationContext();
		mTransform = new DBNTransformWrapper(mContext);
	}

	public synchronized void setHairDataObserver(HairDataObserver observer) {
		mObserver = observer;
	}

	public synchronized void onResume() {
		mPaused = false;
	}

	public synchronized void onPause() {
		mPaused = true;
	}

	/**
	 * 设置参考点后，控制点在下次更新发型时重新计算
	 */
	public synchronized void setRefPoints(float[] refPoints) {
		// The array is cloned so later writes to the caller's array do not reach the cache; the
		// current mesh stays until the next updateHairTexture.
		mRefPoints = refPoints == null ? null : refPoints.clone();
		mControlPoints = null;
	}

	public synchronized float[] getRefPoints() {
		return mRefPoints;
	}

	public synchronized void clearControlPoints() {
		mControlPoints = null;
		// Setting the size to 0 also makes getDeformedVertices return null.
		mMeshSize = 0;
	}

	/**
	 * 控制点，照片像素，x、y交替；还没有时是空数组
	 */
	public synchronized float[] getControlPoints() {
		// A stored array is returned as it is, not copied.
		return mControlPoints == null ? new float[0] : mControlPoints;
	}

	/**
	 * 照片的大小和它在屏幕上的宽度
	 */
	public synchronized void setImageSize(int width, int height, int viewWidth) {
		mImageWidth = width;
		mImageHeight = height;
		// A zero width or view width keeps the previous scale, which avoids dividing by zero; for
		// example, a 1080 px view over a 2160 px photo gives 0.5.
		if (width > 0 && viewWidth > 0) {
			mViewScale = (float) viewWidth / width;
		}
	}

	/**
	 * 换发型或颜色：合成头发纹理，读发型的轮廓。同一发型换颜色时保留已调整的控制点。须在GL线程调用
	 */
	public synchronized void updateHairTexture(HairstyleItem item) {
		Bitmap hair = HairStyleManager.getInstance(mContext).mergeImgs(item.getOrigPath(), item.getMaskPath(),
				item.getColorId(), item.getMapId());
		// When no bitmap is made, the texture, contour and control points all stay as they were.
		if (hair == null) {
			Logger.d(TAG, "no hair image for " + item);
			return;
		}
		try {
			JSONObject json = JSON.parseObject(FileUtils.readText(new File(item.getJsonPath())));
			mStyleContour = json.getObject("contour", float[].class);
			mStyleHair = json.getObject("hair", float[].class);
		} catch (IOException e) {
			// The style cannot be read, so the new bitmap is recycled and the current texture is
			// kept.
			Logger.d(TAG, "no contour for " + item);
			hair.recycle();
			return;
		}
		if (mHairTexture != null) {
			// The old texture is released before it is replaced; this is one reason the method
			// runs on the GL thread.
			mHairTexture.release();
		}
		mHairTexture = GLUtils.setupTextureFromBitmap(hair, true);
		// Once uploaded, the texture holds the pixels, so the bitmap can be recycled.
		hair.recycle();
		if (item.getStyleId() != mStyleId) {
			mStyleId = item.getStyleId();
			mControlPoints = null;
		}
		// Needs reference points and a known photo size. A reference point (0.5, 0.25) on an
		// 800×600 photo becomes (400, 150) in pixels.
		if (mControlPoints == null && mRefPoints != null && mImageWidth > 0) {
			float[] selected = new float[mRefPoints.length];
			// i + 1 < length skips a trailing unpaired value, which stays 0.
			for (int i = 0; i + 1 < selected.length; i += 2) {
				selected[i] = mRefPoints[i] * mImageWidth;
				selected[i + 1] = mRefPoints[i + 1] * mImageHeight;
			}
			// One control point is made per hair-outline point, so control has the same length as
			// mStyleHair; the counts passed are pairs, for example 40 floats gives 20 points.
			float[] control = new float[mStyleHair.length];
			mTransform.calculateControlPoints(mStyleHair, mStyleContour, selected, control,
					mStyleHair.length / 2, control.length / 2);
			mControlPoints = control;
		}
		// The mesh is rebuilt even when the control points were kept, because its texture
		// coordinates use the new texture's size.
		updateMesh();
	}

	/**
	 * 头发纹理，GL线程释放，之后要重新updateHairTexture
	 */
	public synchronized void releaseTexture() {
		if (mHairTexture != null) {
			mHairTexture.release();
			// With no texture, getHairTexture returns null until the next updateHairTexture.
			mHairTexture = null;
		}
	}

	public synchronized GLUtils.GLTexture getHairTexture() {
		return mHairTexture;
	}

	public synchronized int getMeshSize() {
		return mMeshSize;
	}

	/**
	 * 变形后的网格顶点，每次新建，渲染时可以就地修改
	 */
	public synchronized GLUtils.Vertex[] getDeformedVertices() {
		if (mMeshSize == 0) {
			return null;
		}
		// New Vertex objects are made on each call so the renderer can change them. Vertex i takes
		// floats 2i and 2i+1 from both arrays; a size of 17 gives 289 vertices.
		GLUtils.Vertex[] vertices = new GLUtils.Vertex[mMeshSize * mMeshSize];
		for (int i = 0; i < vertices.length; i++) {
			vertices[i] = new GLUtils.Vertex(mVertices[i * 2], mVertices[i * 2 + 1], mTexCoords[i * 2], mTexCoords[i * 2 + 1]);
		}
		return vertices;
	}

	/**
	 * index counts points, not floats. An index past the end, or missing control points, is
	 * ignored without notifying. The observer is called after the lock is released.
	 */
	public void updateControlPoint(int index, float x, float y) {
		synchronized (this) {
			// For example, index 3 writes floats 6 and 7, so the array needs at least 8 floats.
			if (mControlPoints == null || index * 2 + 1 >= mControlPoints.length) {
				return;
			}
			mControlPoints[index * 2] = x;
			mControlPoints[index * 2 + 1] = y;
			updateMesh();
		}
		notifyChanged();
	}

	/**
	 * 以控制点的中心缩放
	 */
	public void scale(float scale) {
		synchronized (this) {
			if (mControlPoints == null) {
				return;
			}
			// Scales about the mean of the points: with centre (100, 100), the point (110, 100) at
			// scale 2 moves to (120, 100).
			float[] c = center();
			for (int i = 0; i + 1 < mControlPoints.length; i += 2) {
				mControlPoints[i] = c[0] + (mControlPoints[i] - c[0]) * scale;
				mControlPoints[i + 1] = c[1] + (mControlPoints[i + 1] - c[1]) * scale;
			}
			updateMesh();
		}
		notifyChanged();
	}

	/**
	 * 平移，单位是屏幕像素
	 */
	public void translate(int dx, int dy) {
		synchronized (this) {
			if (mControlPoints == null) {
				return;
			}
			for (int i = 0; i + 1 < mControlPoints.length; i += 2) {
				// Screen pixels are divided by the screen width of one photo pixel to get photo
				// pixels; with mViewScale 0.5, dx 10 moves the points 20 photo pixels.
				mControlPoints[i] += dx / mViewScale;
				mControlPoints[i + 1] += dy / mViewScale;
			}
			updateMesh();
		}
		notifyChanged();
	}

	/**
	 * 以控制点的中心旋转，单位是弧度
	 */
	public void rotate(float radians) {
		synchronized (this) {
			if (mControlPoints == null) {
				return;
			}
			float[] c = center();
			// A standard 2D rotation about the centre; in y-down image coordinates, positive
			// radians turn clockwise on screen.
			float cos = (float) Math.cos(radians);
			float sin = (float) Math.sin(radians);
			for (int i = 0; i + 1 < mControlPoints.length; i += 2) {
				float x = mControlPoints[i] - c[0];
				float y = mControlPoints[i + 1] - c[1];
				mControlPoints[i] = c[0] + x * cos - y * sin;
				mControlPoints[i + 1] = c[1] + x * sin + y * cos;
			}
			updateMesh();
		}
		notifyChanged();
	}

	/**
	 * Returns the mean x and y of all control points; it is called only under the lock, after the
	 * null check.
	 */
	private float[] center() {
		float x = 0, y = 0;
		int n = mControlPoints.length / 2;
		for (int i = 0; i < n; i++) {
			x += mControlPoints[i * 2];
			y += mControlPoints[i * 2 + 1];
		}
		return new float[] { x / n, y / n };
	}

	private void updateMesh() {
		// Without control points or a texture there is no mesh, so the size becomes 0.
		if (mControlPoints == null || mHairTexture == null) {
			mMeshSize = 0;
			return;
		}
		mVertices = new float[MESH_SIZE * MESH_SIZE * 2];
		mTexCoords = new float[MESH_SIZE * MESH_SIZE * 2];
		// The call returns the vertices per side. getDeformedVertices reads size² pairs from
		// arrays sized for MESH_SIZE, so the result must not exceed MESH_SIZE.
		mMeshSize = mTransform.calculateVerticeAndTexCoords(mVertices, mTexCoords, mStyleHair, mControlPoints,
				mStyleHair.length / 2, mHairTexture.getOrigWidth(), mHairTexture.getOrigHeight());
	}

	private void notifyChanged() {
		HairDataObserver observer;
		synchronized (this) {
			// The observer is read under the lock but called outside it.
			observer = mPaused ? null : mObserver;
		}
		if (observer != null) {
			observer.onHairDataChanged(this);
		}
	}
}
