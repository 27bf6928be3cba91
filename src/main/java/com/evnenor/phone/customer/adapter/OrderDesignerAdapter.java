/*
 * Binds designer items to rows of item_collection_designer_list, with a holder kept in each row's
 * tag. Each bind sets the name, level, store name, rating, distance and head image. The name turns
 * blue when the item's userId equals tag. The distance is blanked when isOrder is set or no
 * distance is given.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.view.roundview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 造型师列表。tag 是当前选中的造型师 userId，该行名字显示为蓝色；
 * isOrder 为 true 时（同一门店内的造型师）不显示距离
 */
public class OrderDesignerAdapter extends BaseAdapter {
	private List<OrderDesignerVo> pageItems;
	/**
	 * Compared with each item's userId on every bind; a null tag matches no row.
	 */
	private String tag;
	private boolean isOrder;
	private Activity context;
	private LayoutInflater from;
	private DisplayImageOptions options;

	public OrderDesignerAdapter(Activity context, List<OrderDesignerVo> pageItems, String tag,
			boolean isOrder) {
		this.context = context;
		this.pageItems = pageItems;
		this.tag = tag;
		this.isOrder = isOrder;
		from = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_tx)
				.showImageForEmptyUri(R.drawable.pic_tx).showImageOnFail(R.drawable.pic_tx)
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * Only stores the id. The highlight moves once the caller calls notifyDataSetChanged.
	 */
	public void setTag(String tag) {
		this.tag = tag;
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
			convertView = from.inflate(R.layout.item_collection_designer_list, null, false);
			viewHolder.item_shop_left_image = (RoundedImageView) convertView.findViewById(R.id.item_shop_left_image);
			viewHolder.movie_item_name = (TextView) convertView.findViewById(R.id.movie_item_name);
			viewHolder.movie_item_leadingRole = (TextView) convertView.findViewById(R.id.movie_item_leadingRole);
			viewHolder.store_name = (TextView) convertView.findViewById(R.id.store_name);
			viewHolder.ratingBar1 = (RatingBar) convertView.findViewById(R.id.ratingBar1);
			viewHolder.order_desinger_distance = (TextView) convertView.findViewById(R.id.order_desinger_distance);
			// Hidden once at inflation, and recycled rows keep it hidden.
			convertView.findViewById(R.id.work_delete).setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		}
		OrderDesignerVo vo = pageItems.get(position);
		viewHolder.movie_item_name.setText(vo.getName());
		viewHolder.movie_item_name.setTextColor(context.getResources().getColor(
				vo.getUserId() != null && vo.getUserId().equals(tag) ? R.color.blue_3f51b5 : R.color.black_333333));
		viewHolder.movie_item_leadingRole.setText(vo.getLevel());
		viewHolder.store_name.setText(vo.getBranchName());
		float rating = 0;
		// A null or unparseable average leaves the stars at 0, while "3.5" sets 3.5.
		try {
			rating = Float.parseFloat(vo.getAvgDesignerRemark());
		} catch (Exception e) {
		}
		viewHolder.ratingBar1.setRating(rating);
		if (isOrder || TextUtils.isEmpty(vo.getDistance())) {
			viewHolder.order_desinger_distance.setText("");
		} else {
			// The distance is shown as received with "公里" appended, so "2.4" becomes "2.4公里". The
			// empty branch also clears text left by a recycled row.
			viewHolder.order_desinger_distance.setText(vo.getDistance() + "公里");
		}
		ImageLoader.getInstance().displayImage(vo.getPhoto(), viewHolder.item_shop_left_image, options);
		return convertView;
	}

	static class holder {
		private ImageView item_shop_left_image;
		private TextView movie_item_name;
		private TextView movie_item_leadingRole;
		private TextView store_name;
		private RatingBar ratingBar1;
		private TextView order_desinger_distance;
	}
}
