/*
 * Holds the fixed list of filters offered to the user, each with a thumbnail, a name string and
 * its FilterType, and exposes that list through a list adapter. The order set in initFilterInfo is
 * shared by the adapter positions and by getFilterType, so a clicked position maps straight to the
 * filter to build. The adapter also tracks one selected position and shows it by coloring that
 * row's name.
 */
package com.ralvaro.hair.core.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;

import java.util.ArrayList;
import java.util.List;

public class FilterHelper {
	
	@SuppressWarnings("unused")
	private static final String TAG = FilterHelper.class.getSimpleName();

	private Context mContext = null;
	private List<FilterInfo> mFilters = new ArrayList<FilterInfo>();
	
	public FilterHelper(Context context){
		mContext = context;
		initFilterInfo();
	}
	
	/**
	 * Order matters here: position 0 is the original image, and each index in this list is the
	 * position the adapter shows and the index getFilterType resolves.
	 */
	private void initFilterInfo(){
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_origin, R.string.filter_original, FilterType.DEFAULT));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_abao, R.string.filter_abao, FilterType.ABAO));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_toaster, R.string.filter_toaster, FilterType.TOASTER));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_lomo, R.string.filter_lomo, FilterType.LOMO));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_old_paper, R.string.filter_old_paper, FilterType.OLD_PAPER));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_sepia, R.string.filter_sepia, FilterType.SEPIA));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_miss_etikate, R.string.filter_miss_etikate, FilterType.MISS_ETIKATE));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_hdr, R.string.filter_hdr, FilterType.HDR));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_black_frame, R.string.filter_black_frame, FilterType.BLACK_FRAME));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_vignette, R.string.filter_vignette, FilterType.VIGNETTE));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_grayscale, R.string.filter_grayscale, FilterType.GRAYSCALE));
	}
	
	/**
	 * Each call creates a new adapter with its own selection, starting at position 0, over the
	 * same shared filter list.
	 */
	public FilterAdapter getFilterAdapter(){
		return new FilterAdapter();
	}
	
	/**
	 * index must lie between 0 and the list size minus one, or ArrayList.get throws
	 * IndexOutOfBoundsException.
	 */
	public FilterType getFilterType(int index){
		return mFilters.get(index).filterType;
	}
	
	private static class FilterInfo {
		int thumbResId = 0;
		int nameResId = 0;
		FilterType filterType;
		
		public FilterInfo(int thumbResId, int nameResId, FilterType filterType){
			this.thumbResId = thumbResId;
			this.nameResId = nameResId;
			this.filterType = filterType;
		}
	}
	
	private static class ViewHolder{
		ImageView ivThumb;
		TextView tvName;
	}
	
	public class FilterAdapter extends BaseAdapter {

		/**
		 * Position of the highlighted item; 0 matches the original entry at the head of the list.
		 */
		private int select=0;
		@Override
		public int getCount() {
			return mFilters.size();
		}

		@Override
		public Object getItem(int position) {
			return mFilters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public int getSelect(){
			return select;
		}
		
		/**
		 * notifyDataSetChanged makes the list redraw, so both the old and the new selected rows
		 * update their color.
		 */
		public void setSelect(int select){
			this.select=select;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// A view holder is attached as the tag only when a row is first inflated. Recycled
			// rows reuse the holder that is read back from the tag below.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.hair_filter_item, null);
				holder.ivThumb = (ImageView) convertView.findViewById(R.id.filter_thumb);
				holder.tvName = (TextView) convertView.findViewById(R.id.filter_name);
				
				convertView.setTag(holder);
			}
			
			FilterInfo filterInfo = mFilters.get(position);
			
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.ivThumb.setImageResource(filterInfo.thumbResId);
			viewHolder.tvName.setText(filterInfo.nameResId);
			// Only the selected row's name uses top_color and every other row is reset to
			// black_333333, which is needed because a recycled row may still carry the highlight.
			if(select==position){
				viewHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.top_color));		
			}else{
				viewHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.black_333333));
			}
			return convertView;
		}
		
	}
}
