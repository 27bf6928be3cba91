/*
 * Feeds the swatch list to an Android list or grid view, showing each entry's thumbnail and
 * highlighting at most one selected position. The list reference is shared with ChangeColorHelper,
 * so positions here match getColorInfoByIndex. setSelected only stores the position and triggers
 * no redraw, so the highlight changes the next time getView runs.
 */
package com.ralvaro.hair.color;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.customer.aewagb.R;

import java.util.List;

public class ColorAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<ColorInfo> mColors = null;
	/**
	 * -1 means no selection, because no position can equal it.
	 */
	private int mSelectedPosition = -1;
	
	public ColorAdapter(Context context, List<ColorInfo> colors) {
		this.mContext = context;
		mColors = colors;
	}
	
	public void setSelected(int position) {
		mSelectedPosition = position;
	}
	
	@Override
	public int getCount() {
		return mColors == null ? 0 : mColors.size();
	}

	@Override
	public Object getItem(int position) {
		return mColors == null ? null : mColors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.hair_color_item, null);
			holder.ivColorThumb = (ImageView)convertView.findViewById(R.id.image_color_thumb);
			
			convertView.setTag(holder);
		}
		
		ColorInfo item = mColors.get(position);
		// The holder is always read back from the tag, so a recycled convertView reuses the one
		// stored when it was first inflated.
		holder = (ViewHolder)convertView.getTag();
		if (item.getThumbResId() != 0) {
			holder.ivColorThumb.setImageResource(item.getThumbResId());
			
			// The background is cleared for unselected rows so that a recycled view does not keep
			// an earlier highlight.
			if (mSelectedPosition == position) {
				holder.ivColorThumb.setBackgroundResource(R.drawable.hair_color_selected);
			} else {
				holder.ivColorThumb.setBackgroundDrawable(null);
			}
		} else {
			// Zero-thumbnail entries such as the INVALID placeholder show an empty cell.
			holder.ivColorThumb.setImageDrawable(null);
		}
		
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView ivColorThumb;
	}

}
