/*
 * Advances a Gallery on a timer. slide reposts itself every SLIDE_INTERVAL ms on the view's queue
 * until stopAutoSlide, or detaching from the window, removes it.
 */
package com.evnenor.phone.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 自动轮播的 Gallery：每隔 3 秒显示下一张，到最后一张后回到第一张
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {
	private static final long SLIDE_INTERVAL = 3000;

	private final Runnable slide = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			if (count > 1) {
				// Wraps to the start: with 4 items, position 3 gives (3+1)%4 = 0. With one item or
				// none, nothing moves, but the runnable is still rescheduled.
				setSelection((getSelectedItemPosition() + 1) % count, true);
			}
			postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoSlide() {
		// The first advance comes one full interval after this call.
		postDelayed(slide, SLIDE_INTERVAL);
	}

	public void stopAutoSlide() {
		removeCallbacks(slide);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping before detaching keeps the runnable from continuing to post once the view has
		// left the window.
		stopAutoSlide();
		super.onDetachedFromWindow();
	}
}
