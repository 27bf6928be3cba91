/*
 * Adapts a list of AccountGoVo records to rows of item_account_go_list, each row showing a date, a
 * service item and "branch/amount元". Recycled rows keep their three TextViews in a holder stored
 * as the view tag. Each field is blank when its value is empty, so a reused row never shows old
 * text.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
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
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.AccountGoVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AccountGoAdapter extends BaseAdapter{
	private List<AccountGoVo> pageItems;
	private LayoutInflater from;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public AccountGoAdapter(Activity context, List<AccountGoVo> pageItems){
		// Stores the caller's list itself, so changes to it show after the adapter is told its
		// data changed.
		this.pageItems = pageItems;
		from = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().
				cacheInMemory().cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		// pageItems must not be null here.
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
		// A recycled view already has its holder in the tag set below, so the lookups are skipped.
		if (convertView != null) {
			viewHolder = (holder) convertView.getTag();
		} else {
			viewHolder = new holder();
			convertView = from.inflate(R.layout.item_account_go_list, null, false);
			viewHolder.account_go_time = (TextView) convertView.findViewById(R.id.account_go_time);
			viewHolder.account_go_service = (TextView) convertView.findViewById(R.id.account_go_service);
			viewHolder.account_go_detail = (TextView) convertView.findViewById(R.id.account_go_detail);
			convertView.setTag(viewHolder);
		}

		if (null != pageItems) {
			final AccountGoVo accountInVo = pageItems.get(position);
			if (null != accountInVo) {
				String arriveTime = accountInVo.getArriveTime();
				if (!TextUtils.isEmpty(arriveTime)) {
					// The time must have at least 10 characters or substring throws; for example
					// "2016-03-05 08:00" shows as "2016-03-05".
					viewHolder.account_go_time.setText(arriveTime.substring(0, 10).toString());
				} else {
					viewHolder.account_go_time.setText("");
				}
				
				String serviceItem = accountInVo.getServiceItem();
				if (!TextUtils.isEmpty(serviceItem)) {
					viewHolder.account_go_service.setText(serviceItem);
				} else {
					viewHolder.account_go_service.setText("");
				}
				
				String monetory = accountInVo.getMonetary();
				// Only the amount is checked; branch "A" with amount "50" gives "A/50元".
				if (!TextUtils.isEmpty(monetory)) {
					String branchName = accountInVo.getBranchName();
					viewHolder.account_go_detail.setText(branchName +"/"+monetory+"元");
				} else {
					viewHolder.account_go_detail.setText("");
				}
				
			}
		}
		return convertView;
	}
	
	static class holder {
	    public TextView account_go_time;
	    public TextView account_go_service;
	    public TextView account_go_detail;
	}
	
	
	/**
	 * Returns a min by min bitmap holding a circle of radius min/2 centred at (min/2, min/2).
	 * SRC_IN then keeps the source only where the circle is opaque. The source is drawn at the
	 * origin, so for min 100 only its top-left 100 by 100 area can appear, cut to the circle.
	 */
	private Bitmap createCircleImage(Bitmap source, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);// 设置画笔无锯齿
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888); // 创建一个指定的宽度和高度的空位图
		Canvas canvas = new Canvas(target); // 初始化画布绘图环境
		canvas.drawCircle(min / 2, min / 2, min / 2, paint); // 画出一个圆形
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 设置相交模式
		canvas.drawBitmap(source, 0, 0, paint); // 把图片画到矩形去
		return target;
	}
}
