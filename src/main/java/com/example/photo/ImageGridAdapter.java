/*
 * Adapter for the picker's image grid. An item with imageId "-1" draws the camera cell, and the
 * rest load from their file paths. In multi-select mode each image shows a check button whose
 * state comes from selectList, which is compared by path through ImageItem.equals. Toggling is
 * handed to the hosting activity, so the context must be an ImageGridActivity. The adapter never
 * changes selectList itself, so the marks update only when the rows are bound again.
 */
package com.example.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 相册九宫格：imageId 为 "-1" 的是拍照格；多选时每张图右上角是选择按钮，点它交给
 * ImageGridActivity.opearteSelect
 */
public class ImageGridAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Protected so a subclass can read the grid's items.
	 */
	protected ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectList;
	private boolean single;
	private DisplayImageOptions mOptions;

	public ImageGridAdapter(Activity context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectList,
			boolean single) {
		this.context = context;
		this.dataList = dataList;
		this.selectList = selectList;
		this.single = single;
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.icon_pic)
				.showImageOnFail(R.drawable.icon_pic)
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_item_image_grid, parent, false);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_camera = (TextView) convertView.findViewById(R.id.tv_camera);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		// The camera cell cancels any pending load on the recycled ImageView first; otherwise a
		// load started for the view's previous image could finish later and overwrite the camera
		// icon.
		if ("-1".equals(item.getImageId())) {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_image);
			holder.iv_image.setImageResource(R.drawable.photo_camera);
			holder.tv_camera.setVisibility(View.VISIBLE);
			holder.iv_check.setVisibility(View.GONE);
			return convertView;
		}
		// Reset because a reused row may have been the camera cell before.
		holder.tv_camera.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), holder.iv_image, mOptions);
		// In single-select mode no check button is shown.
		if (single) {
			holder.iv_check.setVisibility(View.GONE);
		} else {
			holder.iv_check.setVisibility(View.VISIBLE);
			// contains uses ImageItem.equals, so an item that came back through a Parcel still
			// matches by path.
			holder.iv_check.setBackgroundResource(selectList.contains(item) ? R.drawable.btn_choose_selected
					: R.drawable.btn_choose);
			// A new listener is set on each bind so that it captures this position's item.
			holder.iv_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ImageGridActivity) context).opearteSelect(item);
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_image;
		TextView tv_camera;
		ImageView iv_check;
	}
}
