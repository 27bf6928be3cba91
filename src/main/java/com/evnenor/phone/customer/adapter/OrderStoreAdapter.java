/*
 * Lists stores with name, address, average rating, distance in kilometres and a photo. getView
 * fills a recycled row through the holder and converts the distance string with distanceConvert.
 * It then hands the photo URL to Universal Image Loader with the options built once in the
 * constructor. The isOrder flag chosen at construction hides the distance column for every row.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderStoreAdapter extends BaseAdapter {
	private List<OrderStoreVo> pageItems;
	private LayoutInflater from;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private boolean isOrder;

	public OrderStoreAdapter(Context context, List<OrderStoreVo> pageItems,boolean isOrder) {
		this.isOrder=isOrder;
		this.pageItems = pageItems;
		this.from = LayoutInflater.from(context);
		// Uses the same house placeholder for an empty URL, for a failed load and while loading,
		// and caches loaded images in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_house_moren)
				.showImageOnFail(R.drawable.icon_house_moren)
				.showStubImage(R.drawable.icon_house_moren).cacheInMemory()
				.cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();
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
			convertView = from.inflate(R.layout.item_order_store_list_test,
					null, false);
			viewHolder.item_shop_left_image = (ImageView) convertView.findViewById(R.id.item_shop_left_image);
			viewHolder.movie_item_name = (TextView) convertView.findViewById(R.id.movie_item_name);
			viewHolder.movie_item_leadingRole = (TextView) convertView.findViewById(R.id.movie_item_leadingRole);
			viewHolder.story_ratingBar1 = (RatingBar) convertView.findViewById(R.id.story_ratingBar1);
			viewHolder.order_sotre_distance = (TextView) convertView.findViewById(R.id.order_sotre_distance);
			convertView.setTag(viewHolder);
		}

		if (pageItems != null) {
			OrderStoreVo orderStoreVo = pageItems.get(position);
			if (orderStoreVo != null) {
				String name = orderStoreVo.getName();
				// Only null is replaced here, so an empty name still sets empty text.
				if (name != null) {
					viewHolder.movie_item_name.setText(name);
				}else{
					viewHolder.movie_item_name.setText("");
				}

				String address = orderStoreVo.getAddress();
				if (!TextUtils.isEmpty(address)) {
					viewHolder.movie_item_leadingRole.setText(address);
				}else{
					viewHolder.movie_item_leadingRole.setText("");
				}
				
				String avgComRemark = orderStoreVo.getAvgComRemark();
				if (!TextUtils.isEmpty(avgComRemark)) {
					// avgComRemark must parse as a float, or Float.valueOf throws
					// NumberFormatException; an empty value gives a rating of 0.
					viewHolder.story_ratingBar1.setRating(Float.valueOf(avgComRemark));
				}else{
					viewHolder.story_ratingBar1.setRating(Float.valueOf(0.0f));
				}
				

				String distance = orderStoreVo.getDistance();
				CommonUtil.log(OrderStoreAdapter.class, "distance   = "+distance);
				// An empty or unparseable distance yields an empty string, which shows as 未知
				// (unknown).
				String distanceConvert = distanceConvert(distance);
				if (!TextUtils.isEmpty(distanceConvert)) {
					viewHolder.order_sotre_distance.setText(distanceConvert);
				}else{
					viewHolder.order_sotre_distance.setText("未知");
				}
				
				if(isOrder){
					// INVISIBLE rather than GONE keeps the distance's space in the row layout.
					viewHolder.order_sotre_distance.setVisibility(View.INVISIBLE);
				}else{
					viewHolder.order_sotre_distance.setVisibility(View.VISIBLE);
				}
				
				String imageUrl = orderStoreVo.getMainPhoto();
				ImageView view = viewHolder.item_shop_left_image;
				CommonUtil.log(OrderStoreAdapter.class, "imageUrl   "+imageUrl);
				imageLoader.displayImage(imageUrl, view, options);
				
			}
		}

		return convertView;
	}
	/**
	 * Crops source into a min by min circle: the circle is drawn first, and SRC_IN then keeps only
	 * the source pixels that land on it. The source is drawn unscaled at the origin, so only its
	 * top-left min square can appear. With integer division, min 101 gives centre 50 and radius
	 * 50.
	 */
	private Bitmap createCircleImage(Bitmap source, int min) {
		    final Paint paint = new Paint();
		    paint.setAntiAlias(true);
		    Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		    // 创建一个边长为min的位图
		    Canvas canvas = new Canvas(target);
		    // 创建带有位图target的画布
		    canvas.drawCircle(min / 2, min / 2,min / 2, paint);
		    // 画圆
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		    canvas.drawBitmap(source, 0, 0, paint);
		    return target;
		}
	/**
	 * Accepts only whole numbers: "12" becomes 12公里, while "1.5" fails Long.parseLong and, like
	 * null or empty, returns the empty string.
	 */
	private String distanceConvert(String distance){
		long longDistance ;
		String mDistance="";
		if(!TextUtils.isEmpty(distance)){
			try {
				longDistance = Long.parseLong(distance);
			} catch (Exception e) {
				return mDistance;
			}
			mDistance=longDistance+"公里";
		}
		return mDistance;
	}
	
	/**
	 * Row view cache kept as the convertView tag so recycled rows skip the id lookups.
	 */
	static class holder {
		private ImageView item_shop_left_image;
		private TextView movie_item_name;
		private TextView movie_item_leadingRole;
		private RatingBar story_ratingBar1;
		public TextView order_sotre_distance;
	}
}
