/*
 * Binds work items to rows of item_detail_work_list, with a holder stored in each row's tag. Each
 * bind picks the like icon from the support status and derives the image count and tag line from
 * comma-separated strings. It shows empty counts as "0" and loads the main image. The row's delete
 * control is hidden once, when the row is created.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.DetailWorkVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 造型师的作品列表：主图、张数、标签和点赞/分享/收藏数
 */
public class DetailWorkAdapter extends BaseAdapter {
	private List<DetailWorkVo> pageItems;
	private LayoutInflater from;
	private DisplayImageOptions options;

	public DetailWorkAdapter(Activity context, List<DetailWorkVo> pageItems) {
		this.pageItems = pageItems;
		from = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small).cacheInMemory().cacheOnDisc().build();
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
		holder viewHolder;
		if (convertView != null) {
			viewHolder = (holder) convertView.getTag();
		} else {
			viewHolder = new holder();
			convertView = from.inflate(R.layout.item_detail_work_list, null, false);
			viewHolder.item_shop_left_image = (ImageView) convertView.findViewById(R.id.item_shop_left_image);
			viewHolder.desinger_support_image = (ImageView) convertView.findViewById(R.id.desinger_support_image);
			viewHolder.work_num = (TextView) convertView.findViewById(R.id.work_num);
			viewHolder.work_tag = (TextView) convertView.findViewById(R.id.work_tag);
			viewHolder.work_support = (TextView) convertView.findViewById(R.id.work_support);
			viewHolder.work_share = (TextView) convertView.findViewById(R.id.work_share);
			viewHolder.work_collection = (TextView) convertView.findViewById(R.id.work_collection);
			// 造型师的作品不能在这里删除
			convertView.findViewById(R.id.work_delete).setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		}
		DetailWorkVo vo = pageItems.get(position);
		// "0" 或为空表示未点赞
		if (TextUtils.isEmpty(vo.getSupporStatus()) || "0".equals(vo.getSupporStatus())) {
			viewHolder.desinger_support_image.setImageResource(R.drawable.icon__dianz);
		} else {
			viewHolder.desinger_support_image.setImageResource(R.drawable.icon__dz_selected);
		}
		String workImages = vo.getWorkImages();
		// The count is the number of comma-separated pieces, so "a.jpg,b.jpg,c.jpg" gives "共3张".
		// String.split drops trailing empty pieces, so "a.jpg,b.jpg," gives 2.
		viewHolder.work_num.setText(TextUtils.isEmpty(workImages) ? "" : "共" + workImages.split(",").length + "张");
		String tags = vo.getTags();
		// Commas become spaces, so "短发,卷发" shows as "标签：短发 卷发". An empty value sets empty text,
		// clearing what a recycled row held.
		viewHolder.work_tag.setText(TextUtils.isEmpty(tags) ? "" : "标签：" + tags.replace(",", " "));
		// Counts are shown as received, with null or empty becoming "0".
		viewHolder.work_support.setText(TextUtils.isEmpty(vo.getSupportNum()) ? "0" : vo.getSupportNum());
		viewHolder.work_share.setText(TextUtils.isEmpty(vo.getShareNum()) ? "0" : vo.getShareNum());
		viewHolder.work_collection.setText(TextUtils.isEmpty(vo.getCollectNum()) ? "0" : vo.getCollectNum());
		// Only the address in mainImages is loaded. img_moren_picture_small is shown while
		// loading, for an empty address and on failure.
		ImageLoader.getInstance().displayImage(vo.getMainImages(), viewHolder.item_shop_left_image, options);
		return convertView;
	}

	static class holder {
		private ImageView item_shop_left_image;
		private ImageView desinger_support_image;
		private TextView work_num;
		private TextView work_tag;
		private TextView work_support;
		private TextView work_share;
		private TextView work_collection;
	}
}
