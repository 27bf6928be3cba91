/*
 * Adapter view that lays every item out side by side, in one row, at its measured width. Dragging
 * sideways scrolls by changing mScrollOffset, which onLayout clamps to the content width. A tap
 * with no drag hit-tests the children and fires the item click with the adapter's item id. A data
 * change rebuilds all children.
 */
package com.ralvaro.magic_hair.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：每项按自己的宽度从左到右排开，手指左右拖动滚动，轻点一项触发点击
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mSelectedPosition = INVALID_POSITION;
	/**
	 * Pixels of content scrolled past the left edge.
	 */
	private int mScrollOffset = 0;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	/**
	 * The system touch slop, in pixels: how far a finger must move before a drag starts.
	 */
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any data change rebuilds every child from the adapter.
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts scrolled to the left edge.
		mScrollOffset = 0;
		resetViews();
	}

	private void resetViews() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// Every position gets a fresh view with a null convertView, so child index always
				// equals adapter position.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Children without their own params take their content width and fill the
					// height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// Added without triggering layout; resetViews requests a layout once, after the
				// loop.
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// Works because child index matches adapter position.
		return mSelectedPosition == INVALID_POSITION ? null : getChildAt(mSelectedPosition);
	}

	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children may take any width they want, but no more height than the list has.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Total content width bounds the offset. E.g. 900 px of content in a 600 px view allows
		// offsets 0..300, so 400 clamps to 300.
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// 内容比视图窄时不滚动
		mScrollOffset = Math.max(0, Math.min(mScrollOffset, total - (right - left)));
		// Children start left of the view by the offset and follow one another with no gaps.
		int x = -mScrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Children keep the touch until the finger moves sideways past the slop; after that the
		// list takes the gesture and scrolls.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mLastX = mDownX;
			mDragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mLastX = mDownX;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// A finger moving left raises the offset, e.g. from x 300 to 280 adds 20 and the
				// content slides left. The next layout clamps it.
				mScrollOffset += (int) (mLastX - event.getX());
				requestLayout();
			}
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				// A tap is hit-tested by x only, against child bounds that already include the
				// scroll offset.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}
}
