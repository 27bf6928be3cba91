/*
 * Shows an array of image URLs in an AdapterView, one image per item, loaded through Universal
 * Image Loader. The same small placeholder is used while loading, for empty URLs and on failure.
 * getView inflates a fresh item_upload_pic view on every call and hides its operate icon, so the
 * items only display pictures.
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

public class StorePriceAdapter extends BaseAdapter {

	private String[] pageItems;
	private LayoutInflater from;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public StorePriceAdapter(Context context, String[] pageItems){
		super();
		this.pageItems = pageItems;
		from= LayoutInflater.from(context);
		// Images are cached in memory and on disk, so a URL shown once is not downloaded again
		// while it stays cached.
		options= new DisplayImageOptions.Builder().showStubImage(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small).cacheInMemory()
				.cacheOnDisc().build();
		imageLoader= ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		// pageItems must be non-null, since its length is read directly.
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
		// convertView is ignored, so each call builds a new holder and view and nothing carries
		// over between items.
		holder viewHolder= new holder();
		convertView = from.inflate(R.layout.item_upload_pic, null,false);

		viewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);

		viewHolder.item_pic_image_operate = (ImageView) convertView.findViewById(R.id.item_pic_image_operate);

		convertView.setTag(viewHolder);

		CommonUtil.log(StorePriceAdapter.class, "position  " + position);
		if(pageItems!=null){
			viewHolder.item_pic_image_operate.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(pageItems[position], viewHolder.item_pic_image, options);
		}
		return convertView;
	}
	static class holder{
		public ImageView item_pic_image;
		public ImageView item_pic_image_operate;
	}
}
