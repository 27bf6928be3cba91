/*
 * Adapter that shows the thumbnails of one hair package's styles and highlights the selected one.
 * The selected position is drawn from mSelected on each bind, and setLastSelectedView clears the
 * highlight on the previously chosen view. Switching to a different package id clears the
 * selection, while reloading the same package keeps it.
 */
package com.ralvaro.magic_hair.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.customer.aewagb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前发型包里的发型缩略图，选中的一项高亮
 */
public class HairStyleAdapter extends BaseAdapter {
	private final Context mContext;
	private List<HairstyleItem> mItems = new ArrayList<HairstyleItem>();
	private long mPackageId;
	/**
	 * -1 means no style is selected.
	 */
	private int mSelected = -1;
	/**
	 * The view highlighted last, so its highlight can be cleared when another view is chosen.
	 */
	private View mLastSelectedView;

	public HairStyleAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 换了发型包时清除选中
	 */
	public void setHairStyleItems(long packageId, List<HairstyleItem> items) {
		// Selection is kept when the same package's list is set again and reset to -1 only when
		// the package id differs.
		if (packageId != mPackageId) {
			mSelected = -1;
		}
		mPackageId = packageId;
		// Keeps the caller's list without copying it, and sends no change notification itself.
		mItems = items;
	}

	public void setSelected(int position) {
		mSelected = position;
	}

	/**
	 * 取消上一次选中的视图，记下这一次的
	 */
	public void setLastSelectedView(View view) {
		// Only one view stays highlighted: the previous one is cleared unless it is the same view
		// again.
		if (mLastSelectedView != null && mLastSelectedView != view) {
			mLastSelectedView.setSelected(false);
		}
		mLastSelectedView = view;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public HairstyleItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The style id serves as the item id, so click listeners receive it directly.
		return mItems.get(position).getStyleId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.hair_style_item, null);
		}
		ImageView thumb = (ImageView) convertView.findViewById(R.id.style_thumb);
		ImageLoader.getInstance().displayImage("file://" + getItem(position).getThumb(), thumb);
		// Set on every bind, because a recycled convertView may still carry an earlier selection.
		convertView.setSelected(position == mSelected);
		return convertView;
	}
}
