/*
 * Backs a grid of hairstyle thumbnails, each with a "tiyan" button. The adapter does not act on a
 * click itself. It reports the clicked position to the callback given at construction, which then
 * looks up the item. updateDate replaces the whole list and ignores null. Cells are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.ralvaro.magic_hair.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvaro.magic_hair.api.HairInfo;
import com.evnenor.phone.customer.aewagb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class HairInfoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;
	/**
	 * Starts empty so the grid shows zero cells before the first updateDate.
	 */
	private List<HairInfo> hairInfos = new ArrayList<HairInfo>();
	private HairInfoAdapterCallBack callBack;

	/**
	 * The callback must be non-null, because every button tap calls it.
	 */
	public HairInfoAdapter(Context context, HairInfoAdapterCallBack callBack) {
		mInflater = LayoutInflater.from(context);
		this.callBack = callBack;
		mOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc()
				.showImageOnFail(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/**
	 * Keeps the caller's list itself, not a copy, then redraws the grid.
	 */
	public void updateDate(List<HairInfo> hairInfos) {
		if (hairInfos == null) {
			return;
		}
		this.hairInfos = hairInfos;
		notifyDataSetChanged();
	}

	/**
	 * Receives the adapter position of the cell whose button was tapped.
	 */
	public interface HairInfoAdapterCallBack {
		void click(int position);
	}

	@Override
	public int getCount() {
		return hairInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return hairInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// Inflates and looks up views only for a new cell; recycled cells reuse the holder from
		// the tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.hair_gridview_item_hairinfo,
					parent, false);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.btn_tiyan = (Button) view.findViewById(R.id.btn_tiyan);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

        final HairInfo hairInfo = hairInfos.get(position);
        ImageLoader.getInstance().displayImage(hairInfo.getThumbnailAddress(), holder.iv_head, mOptions);
		// The position is stored on the button on every bind, so a recycled button carries its
		// current position, not the one it was first built for.
		holder.btn_tiyan.setTag(position);
		holder.btn_tiyan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is read at tap time: an Integer 3 becomes "3" and then 3.
				int position = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.click(position);
			}
		});
		return view;
	}

	static class ViewHolder {
		ImageView iv_head;
		Button btn_tiyan;
	}

}
