/*
 * Stand-in for the support library's LinearLayoutManager: lays a RecyclerView's items out in a
 * row (HORIZONTAL) or a column (VERTICAL).
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public static final int HORIZONTAL = 0; // the values of LinearLayout's orientations
	public static final int VERTICAL = 1;

	private final int orientation;
	private final boolean reverseLayout;

	public LinearLayoutManager(Context context) {
		this(context, VERTICAL, false);
	}

	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		this.orientation = orientation;
		this.reverseLayout = reverseLayout;
	}

	public int getOrientation() {
		return orientation;
	}

	public boolean getReverseLayout() {
		return reverseLayout;
	}
}
