/*
 * Binds comment items to rows of item_detail_comment_list, keeping a holder in each row's tag so
 * recycled rows skip the findViewById lookups. Each bind fills in the name, rating, text, time and
 * head image. It also gives the image grid a new CommentPicAdapter over the comma-separated image
 * addresses, or hides the grid when there are none.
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
import com.evnenor.phone.customer.domain.DetailCommentVo;
import com.evnenor.phone.customer.view.NoScrollGridView;
import com.evnenor.phone.customer.view.roundview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 造型师的评价列表：头像、昵称、对造型师的评分、内容、时间和评价图片
 */
public class DetailCommentAdapter extends BaseAdapter {
	/**
	 * The caller's list is used as is, and changes to it show only after notifyDataSetChanged.
	 */
	private List<DetailCommentVo> pageItems;
	/**
	 * Kept because CommentPicAdapter is built with the activity.
	 */
	private Activity context;
	private LayoutInflater from;
	private DisplayImageOptions options;

	public DetailCommentAdapter(Activity context, List<DetailCommentVo> pageItems) {
		this.context = context;
		this.pageItems = pageItems;
		from = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_tx)
				.showImageForEmptyUri(R.drawable.pic_tx).showImageOnFail(R.drawable.pic_tx)
				.cacheInMemory().cacheOnDisc().build();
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
		// A recycled row already carries the holder set in the branch below, so its views are
		// reached without new lookups.
		if (convertView != null) {
			viewHolder = (holder) convertView.getTag();
		} else {
			viewHolder = new holder();
			convertView = from.inflate(R.layout.item_detail_comment_list, null, false);
			viewHolder.comment_user_image = (RoundedImageView) convertView.findViewById(R.id.comment_user_image);
			viewHolder.comment_name = (TextView) convertView.findViewById(R.id.comment_name);
			viewHolder.comment_ratingbar = (RatingBar) convertView.findViewById(R.id.comment_ratingbar);
			viewHolder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			viewHolder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			viewHolder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(viewHolder);
		}
		DetailCommentVo vo = pageItems.get(position);
		viewHolder.comment_name.setText(vo.getNickName());
		// A score that fails to parse, including a null one, leaves the stars at 0. A score of
		// "4.5" is passed as 4.5.
		float rating = 0;
		try {
			rating = Float.parseFloat(vo.getDesignerRemark());
		} catch (Exception e) {
		}
		viewHolder.comment_ratingbar.setRating(rating);
		viewHolder.comment_content.setText(vo.getContent());
		viewHolder.comment_time.setText(vo.getAddTime());
		// 评价图片以逗号分隔，没有图片时不显示图片栏
		if (TextUtils.isEmpty(vo.getImages())) {
			viewHolder.gridview.setVisibility(View.GONE);
		} else {
			// Visibility is set both ways because a recycled row may come from a comment whose
			// grid was hidden.
			viewHolder.gridview.setVisibility(View.VISIBLE);
			viewHolder.gridview.setAdapter(new CommentPicAdapter(context, vo.getImages().split(",")));
		}
		// pic_tx is shown while loading, for an empty address and on failure.
		ImageLoader.getInstance().displayImage(vo.getPhoto(), viewHolder.comment_user_image, options);
		return convertView;
	}

	static class holder {
		private ImageView comment_user_image;
		private TextView comment_name;
		private RatingBar comment_ratingbar;
		private TextView comment_content;
		private TextView comment_time;
		private NoScrollGridView gridview;
	}
}
