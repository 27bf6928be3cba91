/*
 * Feeds an array of image URLs to a gallery-style AdapterView in which each item is an ImageView
 * filled by Universal Image Loader. A store placeholder stands in for stub, empty and failed
 * loads. The item count comes from the array, while size, read once in the constructor, decides
 * whether getView loads an image at all.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StroeGalleryAdapter extends BaseAdapter{

	private LayoutInflater inflater;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private String[] pageItems;
	private int size;
	public StroeGalleryAdapter(Activity context,	String[] pageItems){
		this.pageItems = pageItems;
		// Read only here, so later changes to the array are not reflected in size, and a null
		// array throws at this line.
		size = pageItems.length;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		imageLoader = ImageLoader.getInstance();
		// RGB_565 stores 2 bytes per pixel instead of 4, which halves bitmap memory and drops
		// alpha.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.pic_store_moren)
				.showImageOnFail(R.drawable.pic_store_moren)
				.showStubImage(R.drawable.pic_store_moren)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}
	@Override
	public int getCount() {
		return pageItems == null || pageItems.length == 0 ? 0 : pageItems.length;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position by the array length: with 3 URLs, position 4 gives item 1. With no
		// URLs it returns the Integer 0.
		return size == 0 ? 0 : pageItems[position % pageItems.length];
	}

	@Override
	public long getItemId(int position) {
		return size == 0 ? 0 : position % size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.item_home_gallery_pic_update, parent, false);
			// The inflated root itself is cast to ImageView, so the layout's root must be an
			// ImageView.
			holder.item_home_gallery_image = (ImageView) convertView;
			holder.item_home_gallery_image.setTag(null);
			convertView.setTag(holder);
			CommonUtil.log(StroeGalleryAdapter.class, "convertView  .......   create  ..." +position);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// With no URLs the view is returned without any image request.
		if(size==0){
			return convertView;
		}else{
			ImageView view = holder.item_home_gallery_image;
			imageLoader.displayImage(pageItems[position], view, this.options);
		}
		return convertView;
	}
	
	class Holder {
		public ImageView item_home_gallery_image;
	}
}
