/*
 * Shows an array of image URLs as picture tiles, one per array element, through the shared image
 * loader. getView reuses rows through a holder kept in the view's tag and hides each row's operate
 * icon, so the tiles are display only.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentPicAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, so its length sets the row count and each element is the URL for that
	 * position.
	 */
	private String[] pageItems;
	private LayoutInflater from;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public CommentPicAdapter(Context context ,String[] pageItems){
		this.pageItems=pageItems;
		this.from = LayoutInflater.from(context);
		// The small default picture is used while loading, for an empty URI and on failure, and
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_moren_picture_small)
		.showImageForEmptyUri(R.drawable.img_moren_picture_small)
		.showImageOnFail(R.drawable.img_moren_picture_small)
		.cacheOnDisc().cacheInMemory().build();
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		// The count reads the array length directly, so the array must be non-null when the grid
		// or list asks for rows.
		return pageItems.length;
	}

	@Override
	public Object getItem(int position) {
		return pageItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder viewHolder = null;
		if (convertView != null) {
			viewHolder = (holder) convertView.getTag();
		} else {
			viewHolder = new holder();
			convertView = from.inflate(R.layout.item_upload_pic, null,false);
			viewHolder.item_pic_image=(ImageView)convertView.findViewById(R.id.item_pic_image);
			viewHolder.item_pic_image_operate=(ImageView)convertView.findViewById(R.id.item_pic_image_operate);
			convertView.setTag(viewHolder);
		}
		CommonUtil.log(CommentPicAdapter.class,"position  "+position);
		if(pageItems!=null){
			// The operate icon is hidden on every bind, so no tile shows it, even in a recycled
			// row.
			viewHolder.item_pic_image_operate.setVisibility(View.GONE);
			String url = pageItems[position];
			// A null or empty URL element shows the default picture through showImageForEmptyUri.
			imageLoader.displayImage(url, viewHolder.item_pic_image,options);
		}
		return convertView;
	}
	static class holder{
		public ImageView item_pic_image;
		public ImageView item_pic_image_operate;
	}
}
