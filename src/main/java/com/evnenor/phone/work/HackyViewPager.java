/*
 * Wraps the standard ViewPager so that an IllegalArgumentException raised while it decides whether
 * to intercept a touch is caught instead of ending the app, which matters for pages holding
 * zoomable images.
 */
package com.evnenor.phone.work;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放图片缩放页面的 ViewPager：多指缩放时 ViewPager 拦截触摸可能抛出 IllegalArgumentException，
 * 这里忽略掉
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false does not intercept, so the child view keeps the gesture.
			return false;
		}
	}
}
