/*
 * Backs a grid of photo thumbnails, each cell loading the item's picture file through the shared
 * ImageLoader. A caller pushes a list and a flag through updateToList. When the flag is set, the
 * count leaves out the last four items, so the grid never asks for those positions. Rows reuse
 * inflated views through a ViewHolder kept in the view's tag.
 */
package com.evnenor.phone.boss.mjj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.customer.aewagb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MJJFiltratePhotosAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty so getCount returns 0 before the first updateToList; it is later replaced by
	 * the caller's list, not a copy of it.
	 */
	private List<MJJPhotosTag> photosTags = new ArrayList<MJJPhotosTag>();
	private DisplayImageOptions mOptions;
	/**
	 * When true, getCount hides the list's last four entries; it is changed only together with the
	 * list.
	 */
	private boolean flag=false;
	public MJJFiltratePhotosAdapter(Context mContext) {
		super();
		this.mInflater = LayoutInflater.from(mContext);
		// A stub shows while loading and a fallback on an empty URI or a failed load; images are
		// cached in memory and on disk, decoded as RGB_565 and downsampled by a power-of-two
		// factor.
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_moren_picture_small)
		.showImageForEmptyUri(R.drawable.icon_house_moren)
		.showImageOnFail(R.drawable.icon_house_moren)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}
	/**
	 * 跟新适配器数据源的方法  
	 */
	public void updateToList(List<MJJPhotosTag> photosTags,boolean flag) {
		// A null list is ignored, so both the old list and the old flag stay in force.
		if (photosTags!=null) {
			this.flag=flag;
			this.photosTags = photosTags;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		if (flag) {
			// With the flag set, 10 items give 6 cells, while 3 items stay 3, since only lists
			// longer than four are trimmed.
			return (photosTags.size()>4)?(photosTags.size()-4):photosTags.size();
		}else {
			return photosTags.size();
		}
	}
	@Override
	public Object getItem(int position) {
		// getItem does not apply the flag's trimming; it reads the full list directly.
		return photosTags.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent; the holder is created only here and is then reused through
			// the view's tag.
			convertView = mInflater.inflate(R.layout.mjj_gridview_item_photos_filtrate, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		MJJPhotosTag photosTag = photosTags.get(position);
		ImageLoader.getInstance().displayImage(photosTag.getPicFile(),holder.iv_image, mOptions);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_image;
	}
	
}
