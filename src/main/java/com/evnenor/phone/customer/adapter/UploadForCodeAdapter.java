/*
 * Lists UploadForCodeVo entries, each with its key as the title, an image and a status line that
 * depends on whether the entry is still valid. getView reuses convertView through a holder stored
 * in its tag, then restyles every view on each bind because rows are recycled. An expireStatus of
 * "0" shows the expiry time in normal colors. Any other non-empty value greys the row, tints the
 * image and shows the add time, and an empty status clears the texts and uses normal colors. For
 * each non-null entry the image is then requested from getMobileImg, with a portrait placeholder.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.UploadForCodeVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UploadForCodeAdapter extends BaseAdapter {

	private LayoutInflater from;
	private List<UploadForCodeVo> pageItems;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;

	public UploadForCodeAdapter(Context context, List<UploadForCodeVo> pageItems) {
		super();
		this.context  = context;
		this.pageItems = pageItems;
		from = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.pic_tx)
				.showImageForEmptyUri(R.drawable.pic_tx)
				.showImageOnFail(R.drawable.pic_tx)
				.cacheInMemory().cacheOnDisc().build();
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

		// A recycled view already carries its holder in the tag, so findViewById runs only when a
		// view is first inflated.
		if (convertView != null) {
			viewHolder=	(holder) convertView.getTag();
		} else {
			viewHolder=	new holder();
			convertView = from.inflate(R.layout.item_upload_for_code_list, null,false);
			viewHolder.item_shop_left_image=(ImageView) convertView.findViewById(R.id.item_shop_left_image);
			viewHolder.item_name=(TextView) convertView.findViewById(R.id.item_name);
			viewHolder.item_content=(TextView) convertView.findViewById(R.id.item_content);

			viewHolder.item_shop_right_qualty_image=(ImageView) convertView.findViewById(R.id.item_shop_right_qualty_image);
			viewHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			viewHolder.item_detail = (ImageView) convertView.findViewById(R.id.item_detail);
			viewHolder.order_desinger_distance = (TextView) convertView.findViewById(R.id.order_desinger_distance);
			convertView.setTag(viewHolder);
		}
		List<UploadForCodeVo> pageItems = this.pageItems;

		// INVISIBLE, unlike GONE, keeps the space of the distance and detail views, so every row
		// keeps the same layout.
		viewHolder.order_desinger_distance.setVisibility(View.INVISIBLE);
		viewHolder.item_detail.setVisibility(View.INVISIBLE);

		if(pageItems!=null){

			UploadForCodeVo  uploadForCodeVo = pageItems.get(position);

			if(uploadForCodeVo!=null){

				 String name = uploadForCodeVo.getKey();

				if(!TextUtils.isEmpty(name)){
					viewHolder.item_name.setText(name);
				}else{
					viewHolder.item_name.setText("");
				}

				String expireStatus = uploadForCodeVo.getExpireStatus();

				if(!TextUtils.isEmpty(expireStatus)){
					// "0" 生效, 其他为已失效
					if ("0".equals(expireStatus)) {
						// The time view is hidden here because the expiry time goes into
						// item_content instead.
						viewHolder.item_time.setVisibility(View.GONE);
						String dateTime = uploadForCodeVo.getDateTime();
						if(!TextUtils.isEmpty(dateTime)){
							// Only the first 16 characters are shown before the expiry suffix, so
							// a non-empty dateTime shorter than 16 characters makes substring
							// throw.
							String substring = dateTime.substring(0,16);
							viewHolder.item_content.setText(substring+"失效");

						}else{
							viewHolder.item_content.setText("");
						}
						viewHolder.item_name.setTextColor(context.getResources().getColor(R.color.blue_3f51b4));
						viewHolder.item_content.setTextColor(context.getResources().getColor(R.color.gray_code_color));
						viewHolder.item_time.setTextColor(context.getResources().getColor(R.color.gray_code_color));
						// A transparent color filter clears any tint the expired branch left on
						// this recycled image.
						viewHolder.item_shop_left_image
								.setColorFilter(context.getResources().getColor(R.color.transparent));
					} else {
						// Expired entries get the image_checked_bg filter and grey text, and the
						// time view is made visible again because the valid branch hides it.
						viewHolder.item_shop_left_image.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
						viewHolder.item_name.setTextColor(context.getResources().getColor(R.color.gray_code_color));
						viewHolder.item_content.setTextColor(context.getResources().getColor(R.color.gray_code_time_color));
						viewHolder.item_time.setTextColor(context.getResources().getColor(R.color.gray_code_time_color));

						viewHolder.item_content.setText("已失效");
						String addTime = uploadForCodeVo.getAddTime();
						viewHolder.item_time.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(addTime)){
							viewHolder.item_time.setText(addTime);
						}else{
							viewHolder.item_time.setText("");
						}

					}
				}else{
					// With no status, the row is reset to the valid-state look with empty texts,
					// so a recycled row shows nothing from its previous entry.
					viewHolder.item_time.setText("");
					viewHolder.item_content.setText("");
					viewHolder.item_time.setVisibility(View.GONE);
					viewHolder.item_name.setTextColor(context.getResources().getColor(R.color.blue_3f51b4));
					viewHolder.item_content.setTextColor(context.getResources().getColor(R.color.gray_code_color));
					viewHolder.item_time.setTextColor(context.getResources().getColor(R.color.gray_code_color));
					viewHolder.item_shop_left_image
							.setColorFilter(context.getResources().getColor(R.color.transparent));
				}

				String imageUrl = uploadForCodeVo.getMobileImg();
				// An empty or failed URL shows the pic_tx placeholder configured in the
				// constructor.
				imageLoader.displayImage(imageUrl,viewHolder.item_shop_left_image, options);

			}

		}

		return convertView;
	}

	static class holder {

		 private ImageView item_shop_left_image;
		 private TextView item_name;
		 private TextView item_content;
		 private ImageView item_shop_right_qualty_image;
		public TextView item_time;
		public ImageView item_detail;
		public TextView order_desinger_distance;
		public RatingBar ratingBar1;
	}
}
