/*
 * Adapter for the album list; each row shows the album name, its count and a cover image. It shows
 * the list it was given and does not copy it. A ViewHolder in the row tag saves looking views up
 * again when rows are reused. The cover is the first image in the album that has a file path.
 */
package com.example.photo;

import android.content.Context;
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

import java.util.List;

/**
 * 相册列表：封面（第一张图片）、名称和张数
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Context context;
	private List<ImageBucket> bucketList;
	private DisplayImageOptions mOptions;

	public ImageBucketAdapter(Context context, List<ImageBucket> bucketList) {
		this.context = context;
		this.bucketList = bucketList;
		// The stub and an empty URL show the small placeholder and a failure shows icon_pic.
		// Images are cached only in memory, decoded as RGB_565 and subsampled by an integer
		// factor.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.icon_pic)
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	@Override
	public int getCount() {
		return bucketList.size();
	}

	@Override
	public Object getItem(int position) {
		return bucketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets its views looked up once and stored in the tag; reused rows read them
		// back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_item_image_bucket, parent, false);
			holder = new ViewHolder();
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = bucketList.get(position);
		holder.tv_name.setText(bucket.bucketName);
		// The count is taken from bucket.count, not from the list size; for example 12 becomes
		// "12张".
		holder.tv_count.setText(bucket.count + "张");
		// 跳过拍照格
		String cover = null;
		// cover stays null when the album is empty or no item has a path, and the loader then
		// shows the empty-URL drawable.
		for (ImageItem item : bucket.imageList) {
			if (item.getImagePath() != null) {
				cover = "file://" + item.getImagePath();
				break;
			}
		}
		// Passing the holder's ImageView lets the loader replace any earlier load for a recycled
		// row.
		ImageLoader.getInstance().displayImage(cover, holder.iv_cover, mOptions);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_cover;
		TextView tv_name;
		TextView tv_count;
	}
}
