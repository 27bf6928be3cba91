/*
 * Stand-in for the support library's RecyclerView (v7 recyclerview is not served): a LinearLayout
 * that shows one view per adapter item, in a row or a column as its LinearLayoutManager says,
 * and makes them anew when the adapter's data changes.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {

	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager {
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		private RecyclerView view;

		public abstract int getItemCount();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public void onViewRecycled(VH holder) {
		}

		public final void notifyDataSetChanged() {
			if (view != null) {
				view.fill();
			}
		}
	}

	private Adapter<ViewHolder> adapter;
	private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
	private boolean reverseLayout;

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutManager(LayoutManager layout) {
		LinearLayoutManager linear = (LinearLayoutManager) layout;
		setOrientation(linear.getOrientation());
		reverseLayout = linear.getReverseLayout();
		fill();
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(Adapter<?> adapter) {
		this.adapter = (Adapter<ViewHolder>) adapter;
		this.adapter.view = this;
		fill();
	}

	private void fill() {
		for (ViewHolder holder : holders) {
			adapter.onViewRecycled(holder);
		}
		holders.clear();
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// The view type is always 0 in this stub and every item gets a new holder on each
			// fill, whereas RecyclerView passes getItemViewType(position) and reuses holders.
			ViewHolder holder = adapter.onCreateViewHolder(this, 0);
			adapter.onBindViewHolder(holder, i);
			holders.add(holder);
			addView(holder.itemView, reverseLayout ? 0 : getChildCount());
		}
	}
}
