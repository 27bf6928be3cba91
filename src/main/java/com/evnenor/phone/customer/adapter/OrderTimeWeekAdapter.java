/*
 * Binds a list of MyTimeVo entries to RecyclerView rows that show a weekday text and a month text,
 * tints the selected row and gives the last row a different background. Row clicks go from each
 * ViewHolder's listeners to one OnRecyclerViewListener and also store the clicked position in
 * selected, which onBindViewHolder reads to choose colors. Both of these fields are static, so
 * every instance of the adapter shares them, and constructing a new adapter resets the selection
 * to the first row.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.MyTimeVo;

import java.util.List;

public class OrderTimeWeekAdapter extends RecyclerView.Adapter<OrderTimeWeekAdapter.ViewHolder>{

	private List<MyTimeVo> pageItems;
	private LayoutInflater from;
	private Context context;
	/**
	 * Index of the highlighted row. It is static so the static nested ViewHolder can write it, and
	 * each constructor sets it back to 0.
	 */
	private static int selected=0;
	/**
	 * Static and set through setOnRecyclerViewListener, so the listener set last on any instance
	 * receives clicks from every instance's rows.
	 */
	public  static OnRecyclerViewListener onRecyclerViewListener;
	public OrderTimeWeekAdapter(Context context, List<MyTimeVo> pageItems , boolean isDetail) {
		super();
		this.pageItems = pageItems;
		this.context = context;
		selected=0;
		from=LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return pageItems.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		String name = pageItems.get(position).getWeekdayText();
		if(!TextUtils.isEmpty(name)){
			viewHolder.week_text.setText(name);
		}else{
			viewHolder.week_text.setText("");
		}

		String address=pageItems.get(position).getMouthText();
		if(!TextUtils.isEmpty(address)){
			viewHolder.mouth_text.setText(address);
		}else{
			viewHolder.mouth_text.setText("");
		}

		// The holder keeps the position it was bound to, so its click handlers can report that
		// position directly.
		viewHolder.position = position;

		// Both branches set colors because holders are reused; without the else, a recycled row
		// could keep the highlight of an earlier row.
		if(viewHolder.position == selected){

			viewHolder.mouth_text.setTextColor(context.getResources().getColor(R.color.top_color));
			viewHolder.week_text.setTextColor(context.getResources().getColor(R.color.top_color));
		}else{
			viewHolder.mouth_text.setTextColor(context.getResources().getColor(R.color.order_name_color));
			viewHolder.week_text.setTextColor(context.getResources().getColor(R.color.order_name_color));
		}
		// Only the final row gets btn_bg. With 7 items that is position 6, and positions 0 to 5
		// get btn_bg_time.
		if(viewHolder.position==pageItems.size()-1){
			viewHolder.week_layout.setBackgroundResource(R.drawable.btn_bg);
		}else{
			viewHolder.week_layout.setBackgroundResource(R.drawable.btn_bg_time);
		}
		// The bound MyTimeVo is stored as the clickable layout's tag.
		viewHolder.week_layout.setTag(pageItems.get(position));
	}

	@Override
	public void onViewRecycled(ViewHolder holder) {
		super.onViewRecycled(holder);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		View convertView= from.inflate(R.layout.item_order_edit_week, null,false);
		ViewHolder holder =new ViewHolder(convertView);
		return holder;
	}
	public void setOnRecyclerViewListener(
			OnRecyclerViewListener onRecyclerViewListener) {
		OrderTimeWeekAdapter.onRecyclerViewListener = onRecyclerViewListener;
	}
	public interface OnRecyclerViewListener {
		public void onItemClick(int position);

		public boolean onItemLongClick(int position);
	}
	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {


		private TextView week_text;
		private TextView mouth_text;
		private View week_layout;
		public int position;

		public ViewHolder(View itemView) {
			super(itemView);
			week_text = (TextView) itemView.findViewById(R.id.week_text);

			mouth_text = (TextView) itemView.findViewById(R.id.mouth_text);

			week_layout =itemView.findViewById(R.id.week_layout);
			week_layout.setOnClickListener(this);
			week_layout.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (onRecyclerViewListener != null) {

				onRecyclerViewListener.onItemClick(position);
				// selected is updated after the callback, and nothing rebinds here, so the new
				// colors show only when rows are next bound.
				selected=position;
			}
		}

		@Override
		public boolean onLongClick(View v) {

			if (onRecyclerViewListener != null) {
				return onRecyclerViewListener.onItemLongClick(position);
			}
			// With no listener set, the long click is reported as not consumed.
			return false;
		}
	}
}
