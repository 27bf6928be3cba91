/*
 * Turns touch events into incremental gestures: one finger reports moves, and two fingers report
 * scale factors and rotation angles. Each callback carries only the change since the previous
 * event, measured against the last values stored here. Once a second finger goes down, moves are
 * not reported again until every finger lifts.
 */
package com.ralvaro.magic_hair.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 识别手势：单指拖动、双指缩放和旋转，每次事件通知与上次相比的变化
 */
public class GestureView extends View {

	public interface OnScaleListener {
		void onScaled(float scale);
	}

	public interface OnMoveListener {
		void onMove(float xDiff, float yDiff);
	}

	public interface OnRotateListener {
		void onRotated(float degrees);
	}

	private OnScaleListener mScaleListener;
	private OnMoveListener mMoveListener;
	private OnRotateListener mRotateListener;

	private float mLastX;
	private float mLastY;
	private float mLastSpan;
	private float mLastAngle;
	/**
	 * Stays true from the second finger down until up or cancel, so lifting one finger does not
	 * resume dragging.
	 */
	private boolean mMultiTouch;

	public GestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScaleListener(OnScaleListener l) {
		mScaleListener = l;
	}

	public void setOnMoveListener(OnMoveListener l) {
		mMoveListener = l;
	}

	public void setOnRotateListener(OnRotateListener l) {
		mRotateListener = l;
	}

	/**
	 * 清除手势的中间状态
	 */
	public void reset() {
		mMultiTouch = false;
		mLastSpan = 0;
		mLastAngle = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			reset();
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger sets the pinch baselines; a third one leaves them unchanged.
			if (event.getPointerCount() == 2) {
				mMultiTouch = true;
				mLastSpan = span(event);
				mLastAngle = angle(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMultiTouch && event.getPointerCount() >= 2) {
				float span = span(event);
				float angle = angle(event);
				// Ratio to the previous span, e.g. fingers 200 px apart moving to 250 give 1.25,
				// so listeners multiply the factors. A zero span is skipped to avoid dividing by
				// zero.
				if (mLastSpan > 0 && span > 0) {
					notifyScale(span / mLastSpan);
				}
				// Degree change from the previous two-finger angle.
				notifyRotate(angle - mLastAngle);
				mLastSpan = span;
				mLastAngle = angle;
			} else if (!mMultiTouch) {
				// Offset since the previous move event, not since the finger went down.
				notifyMove(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			reset();
			break;
		default:
			break;
		}
		// Every event is consumed, so this view keeps receiving the rest of the gesture.
		return true;
	}

	private static float span(MotionEvent event) {
		// Only pointers 0 and 1 are measured, even when more fingers are down.
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}

	protected void notifyScale(float factor) {
		if (mScaleListener != null) {
			mScaleListener.onScaled(factor);
		}
	}

	protected void notifyMove(float dx, float dy) {
		if (mMoveListener != null) {
			mMoveListener.onMove(dx, dy);
		}
	}

	protected void notifyRotate(float degrees) {
		if (mRotateListener != null) {
			mRotateListener.onRotated(degrees);
		}
	}
}
