/*
 * Serves one image view per banner item, loading each item's image address into a recycled or
 * newly inflated view.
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
import com.evnenor.phone.customer.domain.BannelVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页、品牌介绍的轮播图（MyGallery）适配器，每项显示一张广告图
 */
public class GalleryAdapter extends BaseAdapter {
	private List<BannelVo> pageItems;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public GalleryAdapter(Activity context, List<BannelVo> pageItems) {
		this.pageItems = pageItems;
		inflater = LayoutInflater.from(context);
		// RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving bitmap
		// memory but dropping transparency.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_store_moren)
				.showImageForEmptyUri(R.drawable.pic_store_moren)
				.showImageOnFail(R.drawable.pic_store_moren).cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root must itself be an ImageView, because the view is cast directly
			// below.
			convertView = inflater.inflate(R.layout.item_home_gallery_pic_update, parent, false);
		}
		// Recycled views are reused as they are, and the loader replaces whatever image they held.
		ImageLoader.getInstance().displayImage(pageItems.get(position).getImageUrl(),
				(ImageView) convertView, options);
		return convertView;
	}
}
