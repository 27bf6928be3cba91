package com.evnenor.phone.boss.mjj.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.mjj.bean.MJJRemark;
import com.evnenor.phone.customer.aewagb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片详情的评论列表
 */
public class MJJPhotosDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MJJRemark> remarks = new ArrayList<MJJRemark>();
	private DisplayImageOptions mOptionsUser;

	public MJJPhotosDetailAdapter(Activity mContext) {
		mInflater = LayoutInflater.from(mContext);
		mOptionsUser = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.icon_pic)
				.showImageOnFail(R.drawable.icon_pic)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	/**
	 * 更新评论，null 不变
	 */
	public void updateToList(List<MJJRemark> remarks) {
		if (remarks != null) {
			this.remarks = remarks;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return remarks.size();
	}

	@Override
	public Object getItem(int position) {
		return remarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mjj_listview_item_remark, parent, false);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MJJRemark remark = remarks.get(position);
		ImageLoader.getInstance().displayImage(remark.getRemarkPhoto(), holder.iv_head, mOptionsUser);
		holder.tv_name.setText(remark.getRemarkName());
		holder.tv_time.setText(remark.getRemarkTime());
		holder.tv_content.setText(remark.getRemarkContent());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
	}
}
