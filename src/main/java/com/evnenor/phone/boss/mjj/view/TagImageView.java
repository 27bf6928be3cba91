/*
 * Overlays draggable or clickable text labels on a RelativeLayout, placing each by its left and
 * top margins. addTextTag inflates a label and measures it so that moveTo can clamp it, then
 * records it in tagViewList. MoveListener moves a label on each drag event through the same moveTo
 * clamp. clearTagView removes every recorded label from both the layout and the list.
 */
package com.evnenor.phone.boss.mjj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签的图片：图片放在布局里，标签以左上角坐标（像素）叠在图片上
 */
public class TagImageView extends RelativeLayout {

	/**
	 * Holds the labels added through addTextTag in the order they were added. getTagViewList hands
	 * out this same list, not a copy.
	 */
	private List<View> tagViewList = new ArrayList<View>();

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 加一个标签，标签的 tag 为其文字；canMove 为 true 时可拖动，否则点击交给 listener
	 */
	public void addTextTag(String text, int x, int y, boolean canMove, OnClickListener listener) {
		View tagView = LayoutInflater.from(getContext()).inflate(R.layout.mjj_tag_view, this, false);
		((TextView) tagView.findViewById(R.id.tag_text)).setText(text);
		tagView.setTag(text);
		// Measuring before moveTo gives the label a measured width and height, which moveTo
		// subtracts when clamping.
		tagView.measure(0, 0);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(tagView, params);
		moveTo(tagView, x, y);
		if (canMove) {
			tagView.setOnTouchListener(new MoveListener());
		} else {
			tagView.setOnClickListener(listener);
		}
		tagViewList.add(tagView);
	}

	/**
	 * 加一个可拖动的标签
	 */
	public void addMoveTextTag(String text, int x, int y) {
		addTextTag(text, x, y, true, null);
	}

	public List<View> getTagViewList() {
		return tagViewList;
	}

	public void clearTagView() {
		for (View tagView : tagViewList) {
			removeView(tagView);
		}
		tagViewList.clear();
	}

	/**
	 * 标签整个留在图片范围内
	 */
	private void moveTo(View tagView, int x, int y) {
		LayoutParams params = (LayoutParams) tagView.getLayoutParams();
		// Clamps x to the range 0 to (container width minus label width). With width 500 and label
		// 120, x 450 becomes 380 and x -10 becomes 0.
		params.leftMargin = Math.max(0, Math.min(x, getLayoutParams().width - tagView.getMeasuredWidth()));
		params.topMargin = Math.max(0, Math.min(y, getLayoutParams().height - tagView.getMeasuredHeight()));
		tagView.setLayoutParams(params);
	}

	private class MoveListener implements OnTouchListener {
		/**
		 * Raw screen coordinates of the finger at ACTION_DOWN, and the label's left and top at
		 * that moment. Each move adds the finger's offset to this start.
		 */
		private float downX, downY;
		private int startX, startY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				startX = v.getLeft();
				startY = v.getTop();
				break;
			case MotionEvent.ACTION_MOVE:
				moveTo(v, startX + (int) (event.getRawX() - downX), startY + (int) (event.getRawY() - downY));
				break;
			}
			// Returning true for the down event makes this label receive the following move events
			// of the gesture.
			return true;
		}
	}
}
