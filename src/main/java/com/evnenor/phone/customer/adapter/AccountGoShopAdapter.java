/*
 * Fills item_account_go_list rows from AccountGoShopVo records, using the same layout and view ids
 * as the service list. Each row shows the first 10 characters of the add time, the product type
 * name, and "branch/amount元" when an amount is present. Rows are reused through a holder saved in
 * the view tag, and empty values set empty text so recycled rows are cleared.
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
import com.evnenor.phone.customer.domain.AccountGoShopVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AccountGoShopAdapter extends BaseAdapter{
	private List<AccountGoShopVo> pageItems;
	private LayoutInflater from;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public AccountGoShopAdapter(Activity context, List<AccountGoShopVo> pageItems){
		// The list is kept by reference, not copied, so the adapter sees later changes to it.
		this.pageItems = pageItems;
		from = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().
				cacheInMemory().cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		// Needs a non-null list; getView checks for null, but this does not.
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
			// The tag was set when the row was first inflated, so a recycled row always carries
			// its holder.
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
			final AccountGoShopVo accountGoShopVo = pageItems.get(position);
			if (null != accountGoShopVo) {
				String arriveTime = accountGoShopVo.getAddTime();
				if (!TextUtils.isEmpty(arriveTime)) {
					// The add time needs at least 10 characters; "2016-03-05 08:00" becomes
					// "2016-03-05".
					viewHolder.account_go_time.setText(arriveTime.substring(0, 10).toString());
				} else {
					viewHolder.account_go_time.setText("");
				}
				
				String serviceItem = accountGoShopVo.getProductTypeName();
				if (!TextUtils.isEmpty(serviceItem)) {
					viewHolder.account_go_service.setText(serviceItem);
				} else {
					viewHolder.account_go_service.setText("");
				}
				
				String monetory = accountGoShopVo.getMonetary();
				// The branch name is not checked, only the amount; branch "B" and amount "30" show
				// "B/30元".
				if (!TextUtils.isEmpty(monetory)) {
					String branchName = accountGoShopVo.getBranchName();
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
	 * Makes a square bitmap of side min with an anti-aliased circle of radius min/2. SRC_IN paints
	 * the source only inside that circle. The source is placed at (0, 0) and not scaled, so for
	 * min 80 only its top-left 80 by 80 area can show.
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
