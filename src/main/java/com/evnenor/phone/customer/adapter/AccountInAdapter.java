/*
 * Adapts AccountInVo records to item_account_in_list rows, each showing a refill date, a branch
 * name and a fee followed by 元. getView reuses rows through a holder saved as the view tag. It
 * writes every field on each call, using empty text for empty values, so a recycled row shows
 * nothing from its last record.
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
import com.evnenor.phone.customer.domain.AccountInVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AccountInAdapter extends BaseAdapter{
	private List<AccountInVo> pageItems;
	private LayoutInflater from;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public AccountInAdapter(Activity context, List<AccountInVo> pageItems){
		// The given list is stored directly, so edits to it reach the adapter once it is notified.
		this.pageItems = pageItems;
		from = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().
				cacheInMemory().cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		// Throws if the list is null, unlike getView, which checks for it.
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
			// The holder was attached with setTag when the row was inflated, so the three views
			// are not looked up again.
			viewHolder = (holder) convertView.getTag();
		} else {
			viewHolder = new holder();
			convertView = from.inflate(R.layout.item_account_in_list, null, false);
			viewHolder.account_in_time = (TextView) convertView.findViewById(R.id.account_in_time);
			viewHolder.account_in_adress = (TextView) convertView.findViewById(R.id.account_in_adress);
			viewHolder.account_in_money = (TextView) convertView.findViewById(R.id.account_in_money);
			convertView.setTag(viewHolder);
		}

		if (null != pageItems) {
			AccountInVo accountInVo = pageItems.get(position);
			if (null != accountInVo) {
				String refillTime = accountInVo.getRefillTime();
				if (!TextUtils.isEmpty(refillTime)) {
					// refillTime needs at least 10 characters or substring throws; "2016-03-05
					// 08:00" shows "2016-03-05".
					viewHolder.account_in_time.setText(refillTime.substring(0, 10));
				} else {
					viewHolder.account_in_time.setText("");
				}
				
				String branchName = accountInVo.getBranchName();
				if (!TextUtils.isEmpty(branchName)) {
					viewHolder.account_in_adress.setText(branchName);
				} else {
					viewHolder.account_in_adress.setText("");
				}
				
				String fee = accountInVo.getFee();
				if (!TextUtils.isEmpty(fee)) {
					// A fee of "100" is shown as "100元".
					viewHolder.account_in_money.setText(fee+"元");
				} else {
					viewHolder.account_in_money.setText("");
				}
				
			}
		}
		return convertView;
	}
	
	static class holder {
	    public TextView account_in_time;
	    public TextView account_in_adress;
	    public TextView account_in_money;
	}
	
	
	/**
	 * Creates a min by min ARGB bitmap, draws a circle of radius min/2 at its centre, then draws
	 * the source at (0, 0) with SRC_IN so only pixels inside the circle remain. The source is not
	 * scaled; with min 60 only its top-left 60 by 60 area is used.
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
