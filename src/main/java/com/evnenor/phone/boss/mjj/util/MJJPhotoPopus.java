/*
 * Builds a full-screen, focusable popup that lists image buckets through MJJPhotoAlbumAdapter; the
 * caller must show the returned window. A tap on the backdrop around the list closes it. A tap on
 * a row closes it and then passes the row position to the caller's PhotoPopusCallBack. Nothing is
 * kept between calls, so each call inflates a fresh layout and adapter.
 */
package com.evnenor.phone.boss.mjj.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.photo.ImageBucket;
import com.evnenor.phone.boss.mjj.adapter.MJJPhotoAlbumAdapter;
import com.evnenor.phone.customer.aewagb.R;

import java.util.List;

public class MJJPhotoPopus {
	
	/**** 相册图片PopupWindow ****/
	public static PopupWindow popup(Context mContext,List<ImageBucket> dataList,final PhotoPopusCallBack callBack){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.mjj_photo_image, null);
        final PopupWindow popup = new PopupWindow(contentView,
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        ListView lv = (ListView) contentView.findViewById(R.id.lv_image);
        MJJPhotoAlbumAdapter adapter = new MJJPhotoAlbumAdapter(mContext, dataList);
        lv.setAdapter(adapter);
        // Clicks reach the root view only where no list row consumed them, so the backdrop works
        // as a tap-to-close area.
        contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
        lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The popup is dismissed before the callback runs, so it is already gone when the
				// caller reacts to the choice.
				popup.dismiss();
				callBack.clickItem(position);
			}
		});
        //设置popupwindow背景颜色
        popup.setBackgroundDrawable(new ColorDrawable(0xbfbfbfbf));
        // The constructor's last argument already made the window focusable; with focus the popup
        // receives key events such as Back.
        popup.setFocusable(true);
        return popup;
	}
	
	/**
	 * 列表项点击回调
	 *
	 */
	public interface PhotoPopusCallBack{
		/**
		 * Called once per row tap, after the popup has been dismissed, with that row's position in
		 * the list.
		 */
		public void clickItem(int position);
	}
}
