/*
 * Feeds a grid with sticky headers. getView loads each item's website address as a picture,
 * getHeaderId keys each position by its groupId, and getHeaderView labels the header with
 * groupName. The list starts empty and is replaced whole by updateDate.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.ModeVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的造型：按分组（groupId/groupName）带吸顶标题的图片网格
 */
public class ModeAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	/**
	 * Starts empty, so the count is 0 until updateDate is first called.
	 */
	private List<ModeVo> modeList = new ArrayList<ModeVo>();
	private LayoutInflater from;
	private DisplayImageOptions options;

	public ModeAdapter(Activity context) {
		from = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small).cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * 换上新的造型列表并刷新
	 */
	public void updateDate(List<ModeVo> modeList) {
		// Keeps the caller's list reference rather than a copy, so later changes to that list
		// reach the grid on the next refresh.
		this.modeList = modeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return modeList.size();
	}

	@Override
	public Object getItem(int position) {
		return modeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = from.inflate(R.layout.item_mode_grid, parent, false);
		}
		ImageLoader.getInstance().displayImage(modeList.get(position).getWebsite(),
				(ImageView) convertView, options);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// groupId is the header key, so positions sharing a groupId are treated as one group whose
		// header text comes from that position's groupName.
		return modeList.get(position).getGroupId();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// item_text_row's root must be a TextView, since it is cast below; OrderCityAdapter
			// uses the same layout.
			convertView = from.inflate(R.layout.item_text_row, parent, false);
		}
		((TextView) convertView).setText(modeList.get(position).getGroupName());
		return convertView;
	}
}
